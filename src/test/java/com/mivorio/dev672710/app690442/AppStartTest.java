/*
 * Holds the shared launch helper and the first test. launch follows the manifest's launcher intent
 * instead of naming a class, builds and resumes that activity, and drains the main looper. The
 * test then checks the one tile and that tapping it starts Gallery177896.
 */
package com.mivorio.dev672710.app690442;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the launcher that the manifest names, as a launcher would open it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity, which fails the test on the next
        // line.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs work posted to the main looper, such as the grid's first layout, so that its
        // children exist.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launcherListsGalleryAndOpensIt() throws Exception {
        Activity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // One child means the class array has exactly one entry.
        assertEquals(1, grid.getChildCount());
        TextView tile = (TextView) grid.getChildAt(0);
        assertEquals("Gallery", tile.getText().toString());
        System.out.println("Started " + activity.getClass().getSimpleName() + " \"" + activity.getTitle()
                + "\" with the tile \"" + tile.getText() + "\"");

        tile.performClick();
        // Robolectric records the started intent instead of opening the screen, so the class name
        // can be checked directly.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery177896.class.getName(), started.getComponent().getClassName());
    }
}
