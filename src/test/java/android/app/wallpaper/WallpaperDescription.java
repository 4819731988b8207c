/*
 * Test-only stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in
 * its method signatures, and the SDK 35 android-all jar lacks it, so WallpaperManager could not
 * load under Robolectric without it. Nothing calls it.
 */
package android.app.wallpaper;

/**
 * Has no members, because only the class's name has to resolve.
 */
public final class WallpaperDescription {
}
