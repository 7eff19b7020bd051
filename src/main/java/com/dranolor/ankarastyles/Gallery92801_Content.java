/*
 * Ties the photo detail screen to Gallery92801: its class as up target, asset folder, photo-name
 * array and title.
 */
package com.dranolor.ankarastyles;

/**
 * Photo detail activity for directory Gallery92801
 */
public class Gallery92801_Content extends PhotoDetailActivity {
    public Gallery92801_Content() {
        super(Gallery92801.class, "Gallery92801/gallery_6/", R.array.Gallery92801_photo_files,
                R.string.Gallery92801_activity_title);
    }
}
