// Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its methods, and SDK 35
// lacks it: without a class of this name the shadow, and so WallpaperManager, fails to load.
package android.app.wallpaper;

/**
 * Only the class's name is needed, so an empty body suffices.
 */
public final class WallpaperDescription {
}
