/*
 * Covers the gallery grid and the image cache. emptyCache resets the ImageCache singleton before
 * each test so that no bitmap survives from another test, and openGallery reaches the gallery as a
 * user does, through the launcher's tile. One test checks each cell's thumbnail by its centre
 * pixel and that a tap opens the detail screen at that index. The other drives ImageCache and
 * ImageLoadTask directly through a miss, a hit and a stale view.
 */
package com.mivorio.dev672710.app690442;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GalleryGridTest {
    static final String FOLDER = "Gallery177896/gallery_690442_672710_177896/";

    @Before
    public void emptyCache() throws Exception {
        Field instance = ImageCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the static field set to null, the next getInstance builds an empty cache.
        instance.set(null, null);
    }

    /** The gallery as the launcher's tile opens it. */
    static Gallery177896 openGallery() throws Exception {
        Activity launcher = AppStartTest.launch();
        RecyclerView tiles = launcher.findViewById(R.id.recycler);
        tiles.getChildAt(0).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // Starts the gallery with the exact intent that the tile produced.
        Gallery177896 gallery = Robolectric.buildActivity(Gallery177896.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    /** Runs the main looper until the view shows a bitmap, as the photo loads finish off it. */
    static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 seconds. The sleep lets the background decode run,
        // and idling runs its onPostExecute on the main looper. If no bitmap appears, getBitmap
        // below fails the test with an exception.
        for (int i = 0; i < 250 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void gridShowsEachPhotoAndOpensTheTappedOne() throws Exception {
        Gallery177896 gallery = openGallery();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        assertEquals(3, grid.getChildCount());
        // The expected centre colours of the three cells, in grid order.
        int[] colours = {0xFFB22222, 0xFF228B22, 0xFF1E50C8};
        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = awaitBitmap((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail));
            assertNear(colours[i], bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        }

        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery177896_Content.class.getName(), intent.getComponent().getClassName());
        // The tapped cell's index travels as the index_position extra. A value of -1 would mean
        // the extra is missing.
        assertEquals(1, intent.getIntExtra("index_position", -1));
    }

    private static void assertNear(int expected, int actual) {
        // Compares each 8-bit channel of the ARGB value on its own, since a decoded photo's
        // colours drift slightly. An expected channel of 0x22 decoded as 0x24 differs by 2 and
        // passes; decoded as 0x2A it differs by 8 and fails.
        for (int shift = 0; shift < 32; shift += 8) {
            int difference = ((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF);
            assertTrue(Integer.toHexString(actual), Math.abs(difference) < 8);
        }
    }

    @Test
    public void cacheServesHitsLoadsMissesAndSkipsStaleViews() throws Exception {
        ImageCache cache = ImageCache.getInstance(RuntimeEnvironment.getApplication());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        String path = FOLDER + "photo_01.jpg";

        // miss: the task runs and shows the photo on the view that still waits for it
        view.setTag(path);
        ImageLoadTask task = new ImageLoadTask(view, path);
        assertNull(cache.getBitmap(path, task));
        // Waits up to 5 seconds for the background result. onPostExecute still needs the looper to
        // be idled on the next line.
        BitmapDrawable loaded = task.get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // The bitmap is the same but the drawable differs, because the task wraps the cached
        // bitmap in a drawable of its own.
        assertSame(loaded.getBitmap(), ((BitmapDrawable) view.getDrawable()).getBitmap());

        // hit: the cached photo, and the task is not started
        ImageLoadTask unused = new ImageLoadTask(view, path);
        assertSame(loaded, cache.getBitmap(path, unused));
        // PENDING shows that a hit never executes the task.
        assertEquals(AsyncTask.Status.PENDING, unused.getStatus());

        // stale: the view was rebound to another photo before the load finished
        String other = FOLDER + "photo_02.jpg";
        ImageView recycled = new ImageView(RuntimeEnvironment.getApplication());
        recycled.setTag(other);
        ImageLoadTask stale = new ImageLoadTask(recycled, other);
        assertNull(cache.getBitmap(other, stale));
        // Retagged before the looper is idled, so the task's onPostExecute sees the new tag
        // however fast the decode ran.
        recycled.setTag(path);
        assertNotNull(stale.get(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // The stale result was not shown on the view.
        assertNull(recycled.getDrawable());
        // Yet it was still cached, so this lookup hits.
        assertNotNull(cache.getBitmap(other, new ImageLoadTask(recycled, other)));
    }
}
