/*
 * Drives the detail screen Gallery177896_Content. openPhoto reaches it through a grid tap, so the
 * intent carries the position as the app builds it. idle advances the clock so that fades and
 * posted work finish, and page reads a page's view out of the pager adapter. The tests cover
 * opening at a tapped or default position, a swipe, and a caption toggle that reaches neighbouring
 * pages and survives recreation.
 */
package com.mivorio.dev672710.app690442;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetailTest {

    /** The detail screen as a tap on the grid's cell opens it. */
    static ActivityController<Gallery177896_Content> openPhoto(int cell) throws Exception {
        Gallery177896 gallery = GalleryGridTest.openGallery();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        grid.getChildAt(cell).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        ActivityController<Gallery177896_Content> controller =
                Robolectric.buildActivity(Gallery177896_Content.class, intent).setup();
        idle();
        return controller;
    }

    static void idle() {
        // One simulated second is longer than a default view fade, so end actions have run before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static View page(Gallery177896_Content activity, int position) {
        Fragment fragment = activity.pagerAdapter.photoFragments.get(position).get();
        // Returns null if the fragment's view is gone, so only pages that the pager keeps can be
        // checked.
        return fragment.getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void opensTappedPhotoAndTogglesCaptionsAcrossRecreation() throws Exception {
        ActivityController<Gallery177896_Content> controller = openPhoto(2);
        Gallery177896_Content activity = controller.get();
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals("Blue", text(page(activity, 2), R.id.title));
        assertEquals("A plain blue placeholder photo.", text(page(activity, 2), R.id.caption));
        // Captions start out shown for this photo.
        assertEquals(View.VISIBLE, page(activity, 2).findViewById(R.id.caption).getVisibility());

        // Goes through the activity's own menu item, as a tap on it would.
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.captions));
        idle();
        assertEquals(View.GONE, page(activity, 2).findViewById(R.id.caption).getVisibility());
        // Page 1 is the off-screen neighbour that the pager keeps, so the toggle also reaches
        // pages not on screen.
        assertEquals(View.GONE, page(activity, 1).findViewById(R.id.caption).getVisibility());

        // recreate destroys and rebuilds the activity and its fragments. The hidden state must
        // come back from the fragments' arguments.
        activity = controller.recreate().get();
        idle();
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals(View.GONE, page(activity, 2).findViewById(R.id.caption).getVisibility());

        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.captions));
        idle();
        assertEquals(View.VISIBLE, page(activity, 2).findViewById(R.id.caption).getVisibility());
        assertEquals(View.VISIBLE, page(activity, 1).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void withoutPositionOpensFirstPhotoAndSwipesToNext() throws Exception {
        // Without an index_position extra, the screen falls back to the first photo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery177896_Content.class);
        Gallery177896_Content activity = Robolectric.buildActivity(Gallery177896_Content.class, intent).setup().get();
        idle();
        assertEquals(0, activity.pager.getCurrentItem());
        assertEquals("Red", text(page(activity, 0), R.id.title));

        swipeLeft(activity.pager);
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals("Green", text(page(activity, 1), R.id.title));
    }

    private static void swipeLeft(View view) {
        long start = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Starts at 90% of the width, and ten steps of 8% move the finger to 10%: on a 1000 px
        // pager that is 900 px to 100 px. The steps are 10 ms apart and the release comes at 110
        // ms, far and fast enough to page forward.
        float x = view.getWidth() * 0.9f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            x -= view.getWidth() * 0.08f;
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
