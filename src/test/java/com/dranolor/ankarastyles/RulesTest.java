/*
 * Robolectric tests for edge cases the screens depend on, each building its own objects against
 * the shared test application. They check four things: a finished image load must not fill a view
 * whose tag has since changed, the up button is unreachable in two cases, choosing gallery entries
 * when entry 1 is empty starts no activity, and the asset provider refuses a path with no asset
 * behind it.
 */
package com.dranolor.ankarastyles;

import android.Manifest;
import android.app.Application;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the screens rest on, beside their main paths.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aRecycledViewNeverShowsThePhotoLoadedForItsOldCell() throws Exception {
        ImageView view = new ImageView(app);
        ImageLoadTask task = new ImageLoadTask(view, "Gallery92794/gallery_1/photo_3.jpg");
        // The view is rebound to another photo before the load ends.
        view.setTag("Gallery92794/gallery_1/photo_1.jpg");

        // get() blocks until the background load ends, and idling the main looper then runs any
        // work posted back to the main thread before the asserts.
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The drawable stays null because the tag now names photo_1, not the photo_3 the task was
        // built for, and the tag itself is left untouched.
        assertNull(view.getDrawable());
        assertEquals("Gallery92794/gallery_1/photo_1.jpg", view.getTag());
    }

    @Test
    public void theUpButtonNeedsTheAppsThemeAndAParent() {
        Gallery92794 gallery = Galleries.open(Gallery92794.class);
        AndromoActivity.ParentChecker checker = new AndromoActivity.ParentChecker();

        assertFalse(checker.isReachable(gallery, "holo"));
        assertFalse(checker.isReachable(Galleries.open(Dashboard.class), "material"));
    }

    /**
     * Gallery92794 whose photo array has an empty entry at position 1, a new string as resources
     * hand it out.
     */
    public static class GalleryWithAnEmptyEntry extends Gallery92794 {
        /**
         * Built lazily on the first call and cached, so every later call returns the same wrapped
         * Resources.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            final Resources base = super.getResources();
            if (resources == null) {
                // Reuses the base assets, metrics and configuration so that only getStringArray
                // behaves differently.
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        String[] entries = base.getStringArray(id);
                        if (id == R.array.Gallery92794_photo_files) {
                            // This assumes the array has at least two entries; otherwise the write
                            // throws.
                            entries[1] = new String();
                        }
                        return entries;
                    }
                };
            }
            return resources;
        }
    }

    @Test
    public void anEmptyPhotoEntryIsNoPhotoToSetOrShare() {
        // The storage permission is granted first, so the outcome turns on the entries rather than
        // on a permission check.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GalleryWithAnEmptyEntry gallery = Galleries.open(GalleryWithAnEmptyEntry.class);

        Galleries.choose(gallery, 0);
        Galleries.choose(gallery, 1);
        // Passes only if neither choice started an activity.
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void theProviderRefusesAPathThatIsNoAsset() {
        // none.jpg has no matching asset, so opening it through the resolver must throw
        // FileNotFoundException.
        Uri missing = Uri.parse("content://com.dranolor.ankarastyles.provider.FileAssetProvider/Gallery92794/gallery_1/none.jpg");
        assertThrows(FileNotFoundException.class, () -> app.getContentResolver().openInputStream(missing));
    }
}
