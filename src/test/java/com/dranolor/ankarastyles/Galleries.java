/*
 * Holds the parameter rows shared by the parameterized tests, plus the steps they repeat: opening
 * a screen, reaching a grid cell, choosing from a cell's long-press menu, polling until
 * asynchronous work lands, and reading an asset as raw bytes or as a decoded bitmap. Everything is
 * static, and each helper works on the main looper of the Robolectric test.
 */
package com.dranolor.ankarastyles;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the seven galleries as the tests' parameters, and what the tests do with them.
 */
final class Galleries {
    private Galleries() {
    }

    /**
     * Name, gallery class, asset folder, title, photo array.
     */
    static Collection<Object[]> all() {
        // Each row's column order must match the constructor parameters of GalleryTest and
        // PhotoActionsTest. Column 0 also fills the "Gallery{0}" run names.
        return Arrays.asList(new Object[][]{
                {"92794", Gallery92794.class, "Gallery92794/gallery_1/", R.string.Gallery92794_activity_title, R.array.Gallery92794_photo_files},
                {"92795", Gallery92795.class, "Gallery92795/gallery_2/", R.string.Gallery92795_activity_title, R.array.Gallery92795_photo_files},
                {"92796", Gallery92796.class, "Gallery92796/gallery_3/", R.string.Gallery92796_activity_title, R.array.Gallery92796_photo_files},
                {"92797", Gallery92797.class, "Gallery92797/gallery_4/", R.string.Gallery92797_activity_title, R.array.Gallery92797_photo_files},
                {"92799", Gallery92799.class, "Gallery92799/gallery_5/", R.string.Gallery92799_activity_title, R.array.Gallery92799_photo_files},
                {"92801", Gallery92801.class, "Gallery92801/gallery_6/", R.string.Gallery92801_activity_title, R.array.Gallery92801_photo_files},
                {"92805", Gallery92805.class, "Gallery92805/gallery_8/", R.string.Gallery92805_activity_title, R.array.Gallery92805_photo_files},
        });
    }

    static <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start, resume and visible, and idling then
        // runs work posted on the main looper.
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The grid cell at that position, laid out.
     */
    static View cell(Activity gallery, int position) {
        RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
        // Returns a view holder only for a position that is laid out on screen; for any other
        // position the null holder makes this line throw.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Long-presses the second cell and picks the menu item.
     */
    static AlertDialog choose(Activity gallery, int item) {
        // Always cell 1, the second photo. PhotoActionsTest builds its expected asset path from
        // the same index.
        cell(gallery, 1).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(item);
        // Idles so that work posted by the chosen item runs before the caller checks its results.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /**
     * Lets background work and the main looper run until the condition holds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart (about 5 s), idling the main looper each time so
        // results posted from background threads are delivered.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold when polling ends.
        assertTrue(condition.getAsBoolean());
    }

    static byte[] assetBytes(String path) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            // Raw bytes, for exact comparison with files copied or served by the app.
            return in.readAllBytes();
        }
    }

    static Bitmap assetBitmap(String path) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            // A decoded bitmap, for comparing pixels with Bitmap.sameAs.
            return BitmapFactory.decodeStream(in);
        }
    }
}
