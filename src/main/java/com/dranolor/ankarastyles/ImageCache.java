package com.dranolor.ankarastyles;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The photos decoded from the assets, kept by asset path; one cache per process.
 */
public final class ImageCache {
    private static ImageCache instance;

    /**
     * Capacity is an eighth of the maximum heap, in bytes. With a 64 MB heap, about 8 MB of
     * bitmaps stay cached.
     */
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                    // Counts bytes so that entries match the byte capacity above. Returning 1
                    // would turn the limit into an entry count.
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache() {
    }

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * @return the drawable already loaded for the asset path, or null after starting the task
     * that loads it
     */
    BitmapDrawable getDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            // Each miss executes the task it was given. Callers need a fresh task per call,
            // because an AsyncTask executes only once.
            task.execute();
        }
        return drawable;
    }

    void putDrawable(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
