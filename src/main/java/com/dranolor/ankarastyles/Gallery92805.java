/*
 * Shows thumbnails of images bundled in the app's assets in a grid, opens a detail screen on tap,
 * and offers a long-press menu to share an image or set it as wallpaper. onCreate sizes square
 * thumbnails from the display width and wires GalleryAdapter, whose ThumbnailHolder sends taps to
 * onItemClick and builds a context menu whose group id picks the action and whose item id carries
 * the adapter position. The wallpaper action checks WRITE_EXTERNAL_STORAGE, may ask first through
 * a dialog, and resumes in onRequestPermissionsResult with the stored pendingPosition. It then
 * copies the asset into a public Pictures folder, registers the copy with MediaStore and offers an
 * ACTION_ATTACH_DATA chooser, or falls back to WallpaperManager. The wallpaperPending flag is
 * shared with WallpaperReceiver, which shows a success toast when the system reports a wallpaper
 * change that this screen started.
 */
package com.dranolor.ankarastyles;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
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

public class Gallery92805 extends AndromoActivity implements ItemClickListener {

    /**
     * Static because the static nested ThumbnailHolder reads it to decide whether to add the
     * wallpaper menu entry; it also gates onContextItemSelected, setAsWallpaper and setPictureAs.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;

    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    /**
     * Kept in a final field so the same object that onCreate registers is the one onDestroy
     * unregisters; unregisterReceiver needs that same instance.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to true just before WallpaperManager.setStream and cleared on IOException or by
     * WallpaperReceiver, so only wallpaper changes started here produce the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * -1 means the density class is not worked out yet, so onCreate looks it up only once per
     * instance.
     */
    int densityClass = -1;

    private int selectedIndex = -1;

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery92805_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so each created instance registers the
        // receiver once and unregisters it once.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listens for system wallpaper changes so WallpaperReceiver can confirm a wallpaper set
        // through setStream.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (densityClass == -1) {
            densityClass = DensityHelper.getDensity(this);
        }

        setToolbarTitle(R.string.Gallery92805_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Starts from a third of the shorter screen side. Example: on a 1000x1920 display,
            // min(333, 640) gives 333.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Integer division drops any remainder. Continuing the example, 1000 / 333 gives 3
            // columns.
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the width is not an exact multiple. For example, 3 <
            // 1000 / 333.0 (about 3.003), so the count becomes 4. On a 1080-wide display, 3 ==
            // 3.0, so it stays at 3.
            if (columnCount < ((double) display.getWidth()) / thumbnailSize) {
                columnCount += 1;
            }
            // Recomputes the size so the columns share the full width. The 1000-wide example gives
            // 1000 / 4 = 250 px, and a 1920x1080 display gives 6 columns of 320 px.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutType starts as LAYOUT_GRID; any value other than the two constants falls back
            // to a single-column list.
            switch (layoutType) {
                case LAYOUT_LINEAR:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            // Passes this activity as the ItemClickListener, so a tapped thumbnail ends up in
            // onItemClick with its adapter position.
            photoAdapter = new GalleryAdapter(this, thumbnailSize, this);
            if (layoutType == LAYOUT_GRID) {
                // Spacing is added only in grid mode; the linear list gets no decoration.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4));
            }
            recyclerView.setAdapter(photoAdapter);
        }
        // onDelayedAdLoad repeats this call against the same contentAdLayout view.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public final void onItemClick(int position) {
        try {
            // The detail activity is resolved by name at run time; if the class cannot be loaded,
            // the ClassNotFoundException is swallowed and the tap does nothing.
            Class<?> detailClass = Class.forName("com.dranolor.ankarastyles.Gallery92805_Content");
            Intent intent = new Intent(this, detailClass);
            // FLAG_ACTIVITY_CLEAR_TOP reuses a detail activity already in the task and removes the
            // activities above it, instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped adapter position travels under the key index_position.
            intent.putExtra("index_position", position);
            Navigator.startActivity(this, intent);
        } catch (ClassNotFoundException exc) {
        }
    }

    // Returns a file:// URL for the first name in the directory that is not taken yet.
    private static String uniqueFileUrl(String directory, String filename, String extension) {
        String file = filename + extension;
        File f = new File(directory, file);
        for (int i = 1; f.exists(); i++) {
            file = filename + i + extension;
            f = new File(directory, file);
        }
        return "file://" + directory + File.separator + file;
    }

    /**
     * Copies the asset in 8 KB chunks. An IOException is printed and then rethrown, so
     * copyAssetToPictures sees the failure and returns null. Both streams are closed in the
     * finally block, and closing the buffered output flushes its remaining bytes to the file.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File dest) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            int len;
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            // read returns -1 at end of stream, and only len bytes are written because the last
            // chunk is usually shorter than the buffer.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException exc) {
            exc.printStackTrace();
            throw exc;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException exc) {
                exc.printStackTrace();
                throw exc;
            }
        }
    }

    /**
     * Returns a MediaStore content URI for the file. It reuses an existing row whose DATA column
     * equals the absolute path, inserts a new row if none exists but the file does, and returns
     * null when the file is missing. The finally block closes the cursor on every return path.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String path = file.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String [] { MediaStore.MediaColumns._ID } ,
                MediaStore.MediaColumns.DATA + "=? ",
                new String[] {path}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(id));
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private Uri copyAssetToPictures(int position, boolean wallpaper) {
        File dest;
        String assetPath = getPhotoPath(position);
        if (assetPath == "") {
            return null;
        }
        AssetFileDescriptor asset;
        Uri uri = Uri.parse(assetPath);
        if (uri == null) {
            return null;
        }
        dest = null;
        File destDir;
        String uriString;
        String name = uri.getLastPathSegment();
        // The extension keeps its dot: dress.png gives .png, and a name without a dot gives an
        // empty extension.
        String extension = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
        // For wallpaper copies, the base name is replaced and the extension kept, so dress.png is
        // saved as wallpaper.png, or wallpaper1.png and so on when earlier copies exist.
        if (wallpaper) {
            if (name == null || "".equals(name)) {
                name = "wallpaper";
                extension = ".jpg";
            } else {
                extension = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
                name = "wallpaper";
            }
        } else {
            // When the last path segment is empty, the copy is named image.jpg before the
            // uniqueness check.
            if (name == null || "".equals(name)) {
                name = "image";
                extension = ".jpg";
            }
        }
        // FROYO and later use the public Pictures directory API; older builds build the same
        // Pictures/Ankara Styles path under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            destDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + "Ankara Styles");
        } else {
            destDir = new File(Environment.getExternalStorageDirectory() + File.separator +
                    "Pictures" + File.separator + "Ankara Styles");
        }
        // mkdirs also creates missing parent folders, so the existence checks in uniqueFileUrl run
        // against a real directory.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        uriString = destDir.getAbsolutePath();
        if (uriString != null) {
            uriString = uniqueFileUrl(uriString, name, extension);
        }
        if (uriString != null) {
            uri = Uri.parse(uriString);
            if (uri != null) {
                dest = new File(uri.getPath());
            }
        } else {
            uri = null;
        }
        if (dest != null) {
            AssetManager assetManager = getResources().getAssets();
            try {
                asset = assetManager.openFd(assetPath);
                copyAssetToFile(asset, dest);
                // The media scanner broadcast adds the new file to MediaStore, which
                // findOrInsertMediaUri then queries by path.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(mediaScanIntent);
            } catch (IOException exc) {
                exc.printStackTrace();
                // A failed copy returns null, which makes setPictureAs stop before building any
                // intent.
                uri = null;
            }
        }
        return uri;
    }

    /**
     * Request code 2 is sent with the WRITE_EXTERNAL_STORAGE request and matched again in
     * onRequestPermissionsResult.
     */
    int pendingPermissionRequest;
    /**
     * Remembers which image the wallpaper action is for while the asynchronous permission answer
     * is pending.
     */
    private int pendingPosition;

    /**
     * Copies the asset to shared storage, resolves the copy to a MediaStore URI and lets the user
     * pick an app through an ACTION_ATTACH_DATA chooser. If no activity can handle the chooser, it
     * uses WallpaperHelper's fallback or sets the wallpaper directly from the asset. Each failed
     * step returns without feedback.
     */
    private void setPictureAs(int position) {
        String pictureUrl;
        File file;
        Uri destUri;
        Uri contentUri;
        Intent intent;
        Intent chooser;

        if (!wallpaperEnabled) {
            return;
        }
        pictureUrl = getPhotoPath(position);
        if (pictureUrl == "") {
            return;
        }
        // wallpaperEnabled is always true at this point because of the check above, so the copy is
        // always named wallpaper with the original extension.
        destUri = copyAssetToPictures(position, wallpaperEnabled);
        if (destUri == null) {
            return;
        }
        file = new File(destUri.getPath());
        contentUri = findOrInsertMediaUri(this, file);
        if (contentUri == null) {
            return;
        }
        intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(contentUri, "image/*");
        intent.putExtra("mimeType", "image/*");
        // The grant flags let the chosen app open the MediaStore entry without holding storage
        // permissions of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getActivityTitleForAnalytics();
        // Two events are tracked: one labelled with the asset path and one without a label.
        Analytics.trackEvent("Photo", "Set picture as", pictureUrl);
        Analytics.trackEvent("Photo", "Set picture as");

        try {
            startActivity(chooser);
        } catch (ActivityNotFoundException exc) {
            if (WallpaperHelper.hasFallback()) {
                WallpaperHelper.showFallback(this);
            } else {
                try {
                    // No app handles the chooser, so set the wallpaper directly.
                    if (pictureUrl != "") {
                        try {
                            // The flag is raised before setStream so that the change broadcast,
                            // which can arrive at any time afterwards, is recognised as ours. It
                            // is lowered on failure so a later unrelated change does not show the
                            // toast.
                            wallpaperPending = true;
                            InputStream inputStream = getResources().getAssets().open(pictureUrl);
                            try {
                                WallpaperManager.getInstance(this).setStream(inputStream);
                            } finally {
                                // Closing in finally releases the asset stream even when setStream
                                // throws.
                                inputStream.close();
                            }

                            getActivityTitleForAnalytics();
                            Analytics.trackEvent("Photo", "Set as wallpaper", pictureUrl);
                            Analytics.trackEvent("Photo", "Set as wallpaper");
                        } catch (IOException ioExc) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException exc2) {
                }
            }
        }
    }

    /**
     * Maps a position to an asset path using Gallery92805_photo_files. For example, an entry a.jpg
     * gives Gallery92805/gallery_8/a.jpg, and an empty entry gives an empty string, which callers
     * treat as no image. The position must lie inside that array.
     */
    private String getPhotoPath(int position) {
        String[] fileNames = getResources().getStringArray(R.array.Gallery92805_photo_files);
        if (!"".equals(fileNames[position])) {
            return "Gallery92805/gallery_8/" + fileNames[position];
        } else {
            return "";
        }
    }

    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        // On GINGERBREAD and later, or when WallpaperHelper prefers a chooser, the work goes
        // through setPictureAs. Only older builds write the asset straight to WallpaperManager
        // here.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.prefersChooser()) {
            setPictureAs(position);
        } else {
            String wallpaperAsset = getPhotoPath(position);
            if (wallpaperAsset != "") {
                try {
                    wallpaperPending = true;
                    InputStream inputStream = getResources().getAssets().open(wallpaperAsset);
                    try {
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }

                    getActivityTitleForAnalytics();
                    Analytics.trackEvent("Photo", "Set as wallpaper", wallpaperAsset);
                    Analytics.trackEvent("Photo", "Set as wallpaper");
                } catch (IOException exc) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();

        // The item id holds the adapter position set in onCreateContextMenu. It is -1 when the
        // holder had no adapter position, and such items are passed to the superclass.
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        // Group 1 is set as wallpaper and group 3 is share; group 2 is consumed without any
        // action.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Both values are stored before the permission check, so the immediate path
                    // and the later permission callback act on the same image.
                    pendingPermissionRequest = 2;
                    pendingPosition = position;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
                        // When a rationale is due, the request is made only after the user taps
                        // OK; Cancel leaves the action undone.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener buttonClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery92805.this,
                                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                pendingPermissionRequest);
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(message);
                            builder.setPositiveButton(android.R.string.ok, buttonClickListener);
                            builder.setNegativeButton(android.R.string.cancel, buttonClickListener);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            ActivityCompat.requestPermissions(Gallery92805.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    pendingPermissionRequest);
                        }
                    } else {
                        // Permission is already held, so the wallpaper is set at once.
                        setAsWallpaper(pendingPosition);
                    }
                }
                break;
            case 3: {
                Intent shareIntent = null;
                if (shareEnabled) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The type is fixed to image/jpeg whatever the asset's extension is.
                    intent.setType("image/jpeg");
                    if (shareEnabled) {
                        final String assetPath = getPhotoPath(position);
                        if (assetPath != "") {
                            intent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.dranolor.ankarastyles.provider.FileAssetProvider/"
                                            + assetPath));

                            shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                        }
                    }
                }
                // shareIntent stays null when sharing is off or the position has no asset, and
                // then nothing is started.
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
            }
            break;
            case 2:
                break;
            default:
                return super.onContextItemSelected(item);
        }

        // Returning true marks the menu selection as handled for groups 1, 2 and 3.
        return true;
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
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    GalleryAdapter photoAdapter;

    private int thumbnailSize = 0;

    private int columnCount = 0;
    /**
     * Chooses between the two layout constants below; onCreate reads it both to pick the layout
     * manager and to decide whether to add spacing.
     */
    private int layoutType = LAYOUT_GRID;

    private static final int LAYOUT_LINEAR = 0;
    private static final int LAYOUT_GRID = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 2, the wallpaper request, is handled here. An empty grantResults array or a
        // denial ends without any action.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Binds the names from Gallery92805_photo_index_files to square thumbnails fetched through
     * ImageCache. The item count is that array's length, so its positions must line up with
     * Gallery92805_photo_files, which getPhotoPath uses.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {

            /**
             * Every holder forwards taps to the listener. The context menu is attached only when
             * wallpaper or sharing is enabled, and the thumbnail is forced to size by size pixels.
             */
            public ThumbnailHolder(View view, int size, ItemClickListener itemClickListener) {
                super(view);

                clickListener = itemClickListener;

                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id, and onContextItemSelected reads
                // it back to know which image was pressed.
                int index = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }

            private ItemClickListener clickListener;
            ImageView thumbnail = null;
        }

        private final LayoutInflater inflater;
        int photoFilesArrayId = R.array.Gallery92805_photo_index_files;
        String[] photoFiles;
        Resources resources;
        private ImageCache imageLoader = null;

        private int thumbnailSize;
        private ItemClickListener listener;

        public GalleryAdapter(Context context, int size, ItemClickListener photoListener) {
            inflater = LayoutInflater.from(context);

            imageLoader = ImageCache.getInstance(context);

            resources = context.getResources();

            photoFiles = resources.getStringArray(photoFilesArrayId);
            thumbnailSize = size;
            listener = photoListener;
        }

        @Override
        public final int getItemCount() {
            // The count follows the thumbnail name array, so adding or removing an entry changes
            // the number of grid cells.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

            if (thumbnailHolder == null || thumbnailHolder.thumbnail == null) {
                return;
            }
            // Builds the thumbnail asset path under the same Gallery92805/gallery_8/ folder that
            // getPhotoPath uses.
            final String filePath = "Gallery92805/gallery_8/" + photoFiles[position];
            ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail, filePath);
            // The tag holds the requested path while the image may still be loading; imageLoadTask
            // receives the same view and path.
            thumbnailHolder.thumbnail.setTag(filePath);
            // When the cache returns a drawable, it is shown at once and the tag is cleared;
            // otherwise the view is left for imageLoadTask.
            final BitmapDrawable drawable = imageLoader.getDrawable(filePath, imageLoadTask);
            if (drawable != null) {
                thumbnailHolder.thumbnail.setImageDrawable(drawable);
                thumbnailHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches each item view itself.
            final View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(view, thumbnailSize, listener);
        }
    }

    /**
     * A non-static inner class, so it can read and clear the enclosing activity's wallpaperPending
     * flag.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Shows the toast at most once per pending request, because the flag is cleared right
            // after the toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
