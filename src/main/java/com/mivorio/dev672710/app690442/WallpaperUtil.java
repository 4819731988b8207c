/*
 * Asks the package manager whether any app handles image attach or wallpaper picker intents, and
 * opens the picker.
 */
package com.mivorio.dev672710.app690442;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperUtil {
    private WallpaperUtil() {
    }

    /** Some app takes ACTION_ATTACH_DATA for an image. */
    public static boolean canUseChooser() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** Some app is a wallpaper picker. */
    public static boolean canOpenPicker() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openPicker(Activity activity) {
        // The chooser lets the user pick among all wallpaper pickers. canOpenPicker tells whether
        // any exist; with none, startActivity throws ActivityNotFoundException.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }

    private static boolean isHandled(Intent intent) {
        // Flags of 0 count every matching activity, and an empty list means nothing would handle
        // the intent. The call needs the MivorioApplication instance.
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
