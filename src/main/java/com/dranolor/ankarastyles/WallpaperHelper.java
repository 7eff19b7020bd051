package com.dranolor.ankarastyles;

import android.app.Activity;
import android.content.Intent;

/**
 * How a photo is set as wallpaper: the galleries use the "set picture as" chooser from API 9 on
 * and, where no app takes it, set the wallpaper directly, as no fallback picker is used.
 */
public final class WallpaperHelper {
    static boolean prefersChooser() {
        return false;
    }

    static boolean hasFallback() {
        return false;
    }

    /**
     * Opens the system wallpaper picker.
     */
    static void showFallback(Activity activity) {
        // Throws ActivityNotFoundException when no installed app handles ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
