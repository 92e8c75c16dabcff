/*
 * Re-types the base layout's refresh and load-more callbacks, so listeners receive this subclass
 * instead of the base type. setOnRefreshListener wraps the given listener in a base listener, and
 * that wrapper forwards each call with this instance.
 */
package com.tz.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PullToRefreshLayout 的变体，回调里传回本类（TzRefreshListener_AddHeader 用）。
 */
public class PullToRefreshLayout_AddHeader extends PullToRefreshLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout_AddHeader pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout_AddHeader pullToRefreshLayout);
	}

	public PullToRefreshLayout_AddHeader(Context context) {
		super(context);
	}

	public PullToRefreshLayout_AddHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		// A null listener is passed straight through and clears the base listener, instead of
		// being wrapped.
		super.setOnRefreshListener(listener == null ? null : new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout layout) {
				// The base layout's own argument is ignored; the outer instance is passed, which
				// is this same layout seen as the subclass.
				listener.onRefresh(PullToRefreshLayout_AddHeader.this);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout layout) {
				listener.onLoadMore(PullToRefreshLayout_AddHeader.this);
			}
		});
	}
}
