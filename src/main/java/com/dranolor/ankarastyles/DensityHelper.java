package com.dranolor.ankarastyles;

import android.content.Context;

/**
 * Returns dpi, such as 160 for scale 1, not the scale factor.
 */
public final class DensityHelper {
    /**
     * @return the display's density in dots per inch
     */
    static int getDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
