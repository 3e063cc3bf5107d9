/*
 * Draws a divider drawable across visible RecyclerView rows and can add extra space before the
 * first item and after the last. With isFirst set, a divider is drawn at the top edge of every
 * visible child; otherwise one is drawn under each child except the last in layout order. The
 * second constructor sets that end spacing and always uses under-row dividers.
 */
package com.fentarix.nonograms.picross.griddlers.games.messages;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private final int mVerticalSpaceHeightEnd;
    private boolean isFirstDivider;

    public SimpleDividerItemDecoration(Context context, int dividerRes, boolean isFirst) {
        mDivider = ContextCompat.getDrawable(context, dividerRes);
        // Zero turns off the extra spacing in getItemOffsets.
        mVerticalSpaceHeightEnd = 0;
        this.isFirstDivider = isFirst;
    }

    public SimpleDividerItemDecoration(Context context, int dividerRes, int verticalSpaceHeightEnd) {
        mDivider = ContextCompat.getDrawable(context, dividerRes);
        mVerticalSpaceHeightEnd = verticalSpaceHeightEnd;
        isFirstDivider = false;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Example: with 5 visible children, top mode draws 5 dividers and bottom mode draws 4,
        // skipping the child at index 4.
        int LBound = isFirstDivider ? childCount : childCount - 1;
        for (int i = 0; i < LBound; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top;
            if (isFirstDivider) {
                top = child.getTop() - params.topMargin;
            } else {
                top = child.getBottom() + params.bottomMargin;
            }

            // Height comes from the drawable itself; it is painted over the content, and no space
            // is reserved for it.
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mVerticalSpaceHeightEnd > 0) {
            // With a single item, position 0 matches first, so that item gets only the top space
            // and no bottom space.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = mVerticalSpaceHeightEnd;
            } else if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = mVerticalSpaceHeightEnd;
            }
        }
    }
}
