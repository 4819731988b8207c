/*
 * Content provider that serves files from the app's assets, using the URI path without its leading
 * slash as the asset path. query returns a one-row cursor with the display name, MIME type, data
 * column and, when the length is known, the size. openAssetFile and openTypedAssetFile return the
 * asset's file descriptor. Every entry is reported as a JPEG image. Insert, update and delete
 * change nothing, and openFile returns null.
 */
package com.mivorio.dev672710.app690442;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Kept once here because every query and open call reads assets through it.
        this.assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Drops the leading slash, so the URI path /img/a.jpg becomes the asset path img/a.jpg.
        String path = uri.getPath().substring(1);
        long length = 0;
        if (path != null) {
            try {
                // The descriptor is used only to read the length and is closed right away. If
                // opening fails, length stays 0.
                AssetFileDescriptor descriptor = this.assetManager.openFd(path);
                if (descriptor != null) {
                    length = descriptor.getLength();
                    try {
                        descriptor.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e2) {
            }
        }
        // The size column is only reported when the asset length is known
        String[] columns = length == 0 ? new String[]{"_display_name", "mime_type", "_data"} : new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        Object[] row;
        // Row values must follow the column order chosen above. A zero-length asset also omits the
        // size. The display name and _data both use the last path segment, so img/a.jpg yields
        // a.jpg.
        if (length == 0) {
            row = new Object[3];
            row[0] = uri.getLastPathSegment();
            row[1] = "image/jpeg";
            row[2] = uri.getLastPathSegment();
        } else {
            row = new Object[4];
            row[0] = uri.getLastPathSegment();
            row[1] = length;
            row[2] = "image/jpeg";
            row[3] = uri.getLastPathSegment();
        }
        matrixCursor.addRow(row);
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            // Any IOException is rethrown as FileNotFoundException, the only checked exception
            // these methods declare, with a message naming the URI.
            return this.assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Ignores mimeTypeFilter and opts, and opens the same asset that openAssetFile would.
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return this.assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    /**
     * Formats the unable_to_open_file string with the URI, using the application instance from
     * MivorioApplication.getInstance() instead of this provider's context.
     */
    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
