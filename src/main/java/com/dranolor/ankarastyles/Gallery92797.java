/*
 * Shows a grid of square photo thumbnails bundled as app assets. Tapping a photo opens its detail
 * screen, and a long-press menu lets the user set the photo as wallpaper or share it. onCreate
 * sizes the tiles from the display and wires up PhotoGridAdapter, whose view holders report taps
 * to onItemClick and build the context menu that onContextItemSelected handles. A wallpaper
 * request first passes a write-storage permission check, with the chosen index kept in
 * pendingItemId until it is granted. Then applyWallpaper either streams the asset into
 * WallpaperManager, or copies it to public storage, registers it in MediaStore and offers an
 * ATTACH_DATA chooser. wallpaperPending links a direct wallpaper write to the WALLPAPER_CHANGED
 * receiver, which shows the success toast.
 */
package com.dranolor.ankarastyles;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

public class Gallery92797 extends AndromoActivity
        implements ItemClickListener {
    /**
     * Used as the request code for the permission request, and matched again in
     * onRequestPermissionsResult to route the answer back to applyWallpaper.
     */
    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 2;
    /**
     * Computed once when the class loads. It gates the wallpaper menu entry, applyWallpaper and
     * attachPhotoAs.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Gates the share menu entry and the share branch of onContextItemSelected.
     */
    private static boolean shareEnabled = true;
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    /**
     * Read later by the rationale dialog's listener, so it must be set before that dialog is
     * shown.
     */
    int pendingRequestCode;
    /**
     * -1 means not computed yet; onCreate fills it in once.
     */
    int densityClass = -1;
    PhotoGridAdapter adapter;
    /**
     * Keeps the chosen photo index across the asynchronous permission flow, because the grant
     * arrives in a different callback.
     */
    private int pendingItemId;
    private int savedIndex = -1;
    /**
     * True from just before a direct WallpaperManager write until the change broadcast arrives or
     * the write fails. While it is false, a wallpaper change shows no success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a single-column list.
     */
    private int layoutMode = 1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    private Uri exportPhotoToStorage(final int index, boolean useWallpaperName) {
        String photoFilePath = getPhotoPath(index);
        if (photoFilePath == "") return null;
        Uri uri = Uri.parse(photoFilePath);
        if (uri == null) return null;

        String fileName = uri.getLastPathSegment();
        // The extension keeps its dot: "flower.png" gives ".png", and a name without a dot gives
        // "".
        String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";

        if (useWallpaperName) {
            // Wallpaper copies get a fixed base name, keeping the original extension when there is one.
            if (fileName != null && !"".equals(fileName)) {
                extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                fileName = "wallpaper";
            } else {
                extension = ".jpg";
                fileName = "wallpaper";
            }
        } else {
            // We're picking a filename to save the photo to the Gallery. In this case, make sure
            // we have a filename of sorts.
            if (fileName == null || "".equals(fileName)) {
                extension = ".jpg";
                fileName = "image";
            }
        }

        // On API 8 and above this uses the platform's public Pictures directory. Older builds
        // assemble the same location by hand from the external storage root.
        File picturesDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ankara Styles");
        else
            picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ankara Styles");
        // If the folder cannot be created, the copy below fails with an IOException, and the
        // method returns null.
        if (!picturesDir.exists()) {
            picturesDir.mkdirs();
        }

        String path = picturesDir.getAbsolutePath();
        if (path != null)
            path = uniqueFilePath(path, fileName, extension);

        Uri galleryUri = null;
        File file = null;
        if (path != null) {
            galleryUri = Uri.parse(path);
            if (galleryUri != null) {
                file = new File(galleryUri.getPath());
            }
        }
        if (file != null) {
            try {
                // openFd only works for assets stored uncompressed in the package. Otherwise it
                // throws an IOException, and the method returns null.
                copyAssetToFile(getResources().getAssets().openFd(photoFilePath), file);
                // The scan request makes the copied file visible to gallery apps without waiting
                // for a full media rescan.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, galleryUri));
            } catch (IOException ioe) {
                ioe.printStackTrace();
                galleryUri = null;
            }
        }
        return galleryUri;
    }

    private static Uri insertIntoMediaStore(Context context, File file) {
        String filePath = file.getAbsolutePath();
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(Media.EXTERNAL_CONTENT_URI, new String[]{Media._ID},
                Media.DATA + "=? ", new String[]{filePath}, null);
        try {
            if (c != null && c.moveToFirst()) {
                int id = c.getInt(c.getColumnIndex(Media._ID));
                return Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(Media.DATA, filePath);
                return context.getContentResolver().insert(
                        Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static String uniqueFilePath(String parent, String nominal, String extension) {
        int appendix = 0;
        String fileName = nominal + extension;
        File file = new File(parent, fileName);
        while (file.exists()) {
            appendix++;
            fileName = nominal + appendix + extension;
            file = new File(parent, fileName);
        }
        return "file://" + parent + File.separator + fileName;
    }

    /**
     * Streams the asset into dst through buffered streams in 8 KB chunks. An IOException from
     * reading, writing or closing is printed and rethrown, so exportPhotoToStorage sees the
     * failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File dst)
            throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buf = new byte[8192];
            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dst));
            int bytesRead;
            // read returns -1 at end of stream. Only bytesRead bytes are written because the last
            // chunk is usually partial.
            while ((bytesRead = is.read(buf)) != -1) {
                os.write(buf, 0, bytesRead);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Looks up the file name at index in the photo_files string array and prefixes the gallery
     * asset folder. An empty entry yields "", which callers treat as "nothing to do". An index
     * outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery92797_photo_files);
        return !"".equals(photoFiles[index]) ? "Gallery92797/gallery_4" + "/" + photoFiles[index] : "";
    }

    /**
     * On SDK versions below 9, the asset stream is written straight to WallpaperManager.
     * Elsewhere, or when WallpaperHelper prefers the chooser, the user picks a target app
     * through ATTACH_DATA.
     */
    private void applyWallpaper(final int index) {
        if (!wallpaperEnabled) return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
            String path = getPhotoPath(index);
            if (path == "") return;
            try {
                // Set before the write because the WALLPAPER_CHANGED broadcast can arrive as soon
                // as setStream completes, and the receiver only toasts when this flag is on.
                wallpaperPending = true;
                InputStream imageStream = getResources().getAssets().open(path);
                try {
                    WallpaperManager.getInstance(this).setStream(imageStream);
                } finally {
                    imageStream.close();
                }
                getActivityTitleForAnalytics();
                Analytics.trackEvent("Photo", "Set as wallpaper", path);
                Analytics.trackEvent("Photo", "Set as wallpaper");
            } catch (IOException ioe) {
                // Clearing the flag on failure stops a later, unrelated wallpaper change from
                // showing a success toast.
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            attachPhotoAs(index);
        }
    }

    /**
     * Exports a copy of the photo, registers it in MediaStore and launches an ATTACH_DATA chooser
     * with read and write grants on the content Uri, so the user can pick which app receives the
     * image. If no activity handles the chooser, WallpaperHelper's fallback is shown when one
     * exists. Otherwise the asset is written directly to WallpaperManager, exactly as
     * applyWallpaper does.
     */
    private void attachPhotoAs(final int index) {
        if (!wallpaperEnabled) return;

        final String path = getPhotoPath(index);
        if (path == "") return;
        // The guard above has already returned when wallpaperEnabled is false, so true is passed
        // here, and the copy is named "wallpaper" plus the original extension.
        Uri uri = exportPhotoToStorage(index, wallpaperEnabled);
        if (uri == null) return;
        File file = new File(uri.getPath());
        Uri contentUri = insertIntoMediaStore(this, file);
        if (contentUri != null) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(contentUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooser = Intent.createChooser(
                    intent,
                    getString(R.string.set_as_chooser_title)
            );
            // NEW_TASK lets the chooser start as its own task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            Analytics.trackEvent("Photo", "Set picture as", path);
            Analytics.trackEvent("Photo", "Set picture as");

            try {
                startActivity(chooser);
            } catch (ActivityNotFoundException anfe) {
                if (WallpaperHelper.hasFallback()) {
                    WallpaperHelper.showFallback(this);
                } else {
                    try {
                        if (path == "") return;
                        try {
                            // Same direct-write path as applyWallpaper: the flag is raised before
                            // setStream so the receiver can confirm success.
                            wallpaperPending = true;
                            InputStream imageStream = getResources().getAssets().open(path);
                            try {
                                WallpaperManager.getInstance(this).setStream(imageStream);
                            } finally {
                                imageStream.close();
                            }
                            getActivityTitleForAnalytics();
                            Analytics.trackEvent("Photo", "Set as wallpaper", path);
                            Analytics.trackEvent("Photo", "Set as wallpaper");
                        } catch (IOException ioe) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (NullPointerException npe) {
                    }
                }
            }
        }
    }

    /**
     * Builds an ACTION_SEND chooser whose stream Uri points at the asset path through the app's
     * file asset provider authority, so the photo is shared without copying it to storage. The
     * type is set to image/jpeg whatever the extension. Returns null when the index has no file
     * name.
     */
    private Intent shareOriginalPhotoIntent(int index) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        String path = getPhotoPath(index);
        if (path == "") return null;
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                Uri.parse("content://com.dranolor.ankarastyles.provider.FileAssetProvider/" + path));
        return Intent.createChooser(shareIntent, getString(R.string.share_using));
    }

    /**
     * Resolves the detail activity by class name at run time and passes the tapped index as
     * "index_position". CLEAR_TOP brings back an existing instance of that activity in the back
     * stack instead of stacking a new one. If the class cannot be found, the tap does nothing.
     */
    @Override
    public final void onItemClick(final int index) {
        try {
            Class<?> targetClass = Class.forName("com.dranolor.ankarastyles.Gallery92797_Content");
            Intent launchIntent = new Intent(Gallery92797.this, targetClass);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.putExtra("index_position", index);
            Navigator.startActivity(Gallery92797.this, launchIntent);
        } catch (ClassNotFoundException cnfe) {
        }
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activities for up-navigation come from a string resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static ParentChecker with the "material" key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery92797_activity_title);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id is the adapter position and the group id is the action, both set in
     * PhotoViewHolder.onCreateContextMenu: 1 is wallpaper and 3 is share. An id of -1, or any
     * group other than 1, 2 or 3, goes to the superclass. Group 2 is consumed without any action.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int index = item.getItemId();
        if (index == -1)
            return super.onContextItemSelected(item);

        final int group = item.getGroupId();
        switch (group) {
            case 1:
                if (wallpaperEnabled) {
                    // Both values are stored before any permission prompt, because the grant is
                    // handled in onRequestPermissionsResult or in the dialog listener, not here.
                    pendingRequestCode = PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE;
                    pendingItemId = index;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // When a rationale is due, a dialog explains why. Only its OK button goes
                        // on to request the permission; Cancel ends the flow.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String rationale = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery92797.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                pendingRequestCode);
                                    }
                                }
                            };
                            new AlertDialog.Builder(this)
                                    .setMessage(rationale)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
                        }
                    } else {
                        // Permission is already held, so the wallpaper is applied at once.
                        applyWallpaper(pendingItemId);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent intent = shareEnabled ? shareOriginalPhotoIntent(index) : null;
                    if (intent != null)
                        startActivity(intent);
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperChangedIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerReceiver(wallpaperReceiver, wallpaperChangedIntentFilter);

        if (densityClass == -1)
            densityClass = DensityHelper.getDensity(this);

        setToolbarTitle(R.string.Gallery92797_activity_title);

        Display display;
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Setting the layout manager for the recycler view and specifying how many columns it should have (an int)
        if (recyclerView != null) {
            display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Tiles start at one third of the shorter display side. On a 1920x1080 landscape
            // display this gives min(640, 360) = 360, and 1920 / 360 = 5 columns by integer
            // division.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / thumbnailSize;
            // Adjust columns and thumbnail size
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            // Create layout manager based on selected layout
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter receives the final tile size and this activity as the click listener, so
            // taps reach onItemClick.
            adapter = new PhotoGridAdapter(this, thumbnailSize, this);
            // Add decorators
            if (layoutMode == 1)
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));
            recyclerView.setAdapter(adapter);
        }

        // Get the LinearLayout element that contains the ad
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The ad is loaded into the contentAdLayout container from the current layout.
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        // Reloads the ad into the same container once the delayed load is signalled.
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // The result arrays are empty when the request is cancelled, so nothing happens then.
            // The photo index comes from pendingItemId, stored before the request.
            case PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If the request was cancelled, the result arrays are empty.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pendingItemId);
                }
                return;
            }
            default:
                // Request codes this activity does not own are passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Supplies one tile per entry in the photo_index_files array, matched by position to the
     * photo_files entries used elsewhere. Each holder is created with the fixed square size and
     * the shared click listener. Binding asks ImageCache for the tile's drawable, handing it an
     * ImageLoadTask for that view and URL.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        int photoFilesArrayId = R.array.Gallery92797_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private ImageCache imageLoader = null;
        private int thumbnailSize;
        private ItemClickListener clickListener;

        public PhotoGridAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                // Uses the same asset folder prefix as getPhotoPath, but the file name comes from
                // the index-files array.
                String url = "Gallery92797/gallery_4" + "/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, url);
                // The view is tagged with its URL before the lookup. When the cache returns a
                // drawable straight away, the image is set and the tag is cleared.
                holder.thumbnail.setTag(url);
                BitmapDrawable bitmapDrawable = imageLoader.getDrawable(url, task);
                if (bitmapDrawable != null) {
                    holder.thumbnail.setImageDrawable(bitmapDrawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent's context and attachToRoot set to false, because
            // RecyclerView adds the view itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(v, thumbnailSize, clickListener);
        }

        /**
         * Makes the whole entry clickable. A context menu listener is attached only when wallpaper
         * or sharing is enabled, and the thumbnail is forced to a thumbnailSize square through
         * LinearLayout parameters.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can return -1 while a layout is pending, and that value
                    // is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Each entry uses the adapter position as its item id and 1 or 3 as its group id,
                // which onContextItemSelected reads back. An action that is disabled adds no
                // entry.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
    }

    /**
     * As an inner class it reads and clears the activity's wallpaperPending, so only a change that
     * follows this activity's own direct write shows the success toast. Clearing the flag stops
     * later changes from repeating it.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
