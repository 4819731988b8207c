/*
 * Grid layout manager that can raise the requested column count to fit the RecyclerView it is
 * attached to. The count given to setSpanCount is kept in columnCount as the base. On attach,
 * calculateSpanCount compares each candidate's column width in the view with the width of one base
 * column across DeviceUtils.getScreenWidth, then applies the closest. If the view has no width
 * yet, a one-shot global layout listener repeats the calculation after layout. The view is held
 * weakly and dropped on detach.
 */
package com.mivorio.dev672710.app690442;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int columnCount;

    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    // Recalculates the span count once the view has been laid out and has a width
    protected final class GlobalLayoutSpanListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public GlobalLayoutSpanListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Removes itself first, so each registration recalculates only once.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // Calls super directly so that columnCount keeps the base count instead of being
            // overwritten with the adapted one.
            ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(columnCount));
        }
    }

    @SuppressWarnings("WeakerAccess")
    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // If onAttachedToWindow has to calculate a new span count, it needs to know what the original one was
        columnCount = spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<>(view);
        // Bypasses the override for the same reason: the adapted count must not replace
        // columnCount.
        super.setSpanCount(calculateSpanCount(columnCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    protected final int calculateSpanCount(int startingCount) {
        RecyclerView view = recyclerViewRef.get();
        if (view == null) {
            return startingCount;
        }
        if (view.getWidth() == 0) {
            // Returns the base count for now; the adapted count is applied from onGlobalLayout
            // once the view has a width.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutSpanListener(view));
            return startingCount;
        }
        if (!DeviceUtils.shouldAdaptColumns(view.getContext())) {
            return startingCount;
        }
        int viewWidth = view.getWidth();
        int screenWidth = DeviceUtils.getScreenWidth(view.getContext());
        int smallestDifference = Integer.MAX_VALUE;
        int bestCount = startingCount;
        int previousDifference = Integer.MAX_VALUE;
        // Try up to 9 larger column counts, picking the one whose column width is closest to the reference width
        for (int offset = 0; offset < 9; offset++) {
            int candidate = startingCount + offset;
            // For example, with view width 1200, screen width 600 and base 2, the reference is
            // 300. Candidates 2, 3 and 4 give differences 300, 100 and 0. Candidate 5 gives 60,
            // which is larger than the previous 0, so 4 is returned.
            int difference = Math.abs((viewWidth / candidate) - (screenWidth / startingCount));
            if (difference < smallestDifference) {
                bestCount = candidate;
                smallestDifference = difference;
            } else if (difference > previousDifference) {
                return bestCount;
            }
            previousDifference = difference;
        }
        return bestCount;
    }
}
