/*
 * Stand-in for the ad network, which can't be had here: it serves no ad and hides the empty
 * ad slot.
 */
package com.dranolor.ankarastyles;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {
    static void loadAd(Activity activity, LinearLayout adLayout) {
        adLayout.setVisibility(View.GONE);
    }
}
