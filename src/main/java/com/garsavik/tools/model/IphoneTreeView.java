package com.garsavik.tools.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 分组列表（ExpandableListView），分组头的状态由适配器的 IphoneTreeHeaderAdapter 给出。
 */
public class IphoneTreeView extends ExpandableListView {

	/**
	 * Header state per position: 0 gone, 1 visible, 2 being pushed up by the next group (the last
	 * child of a group).
	 */
	public interface IphoneTreeHeaderAdapter {
		int getTreeHeaderState(int groupPosition, int childPosition);

		void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

		void onHeadViewClick(int groupPosition, int status);

		int getHeadViewClickStatus(int groupPosition);
	}

	public IphoneTreeView(Context context) {
		super(context);
	}

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
