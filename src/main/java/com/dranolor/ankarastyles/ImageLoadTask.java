package com.dranolor.ankarastyles;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo from the assets off the main thread, hands it to ImageCache and shows it in
 * the view, if the view still waits for that photo.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        // Runs off the main thread. Try-with-resources closes the stream even when decoding fails.
        try (InputStream stream = imageView.getContext().getAssets().open(assetPath)) {
            return new BitmapDrawable(imageView.getResources(), BitmapFactory.decodeStream(stream));
        } catch (IOException e) {
            e.printStackTrace();
            // A missing asset yields null. onPostExecute ignores null, so the view stays without a
            // photo.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        // Cached even when the view has moved on, so the next request for this path hits the
        // cache.
        ImageCache.getInstance(imageView.getContext()).putDrawable(assetPath, drawable);
        // A recycled view that now waits for another photo keeps its tag and is left alone.
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as no longer waiting, as PhotoDetailActivity also
            // does on a cache hit.
            imageView.setTag(null);
        }
    }
}
