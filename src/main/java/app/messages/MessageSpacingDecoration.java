/*
 * Adds vertical spacing above the first item and below the last item of a RecyclerView list, and
 * draws a divider drawable between neighbouring rows across the list's width inside its horizontal
 * padding.
 */
package app.messages;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentarix.nonograms.picross.griddlers.games.R;

import androidx.core.content.ContextCompat;

public final class MessageSpacingDecoration extends RecyclerView.ItemDecoration {
	public final Drawable divider;
	/**
	 * Pixel gap added at the list's ends; zero or a negative value turns the end spacing off.
	 */
	public final int spacing;

	public MessageSpacingDecoration(Context context, int space) {
		this.divider = ContextCompat.getDrawable(context, R.drawable.line_divider_padding);
		this.spacing = space;
	}

	@Override
	public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position;
		int space = this.spacing;
		if (space > 0) {
			// A view not attached to a RecyclerView reports position -1.
			position = parent.getChildAdapterPosition(view);
			// A one-item list gets both the top and the bottom spacing.
			if (position == 0) {
				outRect.top = space;
			}
			// Example with spacing 16 and three items: item 0 gets top 16, item 2 gets bottom 16,
			// and item 1 gets no offset.
			if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
				outRect.bottom = space;
			}
		}
	}

	@Override
	public final void onDraw(Canvas canvas, RecyclerView parent) {
		int paddingLeft = parent.getPaddingLeft();
		int width = parent.getWidth() - parent.getPaddingRight();
		int childCount = parent.getChildCount();
		// The divider is drawn below every child except the last one.
		for (int i = 0; i < childCount - 1; i++) {
			View childAt = parent.getChildAt(i);
			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
			// The divider's top sits on the outer edge of the child's bottom margin, and the
			// divider is as tall as the drawable's intrinsic height.
			int bottom = childAt.getBottom() + layoutParams.bottomMargin;
			this.divider.setBounds(paddingLeft, bottom, width, this.divider.getIntrinsicHeight() + bottom);
			this.divider.draw(canvas);
		}
	}
}
