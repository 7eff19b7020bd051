/*
 * Ties the photo detail screen to Gallery92796: its class as up target, asset folder, photo-name
 * array and title.
 */
package com.dranolor.ankarastyles;

/**
 * Photo detail activity for directory Gallery92796
 */
public class Gallery92796_Content extends PhotoDetailActivity {
    public Gallery92796_Content() {
        super(Gallery92796.class, "Gallery92796/gallery_3/", R.array.Gallery92796_photo_files,
                R.string.Gallery92796_activity_title);
    }
}
