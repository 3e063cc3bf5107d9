package app.messages;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentarix.nonograms.picross.griddlers.games.R;

import m1.ItemDecorationBase;
import m1.LayoutParamsBase;
import m1.ViewHolderBase;

import z.ColorResolver;
import z.DrawableResolver;

/**
 * Adds spacing above the first row and below the last row, and draws a divider between rows.
 */
public final class MessageSpacingDecoration extends ItemDecorationBase {
	public final Drawable divider;
	public final int spacing;

	public MessageSpacingDecoration(Context context, int space) {
		Object colorResolver = ColorResolver.lock;
		this.divider = DrawableResolver.getDrawable(context, R.drawable.line_divider_padding);
		this.spacing = space;
	}

	@Override
	public final void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
		int position;
		int space = this.spacing;
		// A spacing of zero or less adds no offsets.
		if (space > 0) {
			ViewHolderBase childViewHolder = RecyclerView.J(view);
			if (childViewHolder != null && childViewHolder.ownerRecyclerView != null) {
				position = childViewHolder.ownerRecyclerView.G(childViewHolder);
			} else {
				// A holder not attached to a RecyclerView reports position -1.
				position = -1;
			}
			// Returning here means a one-item list gets only the top spacing, never the bottom.
			if (position == 0) {
				outRect.top = space;
				return;
			}
			ViewHolderBase childViewHolder2 = RecyclerView.J(view);
			if ((childViewHolder2 != null && childViewHolder2.ownerRecyclerView != null ? childViewHolder2.ownerRecyclerView.G(childViewHolder2) : -1) == parent.getAdapter().getItemCount() - 1) {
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
			LayoutParamsBase layoutParams = (LayoutParamsBase) childAt.getLayoutParams();
			// Example: child bottom 200, bottom margin 4 and intrinsic height 2 put the divider at
			// 204 to 206.
			int bottom = childAt.getBottom() + layoutParams.bottomMargin;
			this.divider.setBounds(paddingLeft, bottom, width, this.divider.getIntrinsicHeight() + bottom);
			this.divider.draw(canvas);
		}
	}
}
