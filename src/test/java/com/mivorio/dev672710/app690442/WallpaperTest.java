/*
 * Robolectric tests for the set-as-wallpaper action, reached from a grid long-press and from the
 * detail screen's options menu or long-press. When write permission is granted, the photo is
 * copied into Pictures/Amoled Wallpaper and a chooser wrapping ACTION_ATTACH_DATA with a
 * media-authority URI is started. A MediaStore row that already matches is reused, and its cursor
 * is closed. A refused permission copies nothing, and a rationale dialog comes before asking
 * again. If no chooser can be started, the bitmap goes straight to WallpaperManager, and only one
 * toast is shown however many change broadcasts arrive.
 */
package com.mivorio.dev672710.app690442;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The directory where the copies are expected; each test gets a new instance, so this path is
     * rebuilt per test.
     */
    private final File folder = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Amoled Wallpaper");

    private static void longPressWallpaper(Gallery177896 gallery, int cell) {
        // Group 1 is the wallpaper entry, and cell 0 holds photo_01.jpg.
        View view = ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(cell);
        gallery.onContextItemSelected(SharePhotoTest.longPressEntry(gallery, view, 1));
    }

    private void assertCopiedAndOffered(Activity activity, String copy, String photo) throws Exception {
        // The copy on disk must match the asset byte for byte before the chooser is checked.
        assertArrayEquals(SharePhotoTest.asset(photo), SharePhotoTest.read(new FileInputStream(new File(folder, copy))));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The "media" authority shows that the attach intent carries a MediaStore URI, not a URI
        // from the asset provider.
        assertEquals("media", attach.getData().getAuthority());
    }

    @Test
    public void grantedCopiesThePhotoAndOffersItFromBothScreens() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery177896 gallery = GalleryGridTest.openGallery();
        longPressWallpaper(gallery, 0);
        assertCopiedAndOffered(gallery, "wallpaper.jpg", "photo_01.jpg");

        Gallery177896_Content detail = PhotoDetailTest.openPhoto(2).get();
        detail.onOptionsItemSelected(shadowOf(detail).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        // The second copy in the same folder is expected as wallpaper1.jpg, so the earlier
        // wallpaper.jpg is kept and not overwritten.
        assertCopiedAndOffered(detail, "wallpaper1.jpg", "photo_03.jpg");
    }

    @Test
    public void aKnownMediaRowIsReusedAndItsCursorClosedOnBothScreens() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery177896 gallery = GalleryGridTest.openGallery();
        // The cursor is registered before the long-press, so the app's MediaStore lookup returns
        // it; it must be closed once the action has run.
        RoboCursor row = knownRow(gallery);
        longPressWallpaper(gallery, 0);
        assertTrue(row.isClosed());

        Gallery177896_Content detail = PhotoDetailTest.openPhoto(2).get();
        row = knownRow(detail);
        detail.onOptionsItemSelected(shadowOf(detail).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        assertTrue(row.isClosed());
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // The attached URI ends in 7, the id of the registered row, so the existing row is reused.
        assertEquals("7", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getLastPathSegment());
    }

    private static RoboCursor knownRow(Activity activity) {
        // A single row holding _ID 7; setCursor makes this activity's shadow resolver return it
        // for queries on the external images URI.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList(MediaStore.Images.ImageColumns._ID));
        row.setResults(new Object[][]{{7}});
        shadowOf(activity.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return row;
    }

    @Test
    public void refusedPermissionCopiesNothing() throws Exception {
        Gallery177896 gallery = GalleryGridTest.openGallery();
        longPressWallpaper(gallery, 0);
        // Without the grant, the long-press requests WRITE_EXTERNAL_STORAGE instead of copying;
        // the refusal below answers that request with code 2.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
        gallery.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(new File(folder, "wallpaper.jpg").exists());
        // Robolectric records the permission request as a started activity, and the null that
        // follows shows that no chooser was started after the refusal.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // refused before: the rationale comes first, and its OK asks again
        Gallery177896_Content detail = PhotoDetailTest.openPhoto(1).get();
        // With a rationale pending, the menu action shows the dialog first; no request is made
        // until its positive button is clicked.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        detail.onOptionsItemSelected(shadowOf(detail).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        assertNull(shadowOf(detail).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the request made from the dialog click is recorded, with the
        // same code 2 the grid uses.
        PhotoDetailTest.idle();
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutChooserOrPickerWallpaperManagerGetsThePhotoAndToastsOnce() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // chooser cannot start and the WallpaperManager path must run.
        shadowOf(app).checkActivities(true);
        Gallery177896_Content detail = PhotoDetailTest.openPhoto(0).get();
        detail.onContextItemSelected(SharePhotoTest.longPressEntry(detail,
                PhotoDetailTest.page(detail, 0).findViewById(R.id.photo), 1));

        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(wallpaper);
        // Takes the red channel of the top-left pixel, which must lie within 8 of 0xB2; for
        // example, a red value of 0xB4 is 2 away and passes.
        assertEquals(0xB2, (wallpaper.getPixel(0, 0) >> 16) & 0xFF, 8);

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling delivers both broadcasts, yet only one toast may appear.
        PhotoDetailTest.idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }
}
