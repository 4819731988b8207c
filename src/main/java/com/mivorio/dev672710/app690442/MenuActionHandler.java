/*
 * Static menu helpers: the shared Up handling and a counter that hands out menu group ids.
 */
package com.mivorio.dev672710.app690442;

import android.app.Activity;
import android.view.MenuItem;

public final class MenuActionHandler {
    /** Groups 1 to 3 belong to the photo context menus. */
    private static int nextGroup = 4;

    private MenuActionHandler() {
    }

    /** Handles the Up item by finishing the activity; any other item is left to the caller. */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen. Returning true marks the item consumed, while false lets the
            // caller try its own items.
            activity.finish();
            return true;
        }
        return false;
    }

    public static synchronized int nextMenuGroup(Activity activity) {
        // Returns 4, 5, 6 and so on, one per call and never repeated within the process. The
        // activity argument is not used.
        return nextGroup++;
    }
}
