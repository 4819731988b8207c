/*
 * Routes screen starts through one static method that calls Activity.startActivity.
 */
package com.mivorio.dev672710.app690442;

import android.app.Activity;
import android.content.Intent;

public final class Navigator {
    private Navigator() {
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
