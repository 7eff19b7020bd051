/*
 * Routes screen changes through one static call that hands the intent to the activity's own
 * startActivity.
 */
package com.dranolor.ankarastyles;

import android.app.Activity;
import android.content.Intent;

/**
 * Moves between the app's screens.
 */
public final class Navigator {
    static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
