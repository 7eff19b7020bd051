/*
 * Starts whatever activity the manifest marks as the launcher, found through the package manager's
 * launch intent rather than by a named class. It then checks the row count, each row's title in
 * the order of Galleries.all(), that tapping each row starts the matching gallery, and that the
 * toolbar carries no up arrow.
 */
package com.dranolor.ankarastyles;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher screen lists the seven galleries and a tap opens that gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void listsTheGalleriesAndATapOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity start = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs the work posted during setup, so the list has laid out its rows before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) start.findViewById(R.id.list);
        assertEquals(7, list.getCount());
        int i = 0;
        for (Object[] gallery : Galleries.all()) {
            // Column 3 of a gallery row is its title resource.
            assertEquals(start.getString((Integer) gallery[3]), ((TextView) list.getChildAt(i)).getText().toString());
            shadowOf(list).performItemClick(i++);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // gallery its own tap started.
            assertEquals(((Class<?>) gallery[1]).getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        }
        // The toolbar has no navigation icon because Dashboard turns home-as-up off.
        assertNull(((Toolbar) start.findViewById(R.id.toolbar)).getNavigationIcon());
    }
}
