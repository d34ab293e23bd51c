/*
 * The overview is the class comment; it sets only the snap rule, and the rest of the layout is
 * LinearLayoutManager's. Each smooth scroll builds a fresh LinearSmoothScroller that aligns the
 * target's leading edge with the list's start edge on either axis.
 */
package com.soboleva.whattodo.ui.adapters;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager whose smooth scroll stops when the item stands at the start.
 */
public class SmoothLinearLayoutManager extends LinearLayoutManager {

    public SmoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // By default LinearSmoothScroller moves only as far as needed to bring the item into view.
        // Both overrides instead make it stop with the item at the start, whether the list is
        // vertical or horizontal.
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        // The scroller needs the target set before it starts. startSmoothScroll stops any scroll
        // already running.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
