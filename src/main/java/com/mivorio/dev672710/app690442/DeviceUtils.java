/*
 * Static helpers that read the display size and orientation from a Context's resources, for sizing
 * grid columns.
 */
package com.mivorio.dev672710.app690442;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** The shorter side of the display in pixels: the width that the app has in portrait. */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The minimum is the same in either orientation: a 1080 by 1920 display gives 1080 in
        // portrait and in landscape.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /** In landscape a grid takes more columns of about the portrait width. */
    public static boolean shouldAdaptColumns(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
