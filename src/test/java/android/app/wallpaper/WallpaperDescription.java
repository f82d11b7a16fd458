package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this class of Android 36 in its methods, and
 * the SDK 35 jar lacks it, so WallpaperManager can't load without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
