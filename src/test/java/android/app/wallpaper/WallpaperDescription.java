package android.app.wallpaper;

/**
 * Robolectric's wallpaper shadow names this API 36 type, which SDK 35 lacks; without it the
 * shadow cannot load and WallpaperManager fails to initialise.
 */
public final class WallpaperDescription {
}
