/*
 * Ties the photo detail screen to Gallery92805: its class as up target, asset folder, photo-name
 * array and title.
 */
package com.dranolor.ankarastyles;

/**
 * Photo detail activity for directory Gallery92805
 */
public class Gallery92805_Content extends PhotoDetailActivity {
    public Gallery92805_Content() {
        super(Gallery92805.class, "Gallery92805/gallery_8/", R.array.Gallery92805_photo_files,
                R.string.Gallery92805_activity_title);
    }
}
