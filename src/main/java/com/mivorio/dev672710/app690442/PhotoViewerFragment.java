/*
 * Each page is made through newInstance, which puts the file, title, caption and caption flag in
 * the arguments and hands over the shared ImageCache. onCreateView shows a cached photo at once,
 * or tags the ImageView and lets an ImageLoadTask fill it in later. setCaptionVisible writes the
 * flag to the arguments before touching the view, so toggling works whether or not the page has a
 * view at that moment.
 */
package com.mivorio.dev672710.app690442;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, its title and its caption. The caption state lives in the
 * arguments, so it holds before the view exists and across recreation.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_FILE = "file";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_SHOW_CAPTION = "show_caption";

    /**
     * Not kept in the arguments, so it is lost when the system recreates the fragment.
     * onCreateView fills it in again.
     */
    private ImageCache imageCache;
    private View captionView;

    public static PhotoViewerFragment newInstance(String file, String title, String caption,
                                                  boolean showCaption, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FILE, file);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_SHOW_CAPTION, showCaption);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        if (imageCache == null) {
            // a fragment that the system recreated is handed no cache
            imageCache = ImageCache.getInstance(getContext());
        }
        String file = args.getString(ARG_FILE);
        ImageView photo = view.findViewById(R.id.photo);
        // Set before the lookup, because on a miss the task shows its result only while the tag
        // still equals this file.
        photo.setTag(file);
        BitmapDrawable cached = imageCache.getBitmap(file, new ImageLoadTask(photo, file));
        if (cached != null) {
            // Makes a fresh drawable over the cached bitmap, because other views may be showing
            // the cached drawable too.
            photo.setImageDrawable(new BitmapDrawable(getResources(), cached.getBitmap()));
            // On a hit no task waits, and a null tag keeps any earlier task for this view from
            // replacing the photo.
            photo.setTag(null);
        }
        // Long-pressing the photo opens the hosting activity's context menu.
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        ((TextView) captionView).setText(args.getString(ARG_CAPTION));
        // No fade while the page is built: the caption simply starts in its stored state.
        setCaptionVisible(args.getBoolean(ARG_SHOW_CAPTION), false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that later toggles only update the arguments and never touch a destroyed
        // view.
        captionView = null;
    }

    /** Shows or hides the caption, fading it when animate. */
    public void setCaptionVisible(final boolean visible, boolean animate) {
        // Saved first, so a page whose view is rebuilt later, or a recreated fragment, picks up
        // the latest state.
        getArguments().putBoolean(ARG_SHOW_CAPTION, visible);
        final View caption = captionView;
        if (caption == null) {
            return;
        }
        // Stops any earlier fade, so its end action cannot apply the old visibility after this
        // change.
        caption.animate().cancel();
        if (animate) {
            // Made visible before fading so a fade-in can be seen. A fade-out sets GONE only when
            // it ends.
            caption.setVisibility(View.VISIBLE);
            caption.animate().alpha(visible ? 1f : 0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    caption.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // Alpha is set too, so the next animated show fades in from 0 instead of appearing at
            // full opacity.
            caption.setAlpha(visible ? 1f : 0f);
            caption.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
