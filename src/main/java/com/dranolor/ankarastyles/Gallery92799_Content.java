/*
 * Ties the photo detail screen to Gallery92799: its class as up target, asset folder, photo-name
 * array and title.
 */
package com.dranolor.ankarastyles;

/**
 * Photo detail activity for directory Gallery92799
 */
public class Gallery92799_Content extends PhotoDetailActivity {
    public Gallery92799_Content() {
        super(Gallery92799.class, "Gallery92799/gallery_5/", R.array.Gallery92799_photo_files,
                R.string.Gallery92799_activity_title);
    }
}
