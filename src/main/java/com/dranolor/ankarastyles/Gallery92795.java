/*
 * Shows a grid of photo thumbnails read from app assets and lets the user open one, share it, or
 * set it as wallpaper from a long-press context menu. onCreate sizes square thumbnails from the
 * display and hands them to PhotoAdapter, whose ThumbnailHolder sends taps to onItemClick and
 * builds the context menu that onContextItemSelected handles by group id. Setting a wallpaper
 * first needs external storage write permission, so the chosen position waits in selectedItemId
 * until onRequestPermissionsResult resumes the work. The wallpaper is applied either through a
 * "set as" chooser after copying the asset into the public Pictures folder, or directly through
 * WallpaperManager, and the wallpaperPending flag lets WallpaperReceiver show a success toast when
 * the system reports the change.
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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

public class Gallery92795 extends AndromoActivity implements ItemClickListener {
    /**
     * Fixed once at class load from the feature flag; it is static so ThumbnailHolder can read it
     * when deciding whether to attach a context menu and which entries to add.
     */
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    private static boolean canShare = true;

    /**
     * Shared by every instance; isParentReachable queries it with the "material" key.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    PhotoAdapter photoAdapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Set to 2 before a permission request; the rationale dialog reads it when it requests, and
     * onRequestPermissionsResult acts only on code 2.
     */
    int permissionRequestCode;
    /**
     * Adapter position picked from the context menu, kept so the wallpaper can still be set after
     * the asynchronous permission grant.
     */
    private int selectedItemId;
    /**
     * -1 marks "not computed yet"; onCreate fills it in once.
     */
    int densityClass = -1;
    private int unusedId = -1;

    /**
     * True between a direct WallpaperManager call and the WALLPAPER_CHANGED broadcast, so only
     * changes started here produce the success toast; it is reset when the call fails with
     * IOException.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing, and 0 or any other value selects a plain vertical list.
     */
    private int layoutType = 1;

    /**
     * Copies the asset for the position into the public Pictures/"Ankara Styles" folder and asks the
     * media scanner to index it. Returns the file URI of the copy, or null when the photo has no
     * path or the copy fails.
     */
    private Uri copyPhotoToPictures(int position, boolean asWallpaper) {
        String photoPath = getPhotoPath(position);
        File file = null;
        if (photoPath != "") {
            Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // The extension keeps its dot, so "dress.png" gives ".png", while a name with no
                // dot gives "".
                String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                // For a wallpaper the base name becomes "wallpaper" but the source extension is
                // kept, so "dress.png" is saved as wallpaper.png, or as wallpaper1.png if that
                // name is taken.
                if (asWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                        fileName = "wallpaper";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }
                // API 8 and later use the public Pictures directory; older releases build the same
                // path by hand under the external storage root.
                File directory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ankara Styles") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ankara Styles");
                // The mkdirs result is not checked; if the folder cannot be made, the write below
                // fails with an IOException and the method returns null.
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String absolutePath = directory.getAbsolutePath();
                String uniqueFilePath = absolutePath != null ? uniqueFilePath(absolutePath, fileName, extension) : null;
                Uri fileUri = uniqueFilePath != null ? Uri.parse(uniqueFilePath) : null;
                if (fileUri != null) {
                    file = new File(fileUri.getPath());
                }
                if (file != null) {
                    try {
                        // AssetManager.openFd throws an IOException for assets stored compressed;
                        // that lands in the catch and makes the result null.
                        copyStream(getResources().getAssets().openFd(photoPath), file);
                        // The scan request lets gallery apps index the copy; findOrInsertMediaUri
                        // still inserts a row itself in case the scan has not finished.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        fileUri = null;
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    /**
     * Finds the media store image row whose DATA column equals the file's absolute path and builds
     * its content URI from _ID. When there is no row, it inserts one holding only DATA, but only
     * if the file exists on disk; otherwise it returns null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
            }
        } finally {
            // The finally block also runs when the try returns early, so the cursor is closed on
            // every path.
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!file.exists()) {
            return null;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    private static String uniqueFilePath(String baseFileName, String newFileName, String fileExtension) {
        String fileName = newFileName + fileExtension;
        File file = new File(baseFileName, fileName);
        int i = 0;
        // Append a counter until the name is not taken yet.
        while (file.exists()) {
            i++;
            fileName = newFileName + i + fileExtension;
            file = new File(baseFileName, fileName);
        }
        return "file://" + baseFileName + File.separator + fileName;
    }

    /**
     * Copies the asset into the file in 8 KB chunks until read reports end of stream (-1). Errors
     * during the copy or while closing are printed and rethrown to the caller. The input is closed
     * before the output.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * The position must be within the photo_files array. An empty entry yields "", which every caller
     * treats as "no photo".
     */
    private String getPhotoPath(int position) {
        String[] stringArray = getResources().getStringArray(R.array.Gallery92795_photo_files);
        // An entry such as "x.jpg" becomes "Gallery92795/gallery_2/x.jpg", which is the same
        // prefix PhotoAdapter uses for thumbnails.
        if (!"".equals(stringArray[position])) {
            return "Gallery92795/gallery_2/" + stringArray[position];
        }
        return "";
    }

    /**
     * On Gingerbread and later, or when the helper prefers a chooser, this defers to setPicture.
     * Only the remaining case writes the asset straight into WallpaperManager.
     */
    private void setWallpaper(int position) {
        if (!canSetWallpaper) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
            setPicture(position);
            return;
        }
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            try {
                // Set before setStream so the WALLPAPER_CHANGED broadcast, which may arrive
                // quickly, finds the flag raised.
                this.wallpaperPending = true;
                InputStream stream = getResources().getAssets().open(photoPath);
                try {
                    WallpaperManager.getInstance(this).setStream(stream);
                } finally {
                    // Closes the stream even when setStream throws; an IOException from either
                    // call reaches the catch, which lowers the flag again.
                    stream.close();
                }
                // The returned title is discarded here.
                getActivityTitleForAnalytics();
                Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                Analytics.trackEvent("Photo", "Set as wallpaper");
            } catch (IOException e) {
                this.wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Copies the asset out, resolves a media store content URI for the copy, and offers an
     * ACTION_ATTACH_DATA chooser so the user picks the app that applies the picture. If no
     * activity can take the chooser, it uses the helper's fallback if there is one, or else the
     * direct WallpaperManager path.
     */
    private void setPicture(int position) {
        if (!canSetWallpaper) {
            return;
        }
        String photoPath = getPhotoPath(position);
        if (photoPath == "") {
            return;
        }
        // canSetWallpaper is always true at this point because of the guard above, so the copy is
        // always named "wallpaper" plus the source extension.
        Uri copiedUri = copyPhotoToPictures(position, canSetWallpaper);
        Uri mediaUri = copiedUri == null ? null : findOrInsertMediaUri(this, new File(copiedUri.getPath()));
        // Returns quietly when the copy failed or no media row could be found or created.
        if (mediaUri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(mediaUri, "image/*");
        intent.putExtra("mimeType", "image/*");
        // The receiving app gets read and write access to the media URI for this request only.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
        // NEW_TASK lets the chooser start its own task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivityTitleForAnalytics();
        Analytics.trackEvent("Photo", "Set picture as", photoPath);
        Analytics.trackEvent("Photo", "Set picture as");
        try {
            startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            // If the fallback exists it replaces the direct path entirely.
            if (WallpaperHelper.hasFallback()) {
                WallpaperHelper.showFallback(this);
                return;
            }
            try {
                if (photoPath != "") {
                    try {
                        // This repeats setWallpaper's direct path, including the pending flag that
                        // drives the success toast.
                        this.wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                        Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException e1) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (NullPointerException e2) {
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        try {
            Class<?> cls = Class.forName("com.dranolor.ankarastyles.Gallery92795_Content");
            Intent intent = new Intent(this, cls);
            // CLEAR_TOP reuses an existing detail screen instead of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.startActivity(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery92795_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Parent activity class names come from the activity_000_classes resource array.
     */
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
    public boolean onContextItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == -1) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            case 1:
                if (canSetWallpaper) {
                    this.permissionRequestCode = 2;
                    this.selectedItemId = itemId;
                    // If permission is already granted, the wallpaper is set at once. Otherwise a
                    // rationale dialog or a direct request follows, and both return true, leaving
                    // the work to onRequestPermissionsResult.
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialogInterface, int which) {
                                    // Any other button leaves the permission unrequested.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery92795.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery92795.this.permissionRequestCode);
                                    }
                                }
                            };
                            // OK and Cancel share one listener; only OK starts the request.
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            return true;
                        }
                        // Uses the literal 2, which equals permissionRequestCode set above.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        return true;
                    }
                    setWallpaper(itemId);
                    return true;
                }
                break;
            case 2:
                // Group 2 has no action and ends in the final return true.
                break;
            case 3:
                if (canShare) {
                    Intent intent = null;
                    if (canShare) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String photoPath = getPhotoPath(itemId);
                        if (photoPath != "") {
                            // The share URI is the provider authority followed by the asset path,
                            // for example ".../FileAssetProvider/Gallery92795/gallery_2/x.jpg";
                            // the MIME type is always image/jpeg.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.dranolor.ankarastyles.provider.FileAssetProvider/" + photoPath));
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            // With no photo path no chooser is shown, but the menu event still
                            // counts as handled.
                            intent = null;
                        }
                    } else {
                        intent = null;
                    }
                    if (intent != null) {
                        startActivity(intent);
                        return true;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }
        // Groups 1, 2 and 3 report the event as handled even when nothing was started.
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        if (this.densityClass == -1) {
            this.densityClass = DensityHelper.getDensity(this);
        }
        setToolbarTitle(R.string.Gallery92795_activity_title);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            Display defaultDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Worked case for 1080x1920: min(360, 640) = 360, columns = 1080 / 360 = 3, and
            // ceil(3.0) adds nothing, so the size stays 1080 / 3 = 360. For 1920x1080: min(640,
            // 360) = 360, 1920 / 360 = 5, and ceil(5.33) = 6 bumps columns to 6.
            this.thumbnailSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
            this.columnCount = defaultDisplay.getWidth() / this.thumbnailSize;
            // Adds a column when the width does not divide evenly, so partial thumbnails are never
            // left over.
            if (this.columnCount < Math.ceil((double) defaultDisplay.getWidth() / this.thumbnailSize)) {
                this.columnCount++;
            }
            // Recomputed from the final column count so the tiles span the width; in the landscape
            // case 1920 / 6 = 320.
            this.thumbnailSize = defaultDisplay.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.photoAdapter = new PhotoAdapter(this, this.thumbnailSize, this);
            if (this.layoutType == 1) {
                // Spacing is added only in grid mode.
                this.recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.photoAdapter);
        }
        // Loaded again in onDelayedAdLoad into the same container.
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
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other codes go to the superclass. For code 2, an empty result (a cancelled request) or a
        // denial does nothing, and a grant resumes the stored position.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setWallpaper(this.selectedItemId);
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
        // The layout is expected to hold the recycler id; onCreate skips list setup when it is
        // absent.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Thumbnails are named by the photo_index_files array, while full photos come from photo_files
     * through getPhotoPath. Every adapter position is also used as an index into photo_files, so
     * that array must be at least as long as this one.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageCache = null;
        private ItemClickListener clickListener;
        String[] photoNames;
        int photoFilesArrayId = R.array.Gallery92795_photo_index_files;
        Resources resources;
        private int thumbSize;
        private final LayoutInflater inflater;

        public PhotoAdapter(Context context, int thumbSize, ItemClickListener itemClickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoNames = this.resources.getStringArray(this.photoFilesArrayId);
            this.thumbSize = thumbSize;
            this.clickListener = itemClickListener;
        }

        @Override
        public final int getItemCount() {
            return this.photoNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) viewHolder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                String path = "Gallery92795/gallery_2/" + this.photoNames[position];
                ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail, path);
                thumbnailHolder.thumbnail.setTag(path);
                BitmapDrawable drawable = this.imageCache.getDrawable(path, imageLoadTask);
                if (drawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(drawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Each item is inflated without being attached to its parent; the RecyclerView
            // attaches it itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new ThumbnailHolder(view, this.thumbSize, this.clickListener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private ItemClickListener clickListener;
            ImageView thumbnail = null;

            /**
             * Every click goes to the listener. A context menu is attached only when at least one
             * action is enabled, and the thumbnail is forced to a square of thumbSize pixels.
             */
            public ThumbnailHolder(View itemView, int thumbSize, ItemClickListener itemClickListener) {
                super(itemView);
                this.clickListener = itemClickListener;
                itemView.setOnClickListener(this);
                if (Gallery92795.canSetWallpaper || Gallery92795.canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (this.clickListener != null) {
                    // RecyclerView returns -1 for a holder with no current position; the value is
                    // passed on unchanged.
                    int adapterPosition = getAdapterPosition();
                    this.clickListener.onItemClick(adapterPosition);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes the menu item id, and the group ids 1 and 3 are the ones
                // onContextItemSelected switches on.
                int adapterPosition = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery92795.canSetWallpaper) {
                    contextMenu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery92795.canShare) {
                    contextMenu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Inner class, so it reads and clears the activity's own wallpaperPending flag. Clearing it
     * after one toast keeps later wallpaper changes made elsewhere from showing the message.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery92795.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery92795.this.wallpaperPending = false;
            }
        }
    }
}
