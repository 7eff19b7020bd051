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

/**
 * Photo index activity for directory Gallery92794
 */
public class Gallery92794 extends AndromoActivity implements ItemClickListener {
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    int densityClass = -1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoGridAdapter adapter;
    private int lastIndex = -1;

    private boolean wallpaperPending = false;
    int permissionRequestCode; //The request code used for requesting storage access
    private int pendingItemId; //Context menu item ID for which permission is pending
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutMode = 1;

    /**
     * Root directory of assets for this activity
     */
    private static final String PHOTO_FILE_ROOT = "Gallery92794/";

    /**
     * Helper function for exporting a photo to external storage (i.e. for setting as wallpaper, etc.)
     *
     * @param index        Index of the photo to export
     * @param forWallpaper If true, photo will be exported as "wallpaper" with its original extension, otherwise, the original name will be used
     * @return Uri that points to the exported file
     */
    private Uri exportPhoto(int index, boolean forWallpaper) {
        Uri sourceUri;
        String photoPath = getPhotoPath(index);
        // Stays null when the asset path is empty, no target file could be set up or the copy
        // fails. Callers then get null back.
        Uri targetUri = null;
        if (photoPath != "") {
            sourceUri = Uri.parse(photoPath);
            if (sourceUri != null) {
                //Get original file name
                String sourceFileName = sourceUri.getLastPathSegment();
                // The extension runs from the last dot to the end of the name, so "a.b.jpg" yields
                // ".jpg".
                String fileExtension = sourceFileName.contains(".") ? sourceFileName.substring(sourceFileName.lastIndexOf(".")) : "";
                //If file is going to be set as wallpaper, assign the name "wallpaper", otherwise use original name
                if (forWallpaper) {
                    if (sourceFileName != null && !"".equals(sourceFileName)) {
                        fileExtension = sourceFileName.contains(".") ? sourceFileName.substring(sourceFileName.lastIndexOf(".")) : "";
                        sourceFileName = "wallpaper";
                    } else {
                        sourceFileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else if (sourceFileName == null || "".equals(sourceFileName)) {
                    sourceFileName = "image";
                    fileExtension = ".jpg";
                }

                //Ensure that external application directory exists
                File applicationDir;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    applicationDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Ankara Styles");
                } else {
                    //API levels under 8 don't have Environment.getExternalStoragePublicDirectory
                    applicationDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ankara Styles");
                }

                //Create the application directory if it does not exist
                if (!applicationDir.exists()) {
                    applicationDir.mkdirs();
                }

                //Ensure that target file name does not already exist
                String baseDirectory = applicationDir.getAbsolutePath();
                String targetFilePath = null;
                if (baseDirectory != null) {
                    targetFilePath = uniqueFileName(baseDirectory, sourceFileName, fileExtension);
                }

                //Set up target uri & target file object to write contents to
                File targetFile = null;
                if (targetFilePath != null) {
                    targetUri = Uri.parse(targetFilePath);
                    if (targetUri != null) {
                        targetFile = new File(targetUri.getPath());
                    }
                }

                //Attempt to copy file
                try {
                    if (targetFile != null) {
                        copyAsset(getResources().getAssets().openFd(photoPath), targetFile);
                        //Notify system that new file is available (Media scanner)
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    targetUri = null;
                }
            }
        }

        //Default case
        return targetUri;
    }

    /**
     * Converts a file Uri to media Uri.
     *
     * @return Converted media uri, or null if the file does not exist.
     */
    private static Uri getMediaStoreUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        // Looks up an existing MediaStore row by its file path. If the file exists but is not
        // indexed yet, a new row is inserted for it.
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else {
                if (imageFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    return context.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    // No file and no MediaStore row means there is no URI to hand to other apps.
                    return null;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Helper function for generating a unique file name after appending an integer to the requested name
     *
     * @param directoryPath The folder in which the file will be saved
     * @param fileName      The file name prefix to use
     * @param fileExtension The extension of the file to save
     * @return URI containing full path of the suggested unique filename
     */
    private static String uniqueFileName(String directoryPath, String fileName, String fileExtension) {
        int i = 0;
        String suggestedFileName = fileName + fileExtension;
        File suggestedFile = new File(directoryPath, suggestedFileName);
        // Tries name+ext first, then name1+ext, name2+ext and so on until a free name is found.
        // For example, wallpaper.jpg exists, so wallpaper1.jpg is tried next.
        while (suggestedFile.exists()) {
            i++;
            suggestedFileName = fileName + i + fileExtension;
            suggestedFile = new File(directoryPath, suggestedFileName);
        }

        return "file://" + directoryPath + File.separator + suggestedFileName;
    }

    /**
     * Copies an asset file to its destination file
     *
     * @param afd    Asset file descriptor
     * @param toFile Destination file
     * @throws IOException
     */
    private static void copyAsset(AssetFileDescriptor afd, File toFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        // do the file copy
        try {
            // Copies in 8 KB chunks until read() returns -1 at the end of the asset.
            final byte data[] = new byte[1024 * 8];
            input = new BufferedInputStream(afd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(toFile));

            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw (e);
        } finally {
            // close the files
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw (e);
            }
        }
    }

    /**
     * Returns the asset path for the selected photo.
     *
     * @param index Index of the selected photo. This value is used for looking up the file path in the array of photos.
     * @return asset path for the photo
     */
    private String getPhotoPath(int index) {
        String[] fileList = getResources().getStringArray(R.array.Gallery92794_photo_files);

        // The index is a position in the photo file array, so it must be within the array bounds.
        if (!"".equals(fileList[index])) {
            return PHOTO_FILE_ROOT + "gallery_1/" + fileList[index];
        } else {
            return "";
        }
    }

    /**
     * Helper method for setting a photo as wallpaper.<br>
     * Below API level 9 the wallpaper is set directly, unless the chooser is to be used; otherwise
     * the "Set Picture As" chooser is shown.
     *
     * @param index Index of the photo to use as src for this action
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            // From API 9 on, or when the chooser is requested, the user picks the target through
            // "Set Picture As". Otherwise the wallpaper is set directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
                setPictureAs(index);
            } else {

                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        // Set before setStream so that WallpaperChangeReceiver shows the success
                        // toast when the change broadcast arrives. It is reset on failure so an
                        // unrelated change shows no toast.
                        wallpaperPending = true;
                        InputStream imageStream = getResources().getAssets().open(photoPath);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        try {
                            wpm.setStream(imageStream);
                        } finally {
                            imageStream.close();
                        }

                        //Analytics
                        getActivityTitleForAnalytics();
                        Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery92794.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Exports the photo and shows the "Set Picture As" chooser. If no activity can handle it,
     * falls back to setting the wallpaper directly.
     *
     * @param index Index of the photo to use as src for this action
     */
    private void setPictureAs(int index) {
        if (wallpaperEnabled) {
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                // The photo is exported under the "wallpaper" name because wallpaperEnabled is true
                // on this path.
                Uri uri = exportPhoto(index, wallpaperEnabled);
                // Other apps receive a MediaStore content URI rather than the raw file path.
                Uri mediaUri = uri == null ? null : getMediaStoreUri(this, new File(uri.getPath()));
                if (mediaUri != null) {
                    Intent it = new Intent(Intent.ACTION_ATTACH_DATA);
                    it.setDataAndType(mediaUri, "image/*");
                    it.putExtra("mimeType", "image/*");
                    // The flags give the receiving app access to the content URI.
                    it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(it, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //Launch & track for stats
                    getActivityTitleForAnalytics();
                    Analytics.trackEvent("Photo", "Set picture as", photoPath);
                    Analytics.trackEvent("Photo", "Set picture as");
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        //Fall back to default wallpaper setting method
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            try {
                                if (photoPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream imageStream = getResources().getAssets().open(photoPath);
                                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                                        try {
                                            wpm.setStream(imageStream);
                                        } finally {
                                            imageStream.close();
                                        }
                                        //Analytics
                                        getActivityTitleForAnalytics();
                                        Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                                        Analytics.trackEvent("Photo", "Set as wallpaper");
                                    } catch (IOException ioExc) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery92794.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                //Ignored
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int index) {
        try {
            // The detail activity is looked up by name. If it is absent, a thumbnail click does
            // nothing.
            Class<?> detailClass = Class.forName("com.dranolor.ankarastyles.Gallery92794_Content");
            Intent indexIntent = new Intent(this, detailClass);
            // CLEAR_TOP reuses an existing detail activity already in the back stack instead of
            // stacking another copy.
            indexIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The detail activity reads the chosen position under the "index_position" key.
            indexIntent.putExtra("index_position", index); //Sends selected photo index to the next activity
            Navigator.startActivity(this, indexIntent);
        } catch (ClassNotFoundException e) {
            //Detail class was not found - fail silently
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery92794_activity_title);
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
        return parentChecker.isReachable(Gallery92794.this, "material");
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
        // The item ID carries the adapter position and the group ID selects the action. These
        // match the menu.add calls in onCreateContextMenu: 1 is wallpaper and 3 is share.
        final int index = item.getItemId();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1: //Set as wallpaper
                    if (Gallery92794.wallpaperEnabled) {
                        // Request code 2 must match the case in onRequestPermissionsResult.
                        // Otherwise the result goes to the superclass and the wallpaper is never
                        // set.
                        permissionRequestCode = 2;
                        // The position is stored because, when permission must be asked first, the
                        // wallpaper is set later in onRequestPermissionsResult.
                        pendingItemId = index;
                        final int permissionCheck = ContextCompat.checkSelfPermission(Gallery92794.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // When the system suggests a rationale, a dialog explains the need
                            // first. Permission is requested only if the user presses the positive
                            // button.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery92794.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String alertMsg = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery92794.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(Gallery92794.this).setMessage(alertMsg).setPositiveButton(android.R.string.ok, alertListener).setNegativeButton(android.R.string.cancel, alertListener).create().show();
                            } else {
                                //Request the permission directly
                                ActivityCompat.requestPermissions(Gallery92794.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

                                //Rest of the conditional block takes place in onRequestPermissionsResult
                            }
                        } else {
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    return true;
                case 2:
                    return true;
                case 3: //Share
                    if (Gallery92794.shareEnabled) {
                        Intent shareIntent = null;
                        if (Gallery92794.shareEnabled) {
                            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            String photoPath = getPhotoPath(index);
                            if (photoPath != "") {
                                // Shares the file through the app's FileAssetProvider under its
                                // asset path, so no copy to external storage is needed.
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.dranolor.ankarastyles.provider.FileAssetProvider/" + photoPath));
                                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            }
                        }

                        // No chooser is shown when the photo entry has no path.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }

            //Default
            return super.onContextItemSelected(item);
        }

        //Default
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Listen for wallpaper changes
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        //Density-specific initialization
        if (densityClass == -1) {
            densityClass = DensityHelper.getDensity(this);
        }

        setToolbarTitle(R.string.Gallery92794_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            //Calculate optimal thumbnail dimensions based on device display
            WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();

            // Thumbnails start at a third of the shorter screen side, then the column count is
            // rounded up so the cells fill the whole width. For example, 1000x1920 gives 333 px, 3
            // columns, 3 < 3.003 so 4 columns, and then 1000/4 = 250 px per thumbnail.
            thumbnailSize = Math.min(screenWidth / 3, screenHeight / 3);
            columnCount = screenWidth / thumbnailSize;
            if (columnCount < ((double) screenWidth) / thumbnailSize) {
                columnCount++;
            }

            // Recompute the size from the final column count so the columns span the screen width
            // exactly. A 1080 px wide screen with 3 columns keeps 360 px.
            thumbnailSize = screenWidth / columnCount;
            // Fixed size is valid because the item count comes from a fixed resource array.
            recyclerView.setHasFixedSize(true);

            // 0 selects a list and 1 a grid. Any other value falls back to a list. Spacing
            // decoration is added only for the grid.
            switch (layoutMode) {
                case 0: //List
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: //Grid
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoGridAdapter(this, thumbnailSize, this);

            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        //Load ad
        LinearLayout contentAdLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);

        // The ad goes into contentAdLayout. onDelayedAdLoad reloads it into the same container.
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        //Reload ad
        LinearLayout contentAdLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

    /**
     * Handle the permission request result from context menu
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position stored when the context menu item was chosen.
                    setAsWallpaper(pendingItemId);
                }
                break;
            }
            default:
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
     * Custom adapter for thumbnails in photo index
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        Resources resources;

        int fileListId = R.array.Gallery92794_photo_index_files;
        String[] photoFiles;
        private int thumbSize; //Thumbnail size in pixels
        private ImageCache imageLoader = null;
        private ItemClickListener clickListener;


        /**
         * Initializes the adapter.
         *
         * @param context
         * @param thumbnailSize Thumbnail size in pixels
         * @param listener      Receives thumbnail clicks
         */
        public PhotoGridAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            // Thumbnails come from a separate index file array, but they share a position with the
            // photo file array used for the detail view and export.
            photoFiles = resources.getStringArray(fileListId);
            thumbSize = thumbnailSize;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                String imageUri = Gallery92794.PHOTO_FILE_ROOT + "gallery_1/" + photoFiles[position];
                ImageLoadTask imageLoadTask = new ImageLoadTask(viewHolder.thumbnail, imageUri);
                // The tag records which image URI this view is waiting for. It is cleared when a
                // cached drawable is applied at once.
                viewHolder.thumbnail.setTag(imageUri);
                BitmapDrawable thumbnail = imageLoader.getDrawable(imageUri, imageLoadTask);
                if (thumbnail != null) {
                    viewHolder.thumbnail.setImageDrawable(thumbnail);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, thumbSize, clickListener);
        }

        /**
         * Custom view holder class for re-usable photo views
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public PhotoViewHolder(View itemView, int thumbWidth, ItemClickListener itemClickListener) {
                //Constructor parameters
                super(itemView);
                listener = itemClickListener;

                //Other initializations
                itemView.setOnClickListener(this);

                // The long-press menu is attached only when at least one action, wallpaper or
                // share, is enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Every thumbnail is a square of the width computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, thumbWidth));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition gives the current position of this recycled holder, not
                    // the one it was created for.
                    int pos = getAdapterPosition();
                    listener.onItemClick(pos);
                }
            }

            /**
             * Create a context menu for the selected thumbnail.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                //Display the context menu
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Broadcast receiver for catching wallpaper change events
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            //Only reported if a wallpaper setting operation was started here
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false; //Wallpaper setting operation is no longer considered active
            }
        }
    }
}
