/*
 * Ties the photo detail screen to Gallery92794: its class as up target, asset folder, photo-name
 * array and title.
 */
package com.dranolor.ankarastyles;

/**
 * Photo detail activity for directory Gallery92794
 */
public class Gallery92794_Content extends PhotoDetailActivity {
    public Gallery92794_Content() {
        super(Gallery92794.class, "Gallery92794/gallery_1/", R.array.Gallery92794_photo_files,
                R.string.Gallery92794_activity_title);
    }
}
