package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its methods; SDK 35
 * lacks it, so without this empty class the shadow, and with it WallpaperManager, can't load.
 */
public final class WallpaperDescription {
}
