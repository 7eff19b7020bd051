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

public class Gallery92796 extends AndromoActivity implements ItemClickListener {

    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    int permissionRequestCode;
    /**
     * Holds the selected position in the grid for replaying after permission granting
     */
    private int selectedPosition;
    int densityClass = -1;
    private int pendingIndex = -1;

    private boolean wallpaperSetInProgress = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutType = 1;

    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // sanity check
            if (!wallpaperSetInProgress) {
                return;
            }

            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            wallpaperSetInProgress = false;
        }
    }

    /**
     * Copies the photo from assets into the Pictures directory in external storage
     * @param photoIndex
     */
    private Uri copyPhotoToPictures(int photoIndex, boolean isForWallpaper) {
        // Returns a file URI in the shared Pictures/Ankara Styles folder, or null when the index
        // has no asset path or the copy fails with an IOException.
        String photoAssetPath = getPhotoPath(photoIndex);
        if (photoAssetPath == "") {
            return null;
        }
        Uri photoAssetUri = Uri.parse(photoAssetPath);
        if (photoAssetUri == null) {
            return null;
        }

        String photoFilenameExtPart = "";
        String photoFilenameNamePart = "";

        // Destination file name & extension; a wallpaper copy is named "wallpaper"
        String photoFilename = photoAssetUri.getLastPathSegment();
        // The extension keeps its leading dot: "style.jpg" gives ".jpg". A name without a dot has
        // no extension.
        photoFilenameExtPart = photoFilename.contains(".") ? photoFilename.substring(photoFilename.lastIndexOf(".")) : "";
        photoFilenameNamePart = photoFilename;
        // A wallpaper copy always takes the base name "wallpaper". uniqueFileName then adds a
        // counter when that name is already taken.
        if (isForWallpaper) {
            if (photoFilename != null && !"".equals(photoFilename)) {
                photoFilenameExtPart = photoFilename.contains(".") ? photoFilename.substring(photoFilename.lastIndexOf(".")) : "";
                photoFilenameNamePart = "wallpaper";
            } else {
                photoFilenameExtPart = ".jpg";
                photoFilenameNamePart = "wallpaper";
            }
        } else {
            if (photoFilename == null || "".equals(photoFilename)) {
                photoFilenameExtPart = ".jpg";
                photoFilenameNamePart = "image";
            }
        }

        // Create destination
        File photoDestinationDir = null;
        // From FROYO on, the public Pictures directory comes from the platform. Older versions
        // build the same Pictures/Ankara Styles path by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            photoDestinationDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                File.separator + "Ankara Styles");
        } else {
            photoDestinationDir = new File(
                Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                + File.separator + "Ankara Styles");
        }
        if (!photoDestinationDir.exists()) {
            // The mkdirs result is ignored. If the folder can't be made, the copy below fails with
            // an IOException, which is logged, and no URI is returned.
            photoDestinationDir.mkdirs();
        }

        // Create a file destination URI that avoids clobbering other files
        String destinationPath = photoDestinationDir.getAbsolutePath();
        if (destinationPath != null) {
            destinationPath = uniqueFileName(destinationPath,
                photoFilenameNamePart, photoFilenameExtPart);
        }
        Uri destinationUri = null;
        if (destinationPath != null) {
            destinationUri = Uri.parse(destinationPath);
        }
        File photoDestinationFile = null;
        if (destinationUri != null) {
            photoDestinationFile = new File(destinationUri.getPath());
        }
        if (photoDestinationFile != null) {
            try {
                // Copy asset photo into destination
                AssetFileDescriptor photoFd = getResources().getAssets().openFd(photoAssetPath);
                copyAsset(photoFd, photoDestinationFile);
                // Broadcast to media scanner to get the image into the media store
                // From its documentation:
                //   Broadcast Action: The Media Scanner has scanned a single file and wants the
                //   Media Provider to automatically add the file to the database.
                Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    destinationUri);
                // The scan broadcast asks the media scanner to add the new file to the media
                // store. getMediaStoreUri depends on that entry or on inserting it itself.
                sendBroadcast(broadcastIntent);
            } catch (IOException e) {
                e.printStackTrace();
                destinationUri = null;
            }
        }

        return destinationUri;
    }

    /**
     * Looks up the media store entry for the given image file, inserting one if the file exists
     * @param context
     * @param imageFile
     * @return content URI of the image, or null
     */
    private static Uri getMediaStoreUri(Context context, File imageFile){
        // Looks up the image row whose DATA column equals the absolute path. If the scanner has
        // not added the file yet but it exists on disk, a new row is inserted. Returns null when
        // there is neither a row nor a file.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Builds a content URI of the form EXTERNAL_CONTENT_URI/<id>. For example, id 42 gives
                // ".../images/media/42".
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Creates a unique string result URI to save a file to external storage without clobbering
     * @param destinationDir String path to final destination of file
     * @param filename String minus extension
     * @param extension String extension including the leading dot
     * @return String file URI of a not yet existing file in the given directory
     */
    private static String uniqueFileName(String destinationDir, String filename, String extension) {
        int tries = 0;
        // The first try is the bare name. Each clash adds a counter before the extension:
        // "wallpaper.jpg", then "wallpaper1.jpg", then "wallpaper2.jpg", and so on. The loop ends
        // at the first name with no file.
        String suggestedFileName = filename + extension;
        // Create a reference to an existing or non-existing file
        File file = new File(destinationDir, suggestedFileName);
        while (file.exists()) {
            // Increment tries and build a new file reference
            tries++;
            suggestedFileName = filename + tries + extension;
            file = new File(destinationDir, suggestedFileName);
        }
        return "file://" + destinationDir + File.separator + suggestedFileName;
    }

    /**
     * Copies asset file to supplied destination
     * @param assetFd
     * @param destination
     * @throws IOException
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File destination) throws IOException {
        // Set up input and output streams
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // The 8 KB buffer is filled again on each read. Only bytesRead bytes are written, so a
            // short last read does not write stale data.
            byte[] inputBuffer = new byte[8192];
            int bytesRead = 0;

            // Copy the asset to destination
            inputStream = new BufferedInputStream(assetFd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destination));
            while ((bytesRead = inputStream.read(inputBuffer)) != -1) {
                outputStream.write(inputBuffer, 0, bytesRead);
            }
        } catch (IOException e) {
            // The exception is logged and rethrown, so copyPhotoToPictures skips the media scan
            // broadcast for a failed copy.
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed even after a failed copy. Closing the buffered output stream
            // flushes its last bytes to the file, so the copy is incomplete until this runs.
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
                if (null != outputStream) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns the asset path of the photo at the given index.
     * @param photoIndex
     * @return local path of given photo, or an empty string
     */
    private String getPhotoPath(int photoIndex) {
        String path = "";
        Resources resources = getResources();
        // Entries are asset file names relative to Gallery92796/gallery_3/. The index must be
        // within the array, or the lookup throws.
        String[] photoFiles = resources.getStringArray(R.array.Gallery92796_photo_files);
        if (!"".equals(photoFiles[photoIndex])) {
            path = "Gallery92796/gallery_3/" + photoFiles[photoIndex];
        }
        return path;
    }

    /**
     * Set the current photo as the desktop wallpaper.
     *
     * Note: This method requires android.permission.SET_WALLPAPER permission.
     */
    private void setAsWallpaper(int photoIndex) {
        if (!wallpaperEnabled) {
            return;
        }
        // From GINGERBREAD on, or when WallpaperHelper prefers it, the system "set picture as"
        // chooser is used. Below that, the asset stream goes straight to WallpaperManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
            // Use the "set picture as" chooser
            setAsPicture(photoIndex);
            return;
        }
        String photoAssetPath = getPhotoPath(photoIndex); // For setting using the asset stream
        if (photoAssetPath == "") {
            return;
        }

        // Set as current wallpaper using the ol' stream method
        try {
            // The flag is raised before setStream, so the ACTION_WALLPAPER_CHANGED broadcast that
            // follows shows the success toast.
            wallpaperSetInProgress = true;
            InputStream is = getResources().getAssets().open(photoAssetPath);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            try {
                wallpaperManager.setStream(is);
            } finally {
                is.close();
            }
            getActivityTitleForAnalytics();
            Analytics.trackEvent("Photo", "Set as wallpaper", photoAssetPath);
            Analytics.trackEvent("Photo", "Set as wallpaper");
        } catch (IOException e) {
            // The flag is cleared on failure, so a later wallpaper change from elsewhere shows no
            // success toast.
            wallpaperSetInProgress = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the photo to external storage and offers it to a "set picture as" chooser.
     *
     * @param photoIndex
     */
    private void setAsPicture(int photoIndex) {
        if (!wallpaperEnabled) {
            return;
        }
        String photoAssetPath = getPhotoPath(photoIndex); // For setting using the asset stream
        if (photoAssetPath == "") {
            return;
        }

        // wallpaperEnabled is always true here because of the check above, so the copy is named
        // "wallpaper".
        Uri destinationUri = copyPhotoToPictures(photoIndex, wallpaperEnabled);
        // The chooser gets a media store content URI rather than the file URI, together with read
        // and write grants.
        Uri pictureMediaUri = destinationUri == null ? null : getMediaStoreUri(this, new File(destinationUri.getPath()));
        if (pictureMediaUri == null) {
            return;
        }

        // Set as wallpaper using the Picture Chooser
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(pictureMediaUri, "image/*");
        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent wrapper = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
        // NEW_TASK starts the chooser in its own task.
        wrapper.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getActivityTitleForAnalytics();
        Analytics.trackEvent("Photo", "Set picture as", photoAssetPath);
        Analytics.trackEvent("Photo", "Set picture as");

        try {
            startActivity(wrapper);
        } catch (android.content.ActivityNotFoundException ex) {
            // When no activity can handle the chooser, WallpaperHelper gets first chance.
            // Otherwise the asset stream is set directly, the same way as on older versions.
            if (WallpaperHelper.hasFallback()) {
                WallpaperHelper.showFallback(this);
            } else {
                // No chooser available, so fall back to setting the wallpaper from the asset stream
                try {
                    if (photoAssetPath != "") {
                        try {
                            wallpaperSetInProgress = true;
                            InputStream is = getResources().getAssets().open(photoAssetPath);
                            try {
                                WallpaperManager.getInstance(this).setStream(is);
                            } finally {
                                is.close();
                            }
                            getActivityTitleForAnalytics();
                            Analytics.trackEvent("Photo", "Set as wallpaper", photoAssetPath);
                            Analytics.trackEvent("Photo", "Set as wallpaper");
                        } catch (IOException e) {
                            wallpaperSetInProgress = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException e) {
                    // ignored
                }
            }
        }
    }

    @Override
    public final void onItemClick(final int position) {
        try {
            // The detail activity is looked up by name. If the class is absent, the click does
            // nothing.
            Class destActivity = Class.forName("com.dranolor.ankarastyles.Gallery92796_Content");
            final Intent intent = new Intent(this, destActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads the tapped grid position from "index_position".
            intent.putExtra("index_position", position);
            Navigator.startActivity(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery92796_activity_title);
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
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        // Without this check these show anyways
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        // The group ids match those added in onCreateContextMenu: 1 for wallpaper and 3 for share.
        // Group 2 is handled without any action.
        switch (item.getGroupId()) {
            case 2:
                break;
            case 1:
                if (!wallpaperEnabled) {
                    break;
                }
                // Request code 2 is matched in onRequestPermissionsResult. selectedPosition is
                // saved so the same photo is used again once the user has answered.
                permissionRequestCode = 2;
                selectedPosition = position;
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Show an explanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.
                        String message = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener buttonClickAction =
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery92796.this,
                                                    new String[]{
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                    },
                                                    permissionRequestCode);
                                        }
                                    }
                                };
                        // Both buttons share the listener, and only BUTTON_POSITIVE goes on to the
                        // permission request.
                        new android.support.v7.app.AlertDialog.Builder(Gallery92796.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, buttonClickAction)
                                .setNegativeButton(android.R.string.cancel, buttonClickAction)
                                .create().show();
                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(this,
                                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                permissionRequestCode);
                        // The callback method gets the result of the request.
                    }
                } else {
                    setAsWallpaper(position);
                }
                break;
            case 3:
                if (!shareEnabled) {
                    break;
                }
                Intent chooserIntent = null;
                if (shareEnabled) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    String path = getPhotoPath(position);
                    if (path != "") {
                        // The share stream is a content URI for this app's FileAssetProvider,
                        // followed by the asset path. The asset is shared without being copied to
                        // storage.
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.dranolor.ankarastyles.provider.FileAssetProvider/"
                                        + path));
                        chooserIntent = Intent.createChooser(shareIntent,
                                getString(R.string.share_using));
                    }
                }
                if (chooserIntent != null) {
                    startActivity(chooserIntent);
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
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered for the whole life of the activity and unregistered in
        // onDestroy. The two calls must stay paired.
        registerReceiver(this.wallpaperReceiver, intentFilter);

        // densityClass starts at -1 and is resolved only once.
        if (densityClass == -1) {
            densityClass = DensityHelper.getDensity(this);
        }

        setToolbarTitle(R.string.Gallery92796_activity_title);

        // recycler
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Calc thumbnail boxes
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            // Determine list or grid number of item view customized dynamically
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Number of columns = Screen Width / Thumbnail Size rounding up gets more columns
            this.columnCount = display.getWidth() / this.thumbnailSize;
            // Integer division rounds down, so any remainder adds a column. Continuing the
            // example, 1000 / 300 = 3 but the exact value is 3.33, so there are 4 columns. The
            // thumbnail size then becomes 1000 / 4 = 250. A 1080x1920 display divides exactly: 3
            // columns of 360.
            if (this.columnCount < ((double) display.getWidth() / this.thumbnailSize)) {
                this.columnCount++;
            }
            // Now reallocate thumbnails evenly across the proper number of columns
            this.thumbnailSize = display.getWidth() / this.columnCount;
            // Gridview setup
            recyclerView.setHasFixedSize(true);
            // use a linear layout manager
            switch (this.layoutType) {
                case 0: // list
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: // grid
                    // GridLayoutManager uses the same columnCount that set thumbnailSize, so the
                    // cells fill the width.
                    layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // This is the adapter definition like gridview
            this.adapter = new PhotoAdapter(this, this.thumbnailSize, this);
            if (this.layoutType == 1) { // grid
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(this.adapter);
        }

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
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
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    setAsWallpaper(selectedPosition);
                }
                break;
            }
            default: {
                // Propagates requests to the parent
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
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

    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageCache imageLoader = null;

        int photoFilesArrayId = R.array.Gallery92796_photo_index_files;

        private final LayoutInflater inflater;

        Resources resources;

        String[] photoFiles;

        private int thumbnailSize;
        private ItemClickListener clickListener;

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;
            public ThumbnailHolder(View inflatedView, int thumbnailSize,
                                   ItemClickListener clickListener) {
                super(inflatedView);

                this.clickListener = clickListener;

                // Click listener
                inflatedView.setOnClickListener(this);

                // The long-press menu is attached only when it would have at least one item.
                if (wallpaperEnabled || shareEnabled) {
                    // Listener for the long-click context menu
                    inflatedView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) inflatedView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Each thumbnail is forced into a square thumbnailSize box, matching the grid
                    // column width.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (this.clickListener != null) {
                    // getAdapterPosition is read when the click happens, so it follows the
                    // holder's current position after it has been rebound.
                    final int position = this.getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo
                    info) {
                final int position = this.getAdapterPosition();
                // Menu setup
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // The item id carries the adapter position, and onContextItemSelected reads it
                    // back from there.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v, this.thumbnailSize, this.clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                BitmapDrawable drawable;
                // Prepare a task that loads the thumbnail from the asset
                String photoThumbnailPath = "Gallery92796/gallery_3/" + photoFiles[position];
                final ImageLoadTask task = new ImageLoadTask(holder.thumbnail, photoThumbnailPath);
                // Tag the view with the path it is loading
                holder.thumbnail.setTag(photoThumbnailPath);
                drawable = imageLoader.getDrawable(photoThumbnailPath, task);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    // Now make sure to clear the tag otherwise if the view
                    // gets recycled it'll load the wrong image
                    holder.thumbnail.setTag(null);
                }
            }

        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }
        public PhotoAdapter(Context context, int thumbnailSize,
                            ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
            this.resources = context.getResources();
            // The item count is the length of this array, read once when the adapter is built.
            this.photoFiles = this.resources.getStringArray(this.photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }
    }
}
