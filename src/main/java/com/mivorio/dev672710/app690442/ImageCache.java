/*
 * Keeps decoded photos in one process-wide LruCache. On a miss it hands loading to the given
 * ImageLoadTask, which stores its result back through putBitmap from its background thread.
 */
package com.mivorio.dev672710.app690442;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one cache of decoded photos, keyed by asset path and sized to an eighth of the heap.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                    // in kilobytes, like the cache's size
                    return drawable.getBitmap().getByteCount() / 1024;
                }
            };

    private ImageCache() {
    }

    /**
     * Synchronized because ImageLoadTask calls it from background threads. The context is not
     * used.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /** Returns the cached photo, or on a miss starts the task that loads it and returns null. */
    public BitmapDrawable getBitmap(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            // An AsyncTask can run only once, so every call needs a fresh task. Two misses on one
            // path before the first load ends start two decodes.
            task.execute();
        }
        return drawable;
    }

    void putBitmap(String assetPath, BitmapDrawable drawable) {
        // Called off the main thread, and LruCache synchronizes its own methods. An entry for a
        // path already held replaces the old one.
        cache.put(assetPath, drawable);
    }
}
