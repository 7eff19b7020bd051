/*
 * Shows the app's bundled asset photos as a grid of square thumbnails and opens a detail activity
 * when one is tapped. A long press opens a context menu that can set the photo as wallpaper or
 * share it, and the menu item id carries the adapter position. For wallpaper, the storage
 * permission is checked or requested first. setAsWallpaper then either copies the asset to the
 * public Pictures folder and offers it through a "set as" chooser, or streams it straight into
 * WallpaperManager. The wallpaperSetPending flag is shared with a broadcast receiver that lives
 * from onCreate to onDestroy; it shows a success toast when the next wallpaper-changed broadcast
 * arrives after this screen set one.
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

public class Gallery92801 extends AndromoActivity
        implements ItemClickListener {
    /**
     * Computed once when the class loads. It gates the wallpaper menu entry, setAsWallpaper and
     * setPhotoAs, and it is passed to exportPhoto as the wallpaper flag.
     */
    private static final boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static final boolean shareEnabled = true;
    /**
     * Shared by all instances; isParentReachable asks it whether the "material" parent can be
     * reached.
     */
    private static final AndromoActivity.ParentChecker parentChecker =
            new AndromoActivity.ParentChecker();

    // Layout manager
    protected RecyclerView.LayoutManager layoutManager;
    // RecyclerView
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    /**
     * -1 means the density has not been read yet, so onCreate fetches it once per instance.
     */
    int densityClass = -1;

    private int selectedIndex = -1;
    /**
     * Group ids tag the context menu entries so onContextItemSelected can tell the actions apart.
     * The item id itself carries the photo's adapter position.
     */
    private static final int BASE_GROUP_WALLPAPER = 1;
    private static final int BASE_GROUP_DUMMY = 2;
    private static final int BASE_GROUP_SHARE = 3;

    /**
     * Set to true just before this activity writes a wallpaper. The receiver clears it after
     * showing its toast, and an IOException clears it too, so a wallpaper change made by another
     * app shows no toast.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Both values are derived from the display size in onCreate. itemSize becomes the square
     * thumbnail edge in pixels.
     */
    private int itemSize = 0;
    private int columnCount = 0;

    private static final int LAYOUT_LIST = 0;
    private static final int LAYOUT_GRID = 1;
    /**
     * Starts as grid, so onCreate builds a GridLayoutManager with columnCount columns and adds
     * spacing decoration.
     */
    private int layoutType = LAYOUT_GRID;

    /**
     * Export a photo to the external storage
     *
     * @param position  Photo position in the original list
     * @param wallpaper If set, names the exported file as a wallpaper
     * @return Uri of the exported file or null if it failed
     */
    private Uri exportPhoto(int position, boolean wallpaper) {
        // The relative asset path for this position, or "" when its array entry is empty.
        String fileName = getPhotoPath(position);
        File writeFile = null;
        if (fileName == "") {
            return null;
        }
        Uri source = Uri.parse(fileName);
        if (source == null)
            return null;

        File path;
        String safeFileNamePrefix = "";
        String safeFileNameSuffix = "";
        // For an asset path like "Gallery92801/gallery_6/a.png", the last segment is "a.png" and
        // the suffix becomes ".png".
        String sourceName = source.getLastPathSegment();
        int extPosition = sourceName.lastIndexOf(".");
        // If the name has no dot, lastIndexOf gives -1 and the name has no extension.
        safeFileNameSuffix = extPosition < 0 ? "" : sourceName.substring(extPosition);

        // Wallpaper exports are named "wallpaper" plus the source extension, for example
        // "wallpaper.png". An empty source name falls back to ".jpg".
        if (wallpaper) {
            if (sourceName == null || "".equals(sourceName)) {
                safeFileNamePrefix = "wallpaper";
                safeFileNameSuffix = ".jpg";
            } else {
                extPosition = sourceName.lastIndexOf(".");
                safeFileNameSuffix = extPosition < 0 ? "" : sourceName.substring(extPosition);
                safeFileNamePrefix = "wallpaper";
            }
        } else {
            if (sourceName == null || "".equals(sourceName)) {
                safeFileNamePrefix = "image";
                safeFileNameSuffix = ".jpg";
            } else {
                safeFileNamePrefix = sourceName;
            }
        }

        // From API 8 the public Pictures directory comes from the platform. Older devices get a
        // Pictures path built under the external storage root. In both cases the app's subfolder
        // is created when it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            path = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator +
                    "Ankara Styles");
        } else {
            path = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "Pictures" + File.separator + "Ankara Styles");
        }
        if (!path.exists()) {
            path.mkdirs();
        }
        String storagePath = path.getAbsolutePath();
        String targetPath = null;
        if (storagePath != null) {
            targetPath = uniqueFilePath(storagePath,
                    safeFileNamePrefix, safeFileNameSuffix);
        }

        Uri target = null;
        if (targetPath != null) {
            target = Uri.parse(targetPath);
            if (target != null) {
                writeFile = new File(target.getPath());
            }
        }

        // When the copy fails the IOException is logged and null is returned.
        if (writeFile != null) {
            AssetManager assetManager = getResources().getAssets();
            AssetFileDescriptor fd;
            try {
                // openFd throws an IOException for an asset it cannot open as a descriptor. The
                // catch below turns that into a null result, just like a failed copy.
                fd = assetManager.openFd(fileName);
                copyAsset(fd, writeFile);
                // Asks the media scanner to index the new file so gallery and wallpaper apps can
                // find it.
                Intent scannerIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, target);
                sendBroadcast(scannerIntent);
            } catch (IOException e) {
                e.printStackTrace();
                target = null;
            }
        }
        return target;
    }

    /**
     * Maps a file on external storage to a MediaStore content URI, so a chooser can hand other
     * apps a content URI rather than a file path. Returns null when the file is not indexed and
     * does not exist.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();

        // try to get media store uri for this file first
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{filePath}, null);
        Uri uri = null;
        // A file already indexed by the scanner is looked up by its DATA path and addressed by its
        // _ID.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // An indexed row with _ID 42 gives EXTERNAL_CONTENT_URI + "/42".
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {
            // not in the media store yet, so insert this file
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
            // The row is inserted with only its DATA path. This covers a scan started by
            // exportPhoto that has not finished yet.
            uri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed on both branches, after the id has been read from it.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    private static String uniqueFilePath(String location, String filePrefix,
                                         String filePostfix) {
        String fileName = filePrefix + filePostfix;
        File file = new File(location, fileName);
        int suffix = 0;
        while (file.exists()) {
            suffix++;
            fileName = filePrefix + suffix + filePostfix;
            file = new File(location, fileName);
        }
        return "file://" + location + File.separator + fileName;
    }

    /**
     * Copies the asset bytes into writeFile in 8 KB chunks until read returns -1. Errors are
     * logged and rethrown to the caller.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor,
                                  File writeFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            int bytesRead;
            inputStream = new BufferedInputStream(
                    assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(
                    writeFile));
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            // Closing the buffered output stream flushes its last partial buffer, so the file is
            // only complete after this close.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Reads the photo-files array on each call. The position must lie inside that array, and the
     * result is a path relative to the assets root.
     */
    private String getPhotoPath(int position) {
        String[] files = getResources().getStringArray(R.array.Gallery92801_photo_files);
        // An empty entry yields "", which callers treat as "no photo".
        if (!"".equals(files[position])) {
            return "Gallery92801/gallery_6/" + files[position];
        }
        return "";
    }

    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        // On API 9 and later, or when WallpaperHelper prefers a chooser, the work goes to
        // setPhotoAs. Only older devices reach the direct stream below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
            setPhotoAs(position);
            return;
        }
        String fileName = getPhotoPath(position);
        if (fileName == "") {
            return;
        }
        try {
            // The flag is raised before setStream, because setting the wallpaper triggers the
            // wallpaper-changed broadcast that the receiver checks.
            wallpaperSetPending = true;
            InputStream is = getResources().getAssets().open(fileName);
            try {
                WallpaperManager.getInstance(this).setStream(is);
            } finally {
                is.close();
            }
            getActivityTitleForAnalytics();
            Analytics.trackEvent("Photo",
                    "Set as wallpaper", fileName);
            Analytics.trackEvent("Photo",
                    "Set as wallpaper");
        } catch (IOException e) {
            // Clearing the flag keeps a later wallpaper change made by another app from showing
            // the success toast.
            wallpaperSetPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Exports the asset, resolves its MediaStore URI and starts an ACTION_ATTACH_DATA chooser, so
     * the user picks which app applies the picture. It returns without doing anything when the
     * photo entry is empty, the export fails or no media URI is found.
     */
    private void setPhotoAs(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        String fileName = getPhotoPath(position);
        if (fileName == "") {
            return;
        }

        // wallpaperEnabled is true here because of the early return above, so the export is named
        // "wallpaper" plus the extension.
        Uri exportUri = exportPhoto(position, wallpaperEnabled);
        // exportPhoto returns null when the copy fails, and then no chooser is shown.
        if (exportUri == null) {
            return;
        }
        File exportFile = new File(exportUri.getPath());
        Uri contentUri = findOrInsertMediaUri(this, exportFile);
        if (contentUri != null) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(contentUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // The read and write grants let whichever app the user picks open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(intent,
                    getString(R.string.set_as_chooser_title));
            // Lets the chooser be started from this activity as a new task.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            Analytics.trackEvent("Photo",
                    "Set picture as", fileName);
            Analytics.trackEvent("Photo",
                    "Set picture as");
            try {
                startActivity(chooserIntent);
            } catch (ActivityNotFoundException anfex) {
                // When no activity can handle the chooser, a WallpaperHelper fallback is shown if
                // one exists. Otherwise the asset is streamed straight into WallpaperManager, just
                // as setAsWallpaper does on old devices.
                if (WallpaperHelper.hasFallback()) {
                    WallpaperHelper.showFallback(this);
                    return;
                }
                // No activity can take the picture, set it as wallpaper directly
                try {
                    wallpaperSetPending = true;
                    InputStream is = getResources().getAssets().open(fileName);
                    try {
                        WallpaperManager.getInstance(this).setStream(is);
                    } finally {
                        is.close();
                    }
                    getActivityTitleForAnalytics();
                    Analytics.trackEvent("Photo",
                            "Set as wallpaper", fileName);
                    Analytics.trackEvent("Photo",
                            "Set as wallpaper");
                } catch (IOException e) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                } catch (NullPointerException e) {
                    // ignored
                }
            }
        }
    }

    /**
     * Click event handler for an item in the main list.
     *
     * @param position Position of the item in the list that was clicked.
     */
    @Override
    public final void onItemClick(int position) {
        // The detail activity is loaded by name through reflection and receives the tapped
        // position as "index_position". CLEAR_TOP reuses an instance already on the back stack. A
        // missing class means nothing opens.
        Class itemActivity = null;

        try {
            itemActivity = Class.forName("com.dranolor.ankarastyles.Gallery92801_Content");
            Intent i = new Intent(this, itemActivity);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", position);
            Navigator.startActivity(this, i);
        } catch (ClassNotFoundException e) {

        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Title string under which this screen reports analytics events.
        return getString(R.string.Gallery92801_activity_title);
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
     * Returns the full names of the parent activity classes.
     *
     * @return Array of strings containing parent activity class full names.
     */
    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a shared string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability of the parent is decided by parentChecker for the "material" style.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Called as part of the activity lifecycle when an activity is going
     * into the background, but has not (yet) been killed.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called after {@link #onCreate} &mdash; or after {@link #onRestart} when
     * the activity had been stopped, but is now again being displayed to the
     * user.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. Both must stay in step, or the platform reports
        // a leaked receiver or an unregister of an unknown receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Back key press event handler.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id is the adapter position stored by PhotoViewHolder.onCreateContextMenu, and the
     * group id picks the action.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        Intent shareIntent;

        switch (item.getItemId()) {
            // getAdapterPosition gives -1 when the holder is not bound to a position. Such items
            // go to the superclass and are not treated as photos.
            case -1:
                return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case BASE_GROUP_WALLPAPER:
                if (wallpaperEnabled) {
                    // Code 2 matches the case handled in onRequestPermissionsResult.
                    // pendingPosition keeps the photo while the permission request runs
                    // asynchronously.
                    permissionRequestCode = 2;
                    pendingPosition = itemID;
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(Gallery92801.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // We don't have permission so prompt the user
                        if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery92801.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String text = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int whichButton) {
                                    if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery92801.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                    }
                                }
                            };
                            // The same listener serves both buttons, and only the positive button
                            // goes on to request the permission.
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(text).setPositiveButton(android.R.string.ok, ocl).setNegativeButton(android.R.string.cancel, ocl).create().show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(Gallery92801.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    } else {
                        // With the permission already granted, the wallpaper is set at once.
                        setAsWallpaper(pendingPosition);
                    }
                }
                return true;
            case BASE_GROUP_DUMMY:
                // Nothing to do for this group
                return true;
            case BASE_GROUP_SHARE:
                if (shareEnabled) {
                    shareIntent = null;

                    if (shareEnabled) {
                        // Share the image file through the asset content provider
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        // The MIME type is fixed at image/jpeg whatever the asset's extension.
                        shareIntent.setType("image/jpeg");
                        String fileName = getPhotoPath(itemID);
                        if (fileName != "") {
                            // The stream URI is the file asset provider's authority with the
                            // relative asset path appended, so the receiving app reads the asset
                            // through that provider.
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.dranolor.ankarastyles.provider.FileAssetProvider/"
                                            + fileName));
                            shareIntent =
                                    Intent.createChooser(shareIntent,
                                            getString(R.string.share_using));
                        } else {
                            // An empty photo entry leaves the intent null, so nothing is started.
                            shareIntent = null;
                        }
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Request code passed to requestPermissions. It is set to 2 before each storage request.
     */
    private int permissionRequestCode;
    /**
     * Position of the picture waiting for the storage permission.
     */
    private int pendingPosition;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The position comes from pendingPosition, which was saved before the request
                    // because the callback carries no position.
                    setAsWallpaper(pendingPosition);
                }
                return;
            }
            default: {
                // Request codes other than 2 belong to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Called when the activity is becoming visible to the user.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Called when the activity is no longer visible to the user, because another
     * activity has been resumed and is covering this one. This may happen because
     * one activity is being started, an existing one is being brought in front
     * of this one, or this one is being destroyed.
     */
    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register receiver
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before anything else, so the receiver is live before any wallpaper can be set
        // from this screen.
        registerReceiver(wallpaperReceiver, intentFilter);

        if (densityClass == -1) {
            densityClass = DensityHelper.getDensity(this);
        }

        setToolbarTitle(R.string.Gallery92801_activity_title);

        // Get a handle of the RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Check we got a handle before going further
        if (recyclerView != null) {
            // Manipulate the screen dimensions to set calculated item size
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            // Use a third of the smaller screen side
            int idealItemSize = display.getWidth() / 3;
            // The item size is a third of the smaller screen side. For a 1080x1920 display,
            // width/3 = 360 and height/3 = 640, so 360 is kept.
            if (idealItemSize > display.getHeight() / 3) {
                idealItemSize = display.getHeight() / 3;
            }

            // Calculate column count
            columnCount = display.getWidth() / idealItemSize;
            // Rounds the column count up when the width is not an exact multiple. A 1000 px width
            // with ideal size 333 gives 3 by integer division but 3.003 as a double, so there are
            // 4 columns and itemSize = 1000/4 = 250.
            if (columnCount < (double) display.getWidth() / idealItemSize)
                columnCount++;

            // Set the calculated column size
            itemSize = display.getWidth() / columnCount;

            // Item sizes do not depend on content, so RecyclerView can skip re-measuring itself
            // when the data changes.
            recyclerView.setHasFixedSize(true);

            // Set layout manager based on the layout type
            switch (layoutType) {
                case LAYOUT_LIST: // 0
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_GRID:  // 1
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // And finally, link the RecyclerView with an adapter
            adapter = new PhotoAdapter(this, itemSize, this);
            // Add item decoration if it is a grid list
            if (layoutType == LAYOUT_GRID) {
                // Grid cells get spacing from SpacingDecoration with a value of 4.0F.
                recyclerView.addItemDecoration(new SpacingDecoration(
                        this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Load the content ad
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Fills the content ad container. onDelayedAdLoad loads into the same container again.
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * An inner, non-static class, so it reads and clears the owning activity's wallpaperSetPending
     * flag. The toast appears only for a change this activity started.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    @Override
    protected void setContentView() {
        // Inflates the index layout that holds the recycler and contentAdLayout views onCreate
        // looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Photo list adapter
     */
    public static final class PhotoAdapter
            extends RecyclerView.Adapter {
        /**
         * Thumbnails are read from the photo-index-files array, while getPhotoPath reads the
         * photo-files array. The same position indexes both arrays.
         */
        String[] fileNames;
        int fileArrayId = R.array.Gallery92801_photo_index_files;
        private int thumbnailSize;
        private ItemClickListener clickListener;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;

        /**
         * Caches the inflater, the shared ImageCache instance and the resources. thumbnailSize
         * becomes each holder's square edge.
         */
        public PhotoAdapter(Context context, int thumbnailSize,
                            ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(fileArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder itemHolder = (PhotoViewHolder) holder;
            if (itemHolder != null && itemHolder.thumbnail != null) {
                // Thumbnails use the same asset folder prefix as getPhotoPath.
                String url = "Gallery92801/gallery_6/" + fileNames[position];
                ImageLoadTask task = new ImageLoadTask(itemHolder.thumbnail, url);
                // The tag records which asset path this view is waiting for. It is cleared below
                // when the cache hands back a drawable at once.
                itemHolder.thumbnail.setTag(url);
                // The load task is handed to the cache together with the path. A drawable returned
                // right away is shown immediately.
                BitmapDrawable drawable = imageCache.getDrawable(url, task);
                if (drawable != null) {
                    itemHolder.thumbnail.setImageDrawable(drawable);
                    itemHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the square size and the activity as its click listener.
            return new PhotoViewHolder(itemView, thumbnailSize, clickListener);
        }

        public static final class PhotoViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            private ItemClickListener listener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View v, int thumbnailSize, ItemClickListener listener) {
                super(v);
                this.listener = listener;
                v.setOnClickListener(this);
                // Registers the context menu when either action is enabled. Since shareEnabled is
                // true, every holder registers it.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square thumbnailSize x thumbnailSize cell, which matches the
                    // columns computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The position may be -1 when the holder is not bound, and it is passed on to
                    // onItemClick as it is.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);

                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id, which onContextItemSelected reads
                // back as the photo index.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(BASE_GROUP_WALLPAPER, position, 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(BASE_GROUP_SHARE, position, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }
    }
}
