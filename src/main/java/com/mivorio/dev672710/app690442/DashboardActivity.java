/*
 * Abstract base for dashboard screens, configured by subclasses through two flags: whether to hide
 * the action bar and whether to show an ad. On creation it either hides the action bar or finds
 * this class's position among the names from getActivityClasses. It then adds the ad view when
 * asked and notifies AdManager. The options menu combines an inflated dashboard menu with a share
 * item. Share starts the share intent; other items go to MenuActionHandler before the default
 * handling.
 */
package com.mivorio.dev672710.app690442;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView imageView;

    /**
     * -1 means not resolved. It stays -1 when the action bar is hidden or when no listed name
     * matches this class.
     */
    int activityIndex = -1;

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowAd();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (shouldHideActionBar()) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.hide();
            }
        } else if (activityIndex == -1) {
            String[] classNames = getActivityClasses();
            String name = getClass().getName();
            String prefix = getPackageName() + '.';
            int index = -1;
            for (int position = 0; position < classNames.length; position++) {
                // Listed names are relative to the package, so each is matched after prefixing the
                // package name and a dot; an entry Foo matches the class named package.Foo.
                if (name.equals(prefix + classNames[position])) {
                    index = position;
                    break;
                }
            }
            this.activityIndex = index;
        }
        if (shouldShowAd()) {
            AdManager.addAdView(this, findViewById(R.id.contentAdLayout));
        }
        // Runs on every creation, whether or not an ad view was added.
        AdManager.onActivityCreated();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.imageView != null) {
            this.imageView.setImageDrawable(null);
            this.imageView.setBackgroundDrawable(null);
            this.imageView = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // The share item is added in code after the inflated menu.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Share is checked first. Returning true marks the item as consumed, so no later handler
        // sees it.
        if (menuItem.getItemId() == R.id.share) {
            startActivity(ShareIntentFactory.createShareIntent(this));
            return true;
        } else if (MenuActionHandler.handleMenuItem(this, menuItem)) {
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }
}
