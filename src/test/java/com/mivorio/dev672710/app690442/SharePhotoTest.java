/*
 * Robolectric tests for the share action, which can be reached from a grid cell's long-press menu,
 * from the detail screen's options menu and from the detail photo's long-press menu. Each path
 * must start a chooser that wraps an image/jpeg send intent, and that intent's stream URI must
 * point into the app's asset provider. The URI is then resolved through the content resolver: its
 * name, size and MIME type must match the bundled asset, and both ways of opening it must return
 * the asset's exact bytes. An asset that does not exist must fail to open.
 */
package com.mivorio.dev672710.app690442;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SharePhotoTest {
    /**
     * Includes the scheme and a trailing slash, so an expected share URI is this prefix plus the
     * gallery folder plus the file name.
     */
    static final String AUTHORITY = "content://com.mivorio.dev672710.app690442.provider.FileAssetProvider/";

    /** Long-presses the view and picks the context menu's entry of the given group. */
    static MenuItem longPressEntry(Activity activity, View view, int group) {
        // createContextMenu lets the view's registered listener fill this menu, as a real
        // long-press would.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        // Returns the first entry whose group id matches, so the group id picks the action: these
        // tests use 3 for share and 1 for wallpaper.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no entry of group " + group);
    }

    /**
     * Try-with-resources closes the caller's stream even when a read fails. Chunks of up to 4096
     * bytes are appended until read returns -1, and an empty stream gives an empty array.
     */
    static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    static byte[] asset(String name) throws IOException {
        // Reads the bundled asset straight from the app's assets, giving the bytes that every
        // shared or copied photo is compared with.
        return read(RuntimeEnvironment.getApplication().getAssets().open(GalleryGridTest.FOLDER + name));
    }

    private static void assertSharesPhoto(Activity activity, String name) throws IOException {
        // getNextStartedActivity consumes the oldest recorded start, so each call checks exactly
        // one share; this is why the detail test can call it twice in a row.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(AUTHORITY + GalleryGridTest.FOLDER + name, uri.toString());

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A null projection asks for the provider's default columns; the one row must carry the
        // display name, the asset's byte length as SIZE, and mime_type.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(name, cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset(name).length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        assertArrayEquals(asset(name), read(resolver.openInputStream(uri)));
        assertArrayEquals(asset(name), read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
    }

    @Test
    public void gridLongPressSharesThePhoto() throws Exception {
        Gallery177896 gallery = GalleryGridTest.openGallery();
        // The child at index 1 is the second laid-out cell, which is expected to show
        // photo_02.jpg.
        View cell = ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1);
        gallery.onContextItemSelected(longPressEntry(gallery, cell, 3));
        assertSharesPhoto(gallery, "photo_02.jpg");
    }

    @Test
    public void detailMenuAndLongPressShareTheShownPhoto() throws Exception {
        // Index 2 opens the third photo, photo_03.jpg, which both the menu share and the
        // long-press share must send.
        Gallery177896_Content activity = PhotoDetailTest.openPhoto(2).get();
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.share));
        assertSharesPhoto(activity, "photo_03.jpg");

        // The long-press goes on the photo view of the page at the same index 2 that is shown.
        View photo = PhotoDetailTest.page(activity, 2).findViewById(R.id.photo);
        activity.onContextItemSelected(longPressEntry(activity, photo, 3));
        assertSharesPhoto(activity, "photo_03.jpg");
    }

    @Test
    public void missingAssetCannotBeOpened() throws Exception {
        Uri uri = Uri.parse(AUTHORITY + GalleryGridTest.FOLDER + "missing.jpg");
        // fail() throws an AssertionError, which the catch below does not swallow, so the test
        // passes only when opening the URI throws FileNotFoundException with this exact message.
        try {
            RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
    }
}
