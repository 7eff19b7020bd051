/*
 * Host fix, not app code: Robolectric 4.18.1's wallpaper shadow names this SDK 36 class, which
 * SDK 35 lacks; this empty class lets WallpaperManager run under Robolectric on SDK 35.
 */
package android.app.wallpaper;

/**
 * Only the class's presence matters, so it needs no members.
 */
public final class WallpaperDescription {
}
