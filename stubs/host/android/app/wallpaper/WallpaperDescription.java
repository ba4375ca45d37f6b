/*
 * Stand-in for a framework class that Android SDK 35 lacks: Robolectric 4.18.1's WallpaperManager
 * shadow names it in its method signatures, so without it no WallpaperManager call runs on SDK 35.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
