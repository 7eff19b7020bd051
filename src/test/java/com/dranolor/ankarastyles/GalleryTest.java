/*
 * Runs three checks once per gallery row from Galleries.all(): the grid of thumbnails and their
 * spacing, the photo detail screen opened from the grid along with its up button, and the
 * gallery's own up button. Native graphics mode makes bitmaps decode real pixels, so images shown
 * on screen can be compared with freshly decoded assets. Thumbnails and the detail photo load off
 * the main thread, so those checks wait through Galleries.waitFor before comparing.
 */
package com.dranolor.ankarastyles;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In each gallery: the grid of photos, the photo detail and the up button.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    private final Class<? extends AppCompatActivity> galleryClass;
    private final String folder;
    private final int titleId;
    private final String[] photos;

    /**
     * Receives the five columns of a parameter row in order. Only the class, folder, title and
     * photo array are kept.
     */
    public GalleryTest(String name, Class<? extends AppCompatActivity> galleryClass, String folder, int titleId, int photosId) {
        this.galleryClass = galleryClass;
        this.folder = folder;
        this.titleId = titleId;
        // The file names from the row's string array. Index i is the photo expected in cell i.
        this.photos = org.robolectric.RuntimeEnvironment.getApplication().getResources().getStringArray(photosId);
    }

    /**
     * Names each run "Gallery" plus column 0, for example Gallery92794.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}")
    public static Collection<Object[]> galleries() {
        return Galleries.all();
    }

    @Test
    public void showsItsTitleAndASquareCellForEachPhoto() throws Exception {
        AppCompatActivity gallery = Galleries.open(galleryClass);

        // The title comes from the gallery's title resource and is read back from its action bar.
        assertEquals(gallery.getString(titleId), gallery.getSupportActionBar().getTitle());
        // The ad network's stand-in serves no ad and hides the slot that the gallery hands it.
        assertEquals(View.GONE, gallery.findViewById(R.id.contentAdLayout).getVisibility());
        RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
        // One grid cell per name in the photo array.
        assertEquals(photos.length, recycler.getAdapter().getItemCount());
        // A 320 px wide display: a third of it is 106 px, rounded up to 4 columns of 80 px.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // 4 dp between neighbouring cells, at the default density of 1.
        assertEquals(4, Galleries.cell(gallery, 1).getLeft() - Galleries.cell(gallery, 0).getRight());
        // Every cell is reached through Galleries.cell, so every photo must be laid out on the
        // test display.
        for (int i = 0; i < photos.length; i++) {
            final ImageView thumbnail = (ImageView) Galleries.cell(gallery, i).findViewById(R.id.thumbnail);
            // 80 px matches the column width in the comment above.
            assertEquals(80, thumbnail.getLayoutParams().width);
            assertEquals(80, thumbnail.getLayoutParams().height);
            // Waits because the thumbnail arrives only after its load task posts the decoded
            // image.
            Galleries.waitFor(() -> thumbnail.getDrawable() != null);
            // Compares pixels with a fresh decode of the same asset, so the cell at i shows
            // photos[i].
            assertTrue(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().sameAs(Galleries.assetBitmap(folder + photos[i])));
        }
    }

    @Test
    public void tapOpensThatPhotoWhoseUpLeadsBack() throws Exception {
        AppCompatActivity gallery = Galleries.open(galleryClass);

        // Tapping the second cell must start its detail screen with index 1.
        Galleries.cell(gallery, 1).performClick();
        Intent detail = shadowOf(gallery).getNextStartedActivity();
        // The detail class is named after the gallery with "_Content" added, for example
        // Gallery92794_Content.
        assertEquals(galleryClass.getName() + "_Content", detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("index_position", -1));

        // Building the activity with the tapped intent lets its getIntent() carry index_position
        // 1.
        AppCompatActivity content = (AppCompatActivity) Robolectric.buildActivity(
                Class.forName(detail.getComponent().getClassName()).asSubclass(AppCompatActivity.class), detail).setup().get();
        assertEquals(gallery.getString(titleId), content.getSupportActionBar().getTitle());
        final ImageView photo = (ImageView) content.findViewById(R.id.photo);
        // The detail photo is loaded asynchronously too, unless a cached drawable is shown at
        // once; waiting covers both cases.
        Galleries.waitFor(() -> photo.getDrawable() != null);
        assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().sameAs(Galleries.assetBitmap(folder + photos[1])));

        // Clicking home runs the base class's up handling: start parent index 0 with CLEAR_TOP,
        // then finish().
        shadowOf(content).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(content).getNextStartedActivity();
        assertEquals(galleryClass.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // finish() marks the detail screen as finishing, so it leaves the back stack.
        assertTrue(content.isFinishing());
    }

    @Test
    public void upLeadsToTheStart() {
        AppCompatActivity gallery = Galleries.open(galleryClass);

        // The same up handling on a gallery must lead to the start screen.
        shadowOf(gallery).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(gallery.isFinishing());
    }
}
