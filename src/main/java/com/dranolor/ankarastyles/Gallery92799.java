/*
 * Shows a grid of photo thumbnails taken from the app's assets and lets the user open one, share
 * it or set it as wallpaper. onCreate sizes square cells from the display, installs a
 * GridLayoutManager and binds PhotoAdapter, whose holders report taps to onItemClick and build a
 * long-press context menu whose item id is the adapter position. onContextItemSelected sends
 * wallpaper requests through a WRITE_EXTERNAL_STORAGE permission check and keeps the position in
 * pendingItemId so that onRequestPermissionsResult can resume with it. Setting a wallpaper either
 * copies the asset into the public Pictures folder, registers it with MediaStore and offers an
 * ATTACH_DATA chooser, or streams the asset straight into WallpaperManager. The wallpaperPending
 * flag and a receiver registered in onCreate and removed in onDestroy turn the next
 * wallpaper-changed broadcast into a success toast.
 */
package com.dranolor.ankarastyles;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery92799 extends AndromoActivity implements ItemClickListener {

    /**
     * Computed once, when the class loads, from FeatureFlags. It gates the wallpaper context menu
     * entry, setAsWallpaper, setPictureAs and the wallpaper menu handler, and it is also passed as
     * the wallpaper argument of saveAssetToPictures.
     */
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    /**
     * Never changed in this class, but the holder, the context menu handler and createShareIntent
     * all still check it before offering or building a share.
     */
    private static boolean canShare = true;

    /**
     * Set to 2 just before a permission request, so that the result comes back to case 2 in
     * onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * -1 means the density has not been resolved yet; onCreate fills it in from DensityHelper.
     */
    int densityClass = -1;

    private int selectedIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager write. It is cleared on IOException, or by
     * WallpaperReceiver after it shows the success toast, so the receiver toasts only while a
     * write started here is outstanding.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * Both this and columnCount are computed in onCreate from the display size; itemSize becomes
     * the pixel edge of every square thumbnail.
     */
    private int itemSize = 0;
    private int columnCount = 0;

    /**
     * Sets the wallpaper for the asset at the given adapter position, either through the chooser
     * flow in setPictureAs or by writing the asset stream directly.
     */
    private void setAsWallpaper(int position) {
        if (!canSetWallpaper) {
            return;
        }

        // On Gingerbread (API 9) and newer, or when WallpaperHelper prefers a chooser, the work is
        // handed to setPictureAs, so only older devices reach the direct write below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
            setPictureAs(position);
            return;
        }

        // Older devices: set the wallpaper directly from the asset.
        String assetFileName = getAssetPath(position);
        if (assetFileName != "") {
            try {
                // Raised before setStream so that the wallpaper-changed broadcast arriving
                // afterwards finds the flag and shows the success toast.
                wallpaperPending = true;
                InputStream inputStream = getResources().getAssets().open(assetFileName);
                try {
                    WallpaperManager.getInstance(this).setStream(inputStream);
                } finally {
                    // Closing in finally releases the asset stream even when setStream throws.
                    inputStream.close();
                }
                getActivityTitleForAnalytics();
                Analytics.trackEvent("Photo", "Set as wallpaper", assetFileName);
                Analytics.trackEvent("Photo", "Set as wallpaper");
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    private static String uniqueFilePath(String directory, String filename, String suffix) {
        String fullName = filename + suffix;
        File file = new File(directory, fullName);
        for (int n = 1; file.exists(); n++) {
            fullName = filename + n + suffix;
            file = new File(directory, fullName);
        }
        return "file://" + directory + File.separator + fullName;
    }

    /**
     * Copy the asset behind the given descriptor to the provided file.
     *
     * @param source      Source asset descriptor
     * @param destination Target file
     * @throws java.io.IOException Whenever file operations fail.
     */
    private static void copyAssetToFile(AssetFileDescriptor source, File destination)
            throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            // Copies in 8 KB chunks, writing only the n bytes each read returned, until read
            // reports end of stream with -1.
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(source.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destination));

            int n = 0;
            while ((n = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, n);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (null != inputStream) inputStream.close();
                if (null != outputStream) outputStream.close();
            } catch (IOException closeEx) {
                closeEx.printStackTrace();
                throw closeEx;
            }
        }
    }

    /**
     * Maps an adapter position to an asset path through R.array.Gallery92799_photo_files. For
     * example, the entry "a.jpg" becomes "Gallery92799/gallery_5/a.jpg". An empty entry yields the
     * literal "", which the callers test for. The position comes from the adapter, which counts
     * R.array.Gallery92799_photo_index_files, so the two arrays must line up index by index; a
     * position past this array's end throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int position) {
        final String[] fileNames = getResources().getStringArray(R.array.Gallery92799_photo_files);
        String assetFileName = "";
        if (!"".equals(fileNames[position])) {
            assetFileName = "Gallery92799/gallery_5/" + fileNames[position];
        }

        return assetFileName;
    }

    private Uri saveAssetToPictures(int position, boolean wallpaper) {
        String assetPath = getAssetPath(position);
        if (assetPath == "") {
            return null;
        }
        Uri sourceUri = Uri.parse(assetPath);
        if (sourceUri == null) {
            return null;
        }

        // For "Gallery92799/gallery_5/a.jpg" the last segment is "a.jpg", and the extension is
        // taken from its last dot, giving ".jpg"; a name without a dot gets an empty extension.
        String filename = sourceUri.getLastPathSegment();
        String extension = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";
        // In wallpaper mode the original extension is kept but the base name becomes "wallpaper",
        // so "a.jpg" is saved as wallpaper.jpg, or as wallpaper1.jpg and so on if that name is
        // taken. A missing name falls back to ".jpg".
        if (wallpaper) {
            if ((filename != null) && (!"".equals(filename))) {
                extension = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";
                filename = "wallpaper";
            } else {
                filename = "wallpaper";
                extension = ".jpg";
            }
        } else {
            if ((filename != null) && (!"".equals(filename))) {
                extension = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";
            } else {
                filename = "image";
                extension = ".jpg";
            }
        }
        File targetDirectory;
        // API 8 (Froyo) introduced getExternalStoragePublicDirectory. Older builds assemble the
        // same Pictures/Ankara Styles layout under the external storage root by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator
                    + "Ankara Styles");
        } else {
            targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator
                    + "Pictures" + File.separator + "Ankara Styles");
        }
        // Creates the folder, with any missing parents, on first use.
        if (!targetDirectory.exists()) {
            targetDirectory.mkdirs();
        }
        File targetFile;
        Uri targetUri;
        String targetFilePath = targetDirectory.getAbsolutePath();
        if (targetFilePath != null) {
            targetFilePath = uniqueFilePath(targetFilePath, filename, extension);
        }
        if (targetFilePath != null) {
            targetUri = Uri.parse(targetFilePath);
            targetFile = targetUri != null ? new File(targetUri.getPath()) : null;
        } else {
            targetFile = null;
            targetUri = null;
        }
        if (targetFile == null) {
            return targetUri;
        }

        try {
            // openFd needs the asset stored uncompressed in the APK. On an IOException no URI is
            // returned.
            copyAssetToFile(getResources().getAssets().openFd(assetPath), targetFile);
            // The scan broadcast makes the new file visible to gallery apps and queryable in
            // MediaStore, which findOrInsertMediaUri relies on.
            sendBroadcast(
                    new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            targetUri));

        } catch (IOException e) {
            e.printStackTrace();
            // A null URI tells setPictureAs to stop without launching the chooser.
            targetUri = null;
        }
        return targetUri;
    }

    /**
     * Maps a file to a MediaStore content URI. An existing row with the same DATA path is reused
     * by its _ID. Otherwise a row is inserted when the file exists, and null is returned when
     * neither applies.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();

        // Looks up the image row whose DATA column equals the absolute path, reading only _ID.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media._ID,
                },
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{
                        absolutePath
                }, null);
        try {
            if ((cursor != null) && (cursor.moveToFirst())) {
                int idx = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int id = cursor.getInt(idx);
                // An _ID of 42, for example, yields EXTERNAL_CONTENT_URI with "/42" appended, a
                // content URI that other apps can open under the read grant.
                return Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, absolutePath);
                // Registers the file by its path alone; insert itself may return null, which
                // setPictureAs treats as failure.
                return context
                        .getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values);
            } else {
                return null;
            }
        } finally {
            // The finally block closes the cursor on every return path, including the early
            // returns above.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Offers the system "set as" chooser for a MediaStore copy of the asset. If no activity can
     * take the chooser, it falls back to WallpaperHelper, or else to a direct WallpaperManager
     * write like the one in setAsWallpaper.
     */
    private void setPictureAs(int position) {
        if (!canSetWallpaper) {
            return;
        }

        final String assetFileName = getAssetPath(position);
        if (assetFileName == "") {
            return;
        }
        // canSetWallpaper is true by this point, because the guard above returned otherwise, so
        // the copy is saved under the "wallpaper" name.
        Uri localUri = saveAssetToPictures(position, canSetWallpaper);
        localUri = localUri == null ? null : findOrInsertMediaUri(this, new File(localUri.getPath()));
        if (localUri == null) {
            return;
        }

        // Use ATTACH_DATA in the SET_AS intent.
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(localUri, "image/*");
        // The MIME type is also supplied as a "mimeType" extra, next to the intent's own type.
        intent.putExtra("mimeType", "image/*");
        // These grants let the app picked in the chooser open the MediaStore URI without its own
        // storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
        // NEW_TASK lets the chooser's target start in its own task.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getActivityTitleForAnalytics();
        Analytics.trackEvent("Photo", "Set picture as", assetFileName);
        Analytics.trackEvent("Photo", "Set picture as");
        try {
            startActivity(chooserIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            if (WallpaperHelper.hasFallback()) {
                WallpaperHelper.showFallback(this);
            } else {
                // Fall back to setting the wallpaper directly.
                try {
                    if (assetFileName != "") {
                        try {
                            // Raised before the direct write, as in setAsWallpaper, so the
                            // broadcast that follows produces the success toast.
                            wallpaperPending = true;
                            InputStream inputStream = getResources().getAssets().open(assetFileName);
                            try {
                                WallpaperManager.getInstance(this).setStream(inputStream);
                            } finally {
                                inputStream.close();
                            }
                            getActivityTitleForAnalytics();
                            Analytics.trackEvent("Photo", "Set as wallpaper", assetFileName);
                            Analytics.trackEvent("Photo", "Set as wallpaper");
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException e) {
                    // Ignore.
                }
            }
        }
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    /**
     * A single static checker, shared by every instance of this activity.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery92799_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * An inner class rather than a static one, so it can read and clear the activity's
     * wallpaperPending. While registered it receives every ACTION_WALLPAPER_CHANGED broadcast, but
     * it toasts only when the flag is set.
     */
    final class WallpaperReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Adapter that shows the gallery thumbnails in the RecyclerView and forwards clicks and
     * context menu requests through {@link View.OnClickListener} and
     * {@link View.OnCreateContextMenuListener} callbacks.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private int thumbSize;
        private ItemClickListener itemClickListener;
        Resources resources;
        /**
         * The adapter counts and loads thumbnails from this index array, not from the photo_files
         * array used for wallpaper and sharing.
         */
        int photoFilesArrayId = R.array.Gallery92799_photo_index_files;
        String[] photoFiles;
        /**
         * Obtained from ImageCache.getInstance, which returns the cache for the given context.
         */
        private ImageCache thumbnailCache = null;

        /**
         * itemSize is stored as thumbSize and handed to every holder, which uses it for the width
         * and height of its square thumbnail.
         */
        public PhotoAdapter(Context context, int itemSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            thumbnailCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            thumbSize = itemSize;
            this.itemClickListener = listener;
        }

        @Override
        public final int getItemCount() {
            // The item count is the length of the index array; every position bound or clicked
            // falls within it.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
            // Nothing to bind without a thumbnail view.
            if ((thumbHolder == null) || (thumbHolder.thumbnail == null)) {
                return;
            }

            // The thumbnail path uses the same folder prefix as getAssetPath, so the two arrays
            // name files in one asset folder.
            String thumbUrl = "Gallery92799/gallery_5/" + photoFiles[position];
            ImageLoadTask task = new ImageLoadTask(thumbHolder.thumbnail, thumbUrl);

            // Remember which asset the image view is bound to.
            thumbHolder.thumbnail.setTag(thumbUrl);

            // Look up the thumbnail in the cache; the task loads it otherwise.
            final BitmapDrawable cachedResult = thumbnailCache.getDrawable(thumbUrl, task);
            if (cachedResult != null) {
                // We got a hit in the cache.
                thumbHolder.thumbnail.setImageDrawable(cachedResult);
                thumbHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Create a new view.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbSize, itemClickListener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View view, int thumbSize, ItemClickListener listener) {

                super(view);

                clickListener = listener;
                view.setOnClickListener(this); // Callback will use clickListener.

                // The context menu is registered only when at least one of its two actions is
                // enabled, so a long press shows no empty menu.
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail!= null) {
                    // Gives the thumbnail a square thumbSize by thumbSize size in pixels.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item's
                    // position is unknown; the value is passed on unchanged.
                    final int position = getAdapterPosition();
                    // Notify the listener that the item at this position was tapped.
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view,
                                            ContextMenu.ContextMenuInfo contextMenuInfo) {

                // The adapter position becomes the menu item id. onContextItemSelected reads it
                // back with getItemId and hands an id of -1 to the superclass.
                final int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // The group id, not the item id, tells onContextItemSelected which action to
                    // run.
                    contextMenu.add(MENU_GROUP_SET_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    contextMenu.add(MENU_GROUP_SHARE, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any other setup and unregistered in onDestroy; these two calls must
        // stay paired for the lifetime of the activity.
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        // Resolve the density class in case it wasn't set previously.
        if (densityClass == -1) {
            densityClass = DensityHelper.getDensity(this);
        }

        setToolbarTitle(R.string.Gallery92799_activity_title);

        // Setup the RecyclerView.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            // Start from a third of the smaller screen side, then fit whole columns into the width.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Rounds the column count up whenever the width is not an exact multiple of the cell
            // size, then shrinks the cells to fill the width. For example, with a 1000 x 1800
            // display: 1000/3 = 333 and 1800/3 = 600, so itemSize is 333; 1000/333 = 3, but 3 <
            // 3.003, so there are 4 columns and itemSize = 1000/4 = 250. With a 1080 x 1920
            // display the result is 3 columns of 360.
            columnCount = display.getWidth() / itemSize;
            if (columnCount < (double) display.getWidth() / itemSize) {
                columnCount++;
            }
            itemSize = display.getWidth() / columnCount;

            final int LAYOUT_MODE_LIST = 0;
            final int LAYOUT_MODE_GRID = 1;
            // layoutMode is fixed at grid, so the switch below always picks a GridLayoutManager
            // with columnCount columns.
            int layoutMode = LAYOUT_MODE_GRID;

            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case LAYOUT_MODE_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case LAYOUT_MODE_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity itself is the click listener, so taps arrive at onItemClick.
            adapter = new PhotoAdapter(this, itemSize, this);
            if (layoutMode == LAYOUT_MODE_GRID) {
                // Add item decoration.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Set up the content ad in its layout.
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads an ad into the same layout as onCreate when the deferred ad load fires.
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * These values must match the groups added in ThumbnailHolder.onCreateContextMenu.
     */
    private static final int MENU_GROUP_SET_WALLPAPER = 1;
    private static final int MENU_GROUP_SHARE = 3;
    /**
     * Holds the adapter position across the permission round trip, so that
     * onRequestPermissionsResult knows which photo to use.
     */
    private int pendingItemId;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {

        final int itemId = item.getItemId();
        // -1 is RecyclerView.NO_POSITION, stored as the id when the holder had no position; such
        // items are left to the superclass.
        if (itemId == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {

            case MENU_GROUP_SET_WALLPAPER: {
                if (!canSetWallpaper) {
                    return true;
                }
                // Check 'can use file system' permission.
                permissionRequestCode = 2;
                pendingItemId = itemId;
                // If it's not already granted, request permission and process it via Activity.onRequestPermissionsResult.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(Gallery92799.this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != android.content.pm.PackageManager.PERMISSION_GRANTED) {

                    // The system asks for a rationale after an earlier denial. OK sends the
                    // permission request; Cancel shares the listener but matches no branch, so
                    // nothing is set.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery92799.this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        String request = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // Requesting file system permission.
                                    ActivityCompat.requestPermissions(Gallery92799.this,
                                            new String[]{
                                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            },
                                            permissionRequestCode);
                                    // The callback method gets the result of the request.
                                }
                            }
                        };
                        AlertDialog alertDialog = new AlertDialog.Builder(this)
                                .setMessage(request)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .create();
                        alertDialog.show();
                    } else {
                        // Directly ask for the permission.
                        ActivityCompat.requestPermissions(this, new String[]{
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, permissionRequestCode);
                    }
                } else {
                    // All good!
                    setAsWallpaper(pendingItemId);
                }
            }
            break;

            case 2:
                // Group 2 is consumed without further action.
                break;

            case MENU_GROUP_SHARE: {
                if (!canShare) {
                    return true;
                }
                // Get index in order to retrieve asset.
                final Intent shareIntent = createShareIntent(itemId);
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
            }
            break;

            default: {
                return super.onContextItemSelected(item);
            }
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // An empty or denied result does nothing, so the wallpaper is not set and
            // pendingItemId keeps its value until the next request.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, let's do it.
                    setAsWallpaper(pendingItemId);
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private Intent createShareIntent(int position) {
        if (!canShare) {
            return null;
        }
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");

        String assetFileName;
        Uri uri = null;
        if ((assetFileName = getAssetPath(position)) != "") {
            uri = Uri.parse("content://com.dranolor.ankarastyles.provider.FileAssetProvider/" + assetFileName);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }

        return null;
    }

    /**
     * Opens the detail screen with the tapped position in the "index_position" extra and with
     * CLEAR_TOP set. The target class is loaded by name; if it is not found, the exception is
     * swallowed and the tap does nothing.
     */
    @Override
    public final void onItemClick(int position) {
        Intent intent = null;
        try {
            intent = new Intent(this,
                    Class.forName("com.dranolor.ankarastyles.Gallery92799_Content"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.startActivity(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

}
