/*
 * Adds footers to a GridView: setAdapter wraps the given adapter in FooterAdapter, which reports
 * more positions than the wrapped adapter has. First come the data cells, then invisible fillers
 * up to a full row, then one row per footer. A footer row's first cell is a FullWidthLayout
 * holding the footer; its remaining cells are fillers. onMeasure keeps the wrapper's column count
 * in step with the grid's, and canPullDown and canPullUp report to the pull layout when the grid
 * rests at its top or bottom edge.
 */
package com.tz.pulltorefresh.pullableview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可加尾部 View 的 GridView：每个尾部独占一整行，排在最后一行数据之后（不满的行用空格子补齐）。
 * getCount() 含补齐的格子和尾部所在行；只有数据格子可点击。addFooterView 须在 setAdapter 之前调用。
 */
public class GridViewWithHeaderAndFooter extends GridView implements Pullable {

	/**
	 * List order is row order: the footer at index k fills the k-th row after the data rows.
	 */
	private final ArrayList<View> mFooters = new ArrayList<View>();
	private FooterAdapter mFooterAdapter;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addFooterView(View v) {
		mFooters.add(v);
		if (mFooterAdapter != null) {
			// An adapter already set is told at once, so the grid adds one row of numColumns
			// positions for the new footer.
			mFooterAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mFooterAdapter != null) {
			// Unregisters the wrapper from the previous adapter, so changes to that adapter stop
			// reaching this grid.
			mFooterAdapter.detach();
			mFooterAdapter = null;
		}
		if (adapter != null) {
			mFooterAdapter = new FooterAdapter(adapter);
		}
		super.setAdapter(mFooterAdapter);
	}

	private int columns() {
		int n = getNumColumns();
		// A column count that is not positive yet falls back to 1, so the divisions and modulo in
		// FooterAdapter never divide by zero.
		return n > 0 ? n : 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// An auto-fit column count is only known after measuring; the padding depends on it.
		if (mFooterAdapter != null && mFooterAdapter.numColumns != columns()) {
			mFooterAdapter.numColumns = columns();
			mFooterAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean canPullDown() {
		// An empty grid can be pulled both ways.
		if (getCount() == 0) {
			return true;
		}
		// The grid is at its top only when position 0 is shown and the first child's top has
		// reached the top padding.
		return getFirstVisiblePosition() == 0 && getChildCount() > 0
				&& getChildAt(0).getTop() >= getPaddingTop();
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		View last = getChildAt(getChildCount() - 1);
		// getCount includes footer rows, so the last footer must be fully shown before a pull up
		// is allowed.
		return getLastVisiblePosition() == getCount() - 1 && last != null
				&& last.getBottom() <= getHeight() - getPaddingBottom();
	}

	/** Holds one footer view and measures itself as wide as the whole grid. */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The grid's inner width, forced as EXACTLY, makes the footer span every column
			// instead of one column's width.
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	private class FooterAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;
		/**
		 * Starts from the grid's count at construction; onMeasure updates it once the real count
		 * is known.
		 */
		int numColumns = columns();
		/** The cell handed out last: the grid measures each cell of a row before it asks for the next. */
		private View mPrevious;
		/**
		 * Forwards the wrapped adapter's changes, so the grid recounts the padded positions as
		 * well.
		 */
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		FooterAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(mObserver);
		}

		void detach() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		/** Data cells plus the empty cells that complete the last data row. */
		private int dataCells() {
			int count = mAdapter.getCount();
			// Rounds up to whole rows: 7 items in 3 columns give (7 + 2) / 3 * 3 = 9 cells, two of
			// them fillers; 0 items give 0.
			return (count + numColumns - 1) / numColumns * numColumns;
		}

		@Override
		public int getCount() {
			// With 9 data cells, 2 footers and 3 columns, the count is 9 + 2 * 3 = 15.
			return dataCells() + mFooters.size() * numColumns;
		}

		@Override
		public Object getItem(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Filler and footer positions are disabled, so not every item is enabled.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position < mAdapter.getCount() && mAdapter.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			// Two extra types keep recycled fillers and footer holders apart from each other and
			// from the wrapped adapter's views.
			return mAdapter.getViewTypeCount() + 2;
		}

		/** Wrapped types first, then an empty cell, then a footer row's first cell. */
		@Override
		public int getItemViewType(int position) {
			if (position < mAdapter.getCount()) {
				return mAdapter.getItemViewType(position);
			}
			int extra = mAdapter.getViewTypeCount();
			// With 3 columns and 9 data cells, positions 9 and 12 start footer rows; 7, 8, 10, 11,
			// 13 and 14 are fillers.
			if (position >= dataCells() && (position - dataCells()) % numColumns == 0) {
				return extra + 1;
			}
			return extra;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < mAdapter.getCount()) {
				return mPrevious = mAdapter.getView(position, convertView, parent);
			}
			int footerRow = position - dataCells();
			if (footerRow >= 0 && footerRow % numColumns == 0) {
				// Position 12 gives footerRow 3, so it shows footer index 3 / 3 = 1.
				View footer = mFooters.get(footerRow / numColumns);
				ViewGroup holder = convertView instanceof FullWidthLayout ? (ViewGroup) convertView
						: new FullWidthLayout(parent.getContext());
				// A view has one parent at a time, so the footer is taken from any earlier holder
				// before it is added here; when it already sits in this holder, nothing is moved.
				if (footer.getParent() != holder) {
					holder.removeAllViews();
					if (footer.getParent() != null) {
						((ViewGroup) footer.getParent()).removeView(footer);
					}
					holder.addView(footer);
				}
				return mPrevious = holder;
			}
			// An empty cell never starts a row. It takes the height of the cell before it, since the
			// grid places the next row under a row's last cell.
			View cell = convertView != null ? convertView : new View(parent.getContext());
			cell.setVisibility(View.INVISIBLE);
			// A filler always follows a data cell or a footer holder, so mPrevious has been set by
			// the time this line runs.
			cell.setMinimumHeight(mPrevious.getMeasuredHeight());
			return mPrevious = cell;
		}
	}
}
