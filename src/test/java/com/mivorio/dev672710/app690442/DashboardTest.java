package com.mivorio.dev672710.app690442;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void shareInOptionsMenuSendsTheAppName() throws Exception {
        Activity activity = AppStartTest.launch();
        Menu menu = shadowOf(activity).getOptionsMenu();
        MenuItem share = menu.findItem(R.id.share);
        assertNotNull(share);
        assertTrue(activity.onOptionsItemSelected(share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Photo Gallery"));
    }

    @Test
    public void landscapeGridTakesMoreColumns() throws Exception {
        int portrait = spanCount(AppStartTest.launch());
        RuntimeEnvironment.setQualifiers("+land");
        int landscape = spanCount(AppStartTest.launch());
        System.out.println(portrait + " " + landscape);
        assertTrue(landscape > portrait);
    }

    private static int spanCount(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        return ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
    }
}
