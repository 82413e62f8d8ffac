/*
 * Grid spacing: the first column gets no left gap and the first row gets no top gap. With span 4
 * and spacing 10, position 5 gets left 10 and top 10, and position 4 gets left 0 and top 10.
 */
package com.android.xstore.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距：每行之间和每列之间各留 spacing 像素。
 */
public final class RvItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpanCount;
    private final int mSpacing;

    public RvItemDecoration(int spanCount, int spacing) {
        mSpanCount = spanCount;
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position % mSpanCount == 0 ? 0 : mSpacing;
        outRect.top = position < mSpanCount ? 0 : mSpacing;
    }
}
