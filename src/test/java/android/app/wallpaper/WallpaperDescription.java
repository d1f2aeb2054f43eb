package android.app.wallpaper;

/**
 * The host's part: Robolectric 4.18.1's WallpaperManager shadow names this SDK 35 class, which its android-all
 * jar lacks; without it any WallpaperManager call fails in the tests.
 */
public final class WallpaperDescription {
}
