/*
 * Stand-in for the ad network, which can't be had here: it loads no ad, and the ad containers stay
 * empty.
 */
package com.mivorio.dev672710.app690442;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdManager {
    private AdManager() {
    }

    public static void addAdView(Activity activity, LinearLayout layout) {
    }

    public static void onActivityCreated() {
    }

    public static void loadContentAd(Activity activity, LinearLayout layout) {
    }
}
