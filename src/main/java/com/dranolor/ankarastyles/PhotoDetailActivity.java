/*
 * Subclasses pass the gallery class, asset folder, photo-name array and title through the
 * constructor, and onCreate uses them to build the asset path of the photo at the index the intent
 * carries. A cached drawable is shown at once; otherwise ImageLoadTask fills the view later. The
 * view's tag holds the path it still waits for, and the task compares the tag with its own path
 * before drawing. Up returns to the gallery class, which is the single parent entry.
 */
package com.dranolor.ankarastyles;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one photo of a gallery in full: the one at the "index_position" that the gallery sends.
 */
public abstract class PhotoDetailActivity extends AndromoActivity {
    /**
     * One checker shared by all detail screens; it holds no state of its own.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    private final Class<?> galleryClass;
    private final String photoFolder;
    private final int photoFilesId;
    private final int titleId;

    /**
     * @param photoFolder asset folder of the photos, ending with a slash
     */
    protected PhotoDetailActivity(Class<?> galleryClass, String photoFolder, int photoFilesId, int titleId) {
        this.galleryClass = galleryClass;
        this.photoFolder = photoFolder;
        this.photoFilesId = photoFilesId;
        this.titleId = titleId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);
        // Falls back to 0, the first photo, when the intent has no extra; an index past the
        // array's end throws when the array is read below.
        int index = getIntent().getIntExtra("index_position", 0);
        // The folder ends with a slash, so "Gallery92794/gallery_1/" plus a file name gives that
        // asset's path, which is also the cache key.
        String path = photoFolder + getResources().getStringArray(photoFilesId)[index];
        ImageView photo = (ImageView) findViewById(R.id.photo);
        // The tag is set before the lookup so that a load started by getDrawable finds the view
        // still waiting for this path when it finishes.
        photo.setTag(path);
        BitmapDrawable drawable = ImageCache.getInstance(this).getDrawable(path, new ImageLoadTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // On a cache hit the tag is cleared, so the view no longer counts as waiting for any
            // photo.
            photo.setTag(null);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_detail_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // True only when the app theme string equals "material" and the parent array is non-empty;
        // here the array always holds one name.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The base class's up handling starts the entry at index 0 with CLEAR_TOP.
        return new String[]{galleryClass.getName()};
    }
}
