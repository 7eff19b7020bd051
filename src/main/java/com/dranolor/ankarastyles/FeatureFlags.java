package com.dranolor.ankarastyles;

/**
 * Switches for the app's optional features.
 */
public final class FeatureFlags {
    /**
     * Always false, so the wallpaper feature stays on.
     */
    static boolean isWallpaperDisabled() {
        return false;
    }
}
