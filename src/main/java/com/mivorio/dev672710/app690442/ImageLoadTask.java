/*
 * Carries a view, an asset path and resources into a background decode. doInBackground stores the
 * result in the shared ImageCache before returning, and onPostExecute then shows it on the main
 * thread. The view's tag is the handshake with PhotoViewerFragment: the fragment sets it to the
 * path before asking the cache, and the task clears it once it shows the photo.
 */
package com.mivorio.dev672710.app690442;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread into the ImageCache, then shows it on the view if the view's
 * tag still names that asset: a recycled view may stand for another photo by then.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    /**
     * Held weakly so a pending load does not keep a closed screen's views alive. A view that has
     * been collected is skipped.
     */
    private final WeakReference<ImageView> imageViewRef;
    private final String assetPath;
    private final Context context;
    private final Resources resources;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageViewRef = new WeakReference<>(imageView);
        this.assetPath = assetPath;
        // The application context outlives the view and is all the cache lookup needs.
        this.context = imageView.getContext().getApplicationContext();
        this.resources = imageView.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        // Try-with-resources closes the asset stream on every path, including a failed decode.
        try (InputStream in = resources.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode. Nothing is cached then, so a
            // later request tries again.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            ImageCache.getInstance(context).putBitmap(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView imageView = imageViewRef.get();
        if (drawable != null && imageView != null && assetPath.equals(imageView.getTag())) {
            // A drawable of its own: the cached one may be shown by another view
            imageView.setImageDrawable(new BitmapDrawable(resources, drawable.getBitmap()));
            // Clearing the tag means any other task still loading for this view no longer matches,
            // so it leaves the shown photo alone.
            imageView.setTag(null);
        }
    }
}
