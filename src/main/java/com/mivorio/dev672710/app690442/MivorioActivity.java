/*
 * Sets the lifecycle order that every screen follows. The theme is set in onCreate before the
 * window is built, a subclass then calls initialize to set its layout and title, and onResume
 * refreshes ads only for screens that report being configured. Subclasses supply the content
 * layout, title, type and class list, and use the boolean hooks to switch the options menu, the
 * detail theme and ad refreshing.
 */
package com.mivorio.dev672710.app690442;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

/**
 * Base of the app's screens: picks the theme, lays out the content and titles it, and refreshes the
 * ad slot on resume when the ad setting names an ad.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /** Reads the ad setting that a screen is given. */
    public static class ConfigHelper {
        /** True when the setting names an ad; "none" names none. */
        public boolean check(Activity activity, String adSetting) {
            // A null setting counts as naming an ad, because only the exact string "none" returns
            // false.
            return !"none".equals(adSetting);
        }
    }

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract String getActivityType();

    protected abstract void setContentLayout();

    protected boolean isContentActivity() {
        return false;
    }

    protected boolean isOptionEnabled() {
        return true;
    }

    protected boolean isConfigured() {
        return false;
    }

    protected int getThemeStyle() {
        // Content screens take the detail theme, and every other screen takes the app theme.
        return isContentActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate, which builds the window decor from the current
        // theme.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    /**
     * onCreate does not call this. Subclasses call it after super.onCreate, as
     * MivorioRecyclerActivity does.
     */
    protected void initialize() {
        setContentLayout();
        setTitle(getActivityTitle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isConfigured defaults to false, and refreshAds is empty here, so a refresh happens only
        // where both are overridden.
        if (isConfigured()) {
            refreshAds();
        }
    }

    public void refreshAds() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning false keeps the options menu from being shown.
        return isOptionEnabled();
    }
}
