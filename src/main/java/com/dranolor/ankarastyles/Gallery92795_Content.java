/*
 * Ties the photo detail screen to Gallery92795: its class as up target, asset folder, photo-name
 * array and title.
 */
package com.dranolor.ankarastyles;

/**
 * Photo detail activity for directory Gallery92795
 */
public class Gallery92795_Content extends PhotoDetailActivity {
    public Gallery92795_Content() {
        super(Gallery92795.class, "Gallery92795/gallery_2/", R.array.Gallery92795_photo_files,
                R.string.Gallery92795_activity_title);
    }
}
