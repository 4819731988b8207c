/*
 * Drives the launched dashboard's options menu and checks the grid's column count in each
 * orientation, using AppStartTest.launch for each screen.
 */
package com.mivorio.dev672710.app690442;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void optionsMenuSharesTheAppAndUpFinishes() throws Exception {
        Activity activity = AppStartTest.launch();
        Menu menu = shadowOf(activity).getOptionsMenu();
        MenuItem share = menu.findItem(R.id.share);
        assertNotNull(share);
        // true means the dashboard handled Share itself.
        assertTrue(activity.onOptionsItemSelected(share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Photo Gallery"));

        // The dashboard does not handle the captions item, so the call returns false and the
        // activity stays open.
        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        assertFalse(activity.isFinishing());
        // Up goes through MenuActionHandler and finishes the screen.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void landscapeGridTakesColumnsOfAboutThePortraitWidth() throws Exception {
        // In portrait with a 1080 dp width, the grid keeps its starting 2 columns.
        RuntimeEnvironment.setQualifiers("w1080dp-h1600dp-port");
        assertEquals(2, spanCount(AppStartTest.launch()));
        // calculateSpanCount's worked example: screen 1080, start 2, view 1600 gives 3
        RuntimeEnvironment.setQualifiers("+land");
        Activity landscape = AppStartTest.launch();
        assertEquals(3, spanCount(landscape));
        // attached again, the grid starts once more from the given 2 columns
        RecyclerView grid = landscape.findViewById(R.id.recycler);
        ViewGroup parent = (ViewGroup) grid.getParent();
        // Removing and adding the view runs its detach and attach again on the same layout
        // manager. The count must come back as 3, not stay at 2.
        parent.removeView(grid);
        parent.addView(grid);
        assertEquals(3, spanCount(landscape));
    }

    /**
     * Reads the span count from the GridLayoutManager that the grid screen installs.
     */
    private static int spanCount(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        return ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
    }
}
