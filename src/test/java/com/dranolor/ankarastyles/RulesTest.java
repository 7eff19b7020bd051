package com.dranolor.ankarastyles;

import android.app.Application;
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
 * Rules the jobs rest on, beside their main paths.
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

        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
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

    @Test
    public void theProviderRefusesAPathThatIsNoAsset() {
        Uri missing = Uri.parse("content://com.dranolor.ankarastyles.provider.FileAssetProvider/Gallery92794/gallery_1/none.jpg");
        assertThrows(FileNotFoundException.class, () -> app.getContentResolver().openInputStream(missing));
    }
}
