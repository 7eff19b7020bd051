/*
 * Ties the photo detail screen to Gallery92797: its class as up target, asset folder, photo-name
 * array and title.
 */
package com.dranolor.ankarastyles;

/**
 * Photo detail activity for directory Gallery92797
 */
public class Gallery92797_Content extends PhotoDetailActivity {
    public Gallery92797_Content() {
        super(Gallery92797.class, "Gallery92797/gallery_4/", R.array.Gallery92797_photo_files,
                R.string.Gallery92797_activity_title);
    }
}
