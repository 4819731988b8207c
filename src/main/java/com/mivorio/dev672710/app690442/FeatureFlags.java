/*
 * Checks one device policy: whether the user may set the wallpaper.
 */
package com.mivorio.dev672710.app690442;

import android.app.WallpaperManager;
import android.os.Build;

public final class FeatureFlags {
    private FeatureFlags() {
    }

    /** True when this device's user may not set the wallpaper. */
    public static boolean isRestricted() {
        // The permission check exists only from API 24, so older devices always count as
        // unrestricted. The call needs MivorioApplication.onCreate to have run.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }
}
