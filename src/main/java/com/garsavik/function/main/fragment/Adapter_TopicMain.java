/*
 * Feeds a ListView that shows topics three to a row. Every topic is kept in all_items, while
 * small_items only decides how many rows exist. Each row picks one of three layouts by position %
 * 3, repeating TYPE_2, TYPE_1, TYPE_3. getView inflates or recycles that layout with a per-type
 * holder, then hands it to case01, case02 or case03. Those methods size the three cells from
 * Main_activity.screen_width, fill them with topics position*3 to position*3+2 and hide cells the
 * last partial row has no topic for. Each cell is tagged with its all_items index, so the shared
 * click listener can open TopicDetail_Activity for that topic.
 */
package com.garsavik.function.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsavik.function.R;
import com.garsavik.function.main.Main_activity;
import com.garsavik.function.topic_detail.TopicDetail_Activity;
import com.garsavik.function.topic_list.TopicData;
import com.garsavik.tools.img.ImageManager;

import java.util.ArrayList;

public class Adapter_TopicMain extends BaseAdapter {
	/**
	 * View type ids handed to ListView. They must stay 0, 1 and 2, because getViewTypeCount
	 * returns 3 and ListView expects types from 0 to count - 1.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;
	/**
	 * Used both to inflate row layouts and to start the detail screen when a cell is tapped.
	 */
	Activity context;
	public ArrayList<TopicData.topic_info> all_items; // 所有数据存放
	public ArrayList<TopicData.topic_info> small_items; // 行数据存放,每行显示3个

	/**
	 * Both lists start empty and are not replaced anywhere in this class, so the other methods use
	 * them without null checks as long as nobody reassigns the public fields.
	 */
	public Adapter_TopicMain(Activity c) {
		context = c;
		all_items = new ArrayList<TopicData.topic_info>();
		small_items = new ArrayList<TopicData.topic_info>();
	}

	/**
	 * Returns the live all_items list itself, not a copy. Changes made through it are not followed
	 * by notifyDataSetChanged, so the caller has to trigger a refresh.
	 */
	public ArrayList<TopicData.topic_info> getItems() {
		return all_items;
	}

	/**
	 * Inserts at the front of both lists, so every existing topic moves one index later and all
	 * rows regroup. With topics A..F in rows [A B C][D E F], adding X gives [X A B][C D E], and F
	 * shows in a third row only because small_items has grown to three entries.
	 */
	public void AddItem(TopicData.topic_info item01,
			TopicData.topic_info item02) {
		if (all_items != null && small_items != null) {
			// 修改集合
			all_items.add(0, item01);
			small_items.add(0, item02);
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the contents of both lists by copying element by element, so the adapter keeps none
	 * of the caller's list objects.
	 */
	public void SetItems(
			ArrayList<TopicData.topic_info> newItems_all,
			ArrayList<TopicData.topic_info> newItems_small) {
		// The whole call is skipped when either argument is null or empty, so an empty result
		// cannot clear the adapter this way; ClearItems does that.
		if (newItems_all != null && newItems_all.size() > 0
				&& newItems_small != null && newItems_small.size() > 0) {
			all_items.clear();
			small_items.clear();
			for (int i = 0; i < newItems_all.size(); i++) {
				TopicData.topic_info topic_info = newItems_all.get(i);
				all_items.add(topic_info);
			}
			for (int i = 0; i < newItems_small.size(); i++) {
				TopicData.topic_info topic_info = newItems_small.get(i);
				small_items.add(topic_info);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends to the end of both lists. Rows are cut from all_items purely by index, so new topics
	 * first fill a partial last row. small_items must grow only by the rows actually added: 7
	 * topics in 3 rows plus 5 more make 12 topics in 4 rows, so it needs one new entry, not two.
	 */
	public void AddItems(
			ArrayList<TopicData.topic_info> newItems_all,
			ArrayList<TopicData.topic_info> newItems_small) {
		// Same guard as SetItems: null or empty input leaves both lists and the view untouched.
		if (newItems_all != null && newItems_all.size() > 0
				&& newItems_small != null && newItems_small.size() > 0) {
			for (int i = 0; i < newItems_all.size(); i++) {
				TopicData.topic_info topic_info = newItems_all.get(i);
				all_items.add(topic_info);
			}
			for (int i = 0; i < newItems_small.size(); i++) {
				TopicData.topic_info topic_info = newItems_small.get(i);
				small_items.add(topic_info);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * The only method here that can empty the adapter, since SetItems and AddItems ignore empty
	 * input.
	 */
	public void ClearItems() {
		all_items.clear();
		small_items.clear();
		notifyDataSetChanged();
	}

	/**
	 * One list row per small_items entry. The entries' contents are never drawn; only their count
	 * matters, together with all_items.size() in the last-row test.
	 */
	public int getCount() {
		return small_items.size();
	}

	/**
	 * Returns the row's small_items entry, not any of the three topics drawn in that row; clicks
	 * look topics up in all_items instead.
	 */
	public Object getItem(int position) {
		return small_items.get(position);
	}

	/**
	 * The row index doubles as the id, so ids change for every row when AddItem inserts at the
	 * front.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Maps rows to layouts in a cycle of three. Rows 0, 3, 6 get TYPE_2, rows 1, 4, 7 get TYPE_1
	 * and rows 2, 5, 8 get TYPE_3; for example, row 4 gives 4 % 3 = 1 and so TYPE_1.
	 */
	public int getItemViewType(int position) {
		int color_number = position % 3;
		switch (color_number) {
		case 0:
			return TYPE_2;
		case 1:
			return TYPE_1;
		case 2:
			return TYPE_3;
		// Reachable only for a negative position, where Java's % yields a negative remainder.
		default: {
			return TYPE_2;
		}
		}
	}

	/**
	 * Must equal the number of distinct values getItemViewType returns, so that ListView keeps a
	 * separate recycle pool for each of the three layouts.
	 */
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Builds or reuses the row view, then fills it. Only the holder of the current type is ever
	 * non-null among the three locals, and the final switch passes exactly that one on.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder01 holder1 = null;
		ViewHolder02 holder2 = null;
		ViewHolder03 holder3 = null;
		int type = getItemViewType(position);
		// A fresh view is inflated without attaching it to parent, because ListView attaches it
		// itself. All twelve children are looked up once here and kept in the holder, so later
		// binds skip findViewById.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = context.getLayoutInflater().inflate(
						R.layout.listview_to_citie01, parent, false);
				holder1 = new ViewHolder01();
				holder1.citie01_rela01 = (RelativeLayout) convertView
						.findViewById(R.id.citie01_rela01);
				holder1.citie01_rela02 = (RelativeLayout) convertView
						.findViewById(R.id.citie01_rela02);
				holder1.citie01_rela03 = (RelativeLayout) convertView
						.findViewById(R.id.citie01_rela03);
				holder1.citie01_iv01 = (ImageView) convertView
						.findViewById(R.id.citie01_iv01);
				holder1.citie01_tv01 = (TextView) convertView
						.findViewById(R.id.citie01_tv01);
				holder1.citie01_tv01_subtitle = (TextView) convertView
						.findViewById(R.id.citie01_tv01_subtitle);
				holder1.citie01_iv02 = (ImageView) convertView
						.findViewById(R.id.citie01_iv02);
				holder1.citie01_tv02 = (TextView) convertView
						.findViewById(R.id.citie01_tv02);
				holder1.citie01_tv02_subtitle = (TextView) convertView
						.findViewById(R.id.citie01_tv02_subtitle);
				holder1.citie01_iv03 = (ImageView) convertView
						.findViewById(R.id.citie01_iv03);
				holder1.citie01_tv03 = (TextView) convertView
						.findViewById(R.id.citie01_tv03);
				holder1.citie01_tv03_subtitle = (TextView) convertView
						.findViewById(R.id.citie01_tv03_subtitle);
				// The holder rides on the row view, so a recycled view brings its lookups along.
				convertView.setTag(holder1);
				break;
			case TYPE_2:
				convertView = context.getLayoutInflater().inflate(
						R.layout.listview_to_citie02, parent, false);
				holder2 = new ViewHolder02();
				holder2.citie02_rela01 = (RelativeLayout) convertView
						.findViewById(R.id.citie02_rela01);
				holder2.citie02_rela02 = (RelativeLayout) convertView
						.findViewById(R.id.citie02_rela02);
				holder2.citie02_rela03 = (RelativeLayout) convertView
						.findViewById(R.id.citie02_rela03);
				holder2.citie02_iv01 = (ImageView) convertView
						.findViewById(R.id.citie02_iv01);
				holder2.citie02_tv01 = (TextView) convertView
						.findViewById(R.id.citie02_tv01);
				holder2.citie02_tv01_subtitle = (TextView) convertView
						.findViewById(R.id.citie02_tv01_subtitle);
				holder2.citie02_iv02 = (ImageView) convertView
						.findViewById(R.id.citie02_iv02);
				holder2.citie02_tv02 = (TextView) convertView
						.findViewById(R.id.citie02_tv02);
				holder2.citie02_tv02_subtitle = (TextView) convertView
						.findViewById(R.id.citie02_tv02_subtitle);
				holder2.citie02_iv03 = (ImageView) convertView
						.findViewById(R.id.citie02_iv03);
				holder2.citie02_tv03 = (TextView) convertView
						.findViewById(R.id.citie02_tv03);
				holder2.citie02_tv03_subtitle = (TextView) convertView
						.findViewById(R.id.citie02_tv03_subtitle);
				convertView.setTag(holder2);
				break;
			case TYPE_3:
				convertView = context.getLayoutInflater().inflate(
						R.layout.listview_to_citie03, parent, false);
				holder3 = new ViewHolder03();
				holder3.citie03_rela01 = (RelativeLayout) convertView
						.findViewById(R.id.citie03_rela01);
				holder3.citie03_rela02 = (RelativeLayout) convertView
						.findViewById(R.id.citie03_rela02);
				holder3.citie03_rela03 = (RelativeLayout) convertView
						.findViewById(R.id.citie03_rela03);
				holder3.citie03_iv01 = (ImageView) convertView
						.findViewById(R.id.citie03_iv01);
				holder3.citie03_tv01 = (TextView) convertView
						.findViewById(R.id.citie03_tv01);
				holder3.citie03_tv01_subtitle = (TextView) convertView
						.findViewById(R.id.citie03_tv01_subtitle);
				holder3.citie03_iv02 = (ImageView) convertView
						.findViewById(R.id.citie03_iv02);
				holder3.citie03_tv02 = (TextView) convertView
						.findViewById(R.id.citie03_tv02);
				holder3.citie03_tv02_subtitle = (TextView) convertView
						.findViewById(R.id.citie03_tv02_subtitle);
				holder3.citie03_iv03 = (ImageView) convertView
						.findViewById(R.id.citie03_iv03);
				holder3.citie03_tv03 = (TextView) convertView
						.findViewById(R.id.citie03_tv03);
				holder3.citie03_tv03_subtitle = (TextView) convertView
						.findViewById(R.id.citie03_tv03_subtitle);
				convertView.setTag(holder3);
				break;
			}
		} else {
			// ListView only passes back a recycled view of the same view type as this position, so
			// the tag is a holder of the matching class and the cast holds.
			switch (type) {
			case TYPE_1:
				holder1 = (ViewHolder01) convertView.getTag();
				break;
			case TYPE_2:
				holder2 = (ViewHolder02) convertView.getTag();
				break;
			case TYPE_3:
				holder3 = (ViewHolder03) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case TYPE_1:
			case01(holder1, position);
			break;
		case TYPE_2:
			case02(holder2, position);
			break;
		case TYPE_3:
			case03(holder3, position);
			break;
		}
		return convertView;
	}

	/**
	 * Fills a TYPE_1 row with three equal square cells side by side.
	 */
	private void case01(ViewHolder01 holder1, int position) {
		// Each cell side is (screen_width - 24) / 3 with integer division. At 1080 px that is 1056
		// / 3 = 352, and 8 + 352 + 4 + 352 + 4 + 352 + 8 = 1080 fills the width exactly; other
		// widths can leave up to 2 px spare. screen_width must already be set when the first row
		// is bound.
		android.widget.LinearLayout.LayoutParams param01 = new LinearLayout.LayoutParams(
				(Main_activity.screen_width - 12 * 2) / 3,
				(Main_activity.screen_width - 12 * 2) / 3);
		param01.leftMargin = 8;
		android.widget.LinearLayout.LayoutParams param02 = new LinearLayout.LayoutParams(
				(Main_activity.screen_width - 12 * 2) / 3,
				(Main_activity.screen_width - 12 * 2) / 3);
		param02.leftMargin = 4;
		android.widget.LinearLayout.LayoutParams param03 = new LinearLayout.LayoutParams(
				(Main_activity.screen_width - 12 * 2) / 3,
				(Main_activity.screen_width - 12 * 2) / 3);
		param03.leftMargin = 4;
		param03.rightMargin = 8;

		param01.topMargin = 3;
		param02.topMargin = 3;
		param03.topMargin = 3;

		// Params are rebuilt and applied on every bind, which also overwrites whatever sizes a
		// recycled view carried from another row.
		holder1.citie01_rela01.setLayoutParams(param01);
		holder1.citie01_rela02.setLayoutParams(param02);
		holder1.citie01_rela03.setLayoutParams(param03);

		// Index in all_items of this row's first cell; the cells show int_position, +1 and +2, so
		// row 2 shows topics 6, 7 and 8.
		int int_position = position * 3;
		// Example: 7 topics with small_items of size 3 make row 2 the last one, and 7 % 3 = 1, so
		// only topic 6 is drawn. The test relies on small_items.size() being exactly
		// ceil(all_items.size() / 3). With more entries, rows that should be partial take the
		// full-row path and all_items.get throws IndexOutOfBoundsException.
		if (small_items.size() == (position + 1)
				&& all_items.size() % 3 != 0) { // 如果是最后一条,还有数据没填充完全,算法是对3求余数,为1则填充1项数据,2则填充2项数据
			if (((all_items.size()) % 3) == 1) {
				if (all_items.size() >= (int_position )) {
					TopicData.topic_info topic_info = all_items.get(int_position );
					holder1.citie01_tv01.setText(topic_info.topic_title);
					holder1.citie01_tv01_subtitle.setText(topic_info.topic_subtitle);
					ImageLoader.getInstance().displayImage(
							"http://img.example/" +
									topic_info.topic_img
									+ "?imageView2/0/w/1000/interlace/1",
							holder1.citie01_iv01,ImageManager.getInstance().GetNullDisplayImageOptions());
					holder1.citie01_rela01.setTag(int_position );
					// The two unused cells are set to GONE, so they take no space and cannot be
					// tapped even if a recycled view had them showing.
					holder1.citie01_rela02.setVisibility(View.GONE);
					holder1.citie01_rela03.setVisibility(View.GONE);
				}
			}
			if (((all_items.size()) % 3) == 2) {
				if (all_items.size() >= (int_position + 1)) {
					holder1.citie01_rela01.setVisibility(View.VISIBLE);
					TopicData.topic_info topic_info = all_items.get(int_position);
					holder1.citie01_rela01.setTag(int_position);
					holder1.citie01_tv01.setText(topic_info.topic_title);
					holder1.citie01_tv01_subtitle.setText(topic_info.topic_subtitle);
					ImageLoader.getInstance().displayImage(
							"http://img.example/" +
									topic_info.topic_img
									+ "?imageView2/0/w/1000/interlace/1",
							holder1.citie01_iv01,ImageManager.getInstance().GetNullDisplayImageOptions());

					// Made visible again because a recycled view may have come from a row that hid
					// this cell.
					holder1.citie01_rela02.setVisibility(View.VISIBLE);
					TopicData.topic_info topic_info02 = all_items.get(int_position + 1);
					holder1.citie01_rela02.setTag( int_position + 1);
					holder1.citie01_tv02.setText(topic_info02.topic_title);
					holder1.citie01_tv02_subtitle.setText(topic_info02.topic_subtitle);
					ImageLoader.getInstance().displayImage(
							"http://img.example/" +
									topic_info02.topic_img
									+ "?imageView2/0/w/1000/interlace/1",
							holder1.citie01_iv02,ImageManager.getInstance().GetNullDisplayImageOptions());
					// Only the third cell is hidden here, since two topics remain.
					holder1.citie01_rela03.setVisibility(View.GONE);
				}
			}
		} else {
			// A recycled view may come from a last row that hid cells, so all three are made
			// visible again before filling.
			holder1.citie01_rela01.setVisibility(View.VISIBLE);
			holder1.citie01_rela02.setVisibility(View.VISIBLE);
			holder1.citie01_rela03.setVisibility(View.VISIBLE);
			// This path needs all_items to reach index int_position + 2, that is, a full row of
			// three topics.
			TopicData.topic_info topic_info = all_items.get(int_position);
			holder1.citie01_rela01.setVisibility(View.VISIBLE);

			// The tag stores the all_items index that Myonclick reads back when this cell is
			// tapped.
			holder1.citie01_rela01.setTag(int_position);
			holder1.citie01_tv01.setText(topic_info.topic_title);
			holder1.citie01_tv01_subtitle.setText(topic_info.topic_subtitle);
			// The image address is a fixed base, then topic_img, then a fixed query string.
			// ImageLoader loads it into the cell's ImageView asynchronously.
			ImageLoader.getInstance().displayImage(
					"http://img.example/" +
							topic_info.topic_img + "?imageView2/0/w/1000/interlace/1",
					holder1.citie01_iv01,ImageManager.getInstance().GetNullDisplayImageOptions());

			TopicData.topic_info topic_info02 = all_items.get(int_position + 1);
			holder1.citie01_rela02.setVisibility(View.VISIBLE);
			holder1.citie01_rela02.setTag(int_position + 1);
			holder1.citie01_tv02.setText(topic_info02.topic_title);
			holder1.citie01_tv02_subtitle.setText(topic_info02.topic_subtitle);
			ImageLoader.getInstance().displayImage(
					"http://img.example/" +
							topic_info02.topic_img
							+ "?imageView2/0/w/1000/interlace/1",
					holder1.citie01_iv02,ImageManager.getInstance().GetNullDisplayImageOptions());

			TopicData.topic_info topic_info03 = all_items.get(int_position + 2);

			holder1.citie01_rela03.setVisibility(View.VISIBLE);
			holder1.citie01_rela03.setTag(int_position + 2);
			holder1.citie01_tv03.setText(topic_info03.topic_title);
			holder1.citie01_tv03_subtitle.setText(topic_info03.topic_subtitle);
			ImageLoader.getInstance().displayImage(
					"http://img.example/" +
							topic_info03.topic_img
							+ "?imageView2/0/w/1000/interlace/1",
					holder1.citie01_iv03,ImageManager.getInstance().GetNullDisplayImageOptions());
		}
		// One listener serves all three cells, because the cell's tag tells it which topic was
		// tapped. It is set on every bind, replacing the previous one.
		Myonclick Myonclick = new Myonclick();
		holder1.citie01_rela01.setOnClickListener(Myonclick);
		holder1.citie01_rela02.setOnClickListener(Myonclick);
		holder1.citie01_rela03.setOnClickListener(Myonclick);
	}

	/**
	 * Fills a TYPE_2 row in which the first cell is large and the other two are small.
	 */
	private void case02(ViewHolder02 holder2, int position) {
		// The large side is two small sides plus the 4 px gap: at 1080 px, 352 * 2 + 4 = 708. With
		// one small cell beside it, 8 + 708 + 4 + 352 + 8 = 1080.
		android.widget.LinearLayout.LayoutParams param01 = new LinearLayout.LayoutParams(
				(Main_activity.screen_width - 12 * 2) / 3 * 2 + 4,
				(Main_activity.screen_width - 12 * 2) / 3 * 2 + 4);
		param01.leftMargin = 8;
		android.widget.LinearLayout.LayoutParams param02 = new LinearLayout.LayoutParams(
				(Main_activity.screen_width - 12 * 2) / 3,
				(Main_activity.screen_width - 12 * 2) / 3);
		param02.leftMargin = 4;
		param02.rightMargin = 8;
		android.widget.LinearLayout.LayoutParams param03 = new LinearLayout.LayoutParams(
				(Main_activity.screen_width - 12 * 2) / 3,
				(Main_activity.screen_width - 12 * 2) / 3);
		param03.leftMargin = 4;
		param03.rightMargin = 8;

		param01.topMargin = 3;
		// The second small cell's top margin is 4 rather than 3. If the small cells are stacked, 4
		// + 352 + 3 + 352 = 711 equals 3 + 708 for the large cell at 1080 px.
		param02.topMargin = 4;
		param03.topMargin = 3;

		holder2.citie02_rela01.setLayoutParams(param01);
		holder2.citie02_rela02.setLayoutParams(param02);
		holder2.citie02_rela03.setLayoutParams(param03);

		int  int_position = position * 3;
		if (small_items.size() == (position + 1)
				&& all_items.size() % 3 != 0) { // 如果是最后一条,还有数据没填充完全,算法是对3求余数,为1则填充1项数据,2则填充2项数据
			// Example: 5 topics in 2 rows makes row 1 the last; 5 % 3 = 2 there, but row 1 is
			// TYPE_1, so case01 handles it. This method only sees a partial row when the last row
			// index is a multiple of 3.
			if ((all_items.size() % 3) == 1) {
				if (all_items.size() >= ( int_position )) {
					TopicData.topic_info topic_info = all_items.get(int_position);
					holder2.citie02_tv01.setText(topic_info.topic_title);
					holder2.citie02_tv01_subtitle.setText(topic_info.topic_subtitle);
					ImageLoader.getInstance().displayImage(
							"http://img.example/" +
									topic_info.topic_img
									+ "?imageView2/0/w/1000/interlace/1",
							holder2.citie02_iv01,ImageManager.getInstance().GetNullDisplayImageOptions());
					holder2.citie02_rela01.setTag(int_position );
					// The two small cells are hidden, leaving only the large cell with topic
					// int_position.
					holder2.citie02_rela02.setVisibility(View.GONE);
					holder2.citie02_rela03.setVisibility(View.GONE);
				}
			}
			if ((all_items.size() % 3) == 2) {
				if (all_items.size() >= ( int_position  + 1)) {
					holder2.citie02_rela01.setVisibility(View.VISIBLE);
					TopicData.topic_info topic_info = all_items.get(int_position );
					holder2.citie02_rela01.setTag(int_position );
					holder2.citie02_tv01.setText(topic_info.topic_title);
					holder2.citie02_tv01_subtitle.setText(topic_info.topic_subtitle);
					ImageLoader.getInstance().displayImage(
							"http://img.example/" +
									topic_info.topic_img
									+ "?imageView2/0/w/1000/interlace/1",
							holder2.citie02_iv01,ImageManager.getInstance().GetNullDisplayImageOptions());

					holder2.citie02_rela02.setVisibility(View.VISIBLE);
					TopicData.topic_info topic_info02 = all_items.get(int_position  + 1);
					holder2.citie02_rela02.setTag( int_position  + 1);
					holder2.citie02_tv02.setText(topic_info02.topic_title);
					holder2.citie02_tv02_subtitle.setText(topic_info02.topic_subtitle);
					ImageLoader.getInstance().displayImage(
							"http://img.example/" +
									topic_info02.topic_img
									+ "?imageView2/0/w/1000/interlace/1",
							holder2.citie02_iv02,ImageManager.getInstance().GetNullDisplayImageOptions());
					holder2.citie02_rela03.setVisibility(View.GONE);
				}
			}
		} else {
			// Same full-row filling as case01, with the large first cell holding topic
			// int_position and the small cells holding the next two.
			holder2.citie02_rela01.setVisibility(View.VISIBLE);
			holder2.citie02_rela02.setVisibility(View.VISIBLE);
			holder2.citie02_rela03.setVisibility(View.VISIBLE);
			TopicData.topic_info topic_info = all_items.get(int_position );
			holder2.citie02_rela01.setVisibility(View.VISIBLE);
			TopicData.topic_info topic_info01 = all_items.get(int_position);
			holder2.citie02_rela01.setTag(int_position );
			holder2.citie02_tv01.setText(topic_info01.topic_title);
			holder2.citie02_tv01_subtitle.setText(topic_info01.topic_subtitle);
			ImageLoader.getInstance().displayImage(
					"http://img.example/" +
							topic_info01.topic_img
							+ "?imageView2/0/w/1000/interlace/1",
					holder2.citie02_iv01,ImageManager.getInstance().GetNullDisplayImageOptions());

			TopicData.topic_info topic_info02 = all_items.get(int_position  + 1);
			holder2.citie02_rela02.setVisibility(View.VISIBLE);
			TopicData.topic_info topic_info02_2 = all_items.get(int_position  + 1);
			holder2.citie02_rela02.setTag( int_position  + 1);
			holder2.citie02_tv02.setText(topic_info02_2.topic_title);
			holder2.citie02_tv02_subtitle.setText(topic_info02_2.topic_subtitle);
			ImageLoader.getInstance().displayImage(
					"http://img.example/" +
							topic_info02_2.topic_img
							+ "?imageView2/0/w/1000/interlace/1",
					holder2.citie02_iv02,ImageManager.getInstance().GetNullDisplayImageOptions());

			TopicData.topic_info topic_info03 = all_items.get(int_position  + 2);
			holder2.citie02_rela03.setVisibility(View.VISIBLE);
			holder2.citie02_rela03.setTag( int_position  + 2);
			holder2.citie02_tv03.setText(topic_info03.topic_title);
			holder2.citie02_tv03_subtitle.setText(topic_info03.topic_subtitle);
			ImageLoader.getInstance().displayImage(
					"http://img.example/" +
							topic_info03.topic_img
							+ "?imageView2/0/w/1000/interlace/1",
					holder2.citie02_iv03,ImageManager.getInstance().GetNullDisplayImageOptions());

		}
		Myonclick Myonclick = new Myonclick();
		holder2.citie02_rela01.setOnClickListener(Myonclick);
		holder2.citie02_rela02.setOnClickListener(Myonclick);
		holder2.citie02_rela03.setOnClickListener(Myonclick);
	}

	/**
	 * Fills a TYPE_3 row, the mirror of case02: the two small cells come first and the large cell
	 * last. The cycle of rows therefore runs large-first, even, large-last.
	 */
	private void case03(ViewHolder03 holder3, int position) {
		android.widget.LinearLayout.LayoutParams param01 = new LinearLayout.LayoutParams(
				(Main_activity.screen_width - 12 * 2) / 3,
				(Main_activity.screen_width - 12 * 2) / 3);
		param01.leftMargin = 8;
		param01.rightMargin = 4;
		android.widget.LinearLayout.LayoutParams param02 = new LinearLayout.LayoutParams(
				(Main_activity.screen_width - 12 * 2) / 3,
				(Main_activity.screen_width - 12 * 2) / 3);
		param02.leftMargin = 8;
		param02.rightMargin = 4;
		// Same 708 px large side at 1080 px. It has no left margin, so with one small cell beside
		// it, 8 + 352 + 4 + 708 + 8 = 1080.
		android.widget.LinearLayout.LayoutParams param03 = new LinearLayout.LayoutParams(
				(Main_activity.screen_width - 12 * 2) / 3 * 2 + 4,
				(Main_activity.screen_width - 12 * 2) / 3 * 2 + 4);
		param03.rightMargin = 8;

		// Top margins mirror case02: the first small cell gets 4 and the others 3, so stacked
		// small cells and the large one both come to 711 at 1080 px.
		param01.topMargin = 4;
		param02.topMargin = 3;
		param03.topMargin = 3;

		holder3.citie03_rela01.setLayoutParams(param01);
		holder3.citie03_rela02.setLayoutParams(param02);
		holder3.citie03_rela03.setLayoutParams(param03);

		// Topic indices follow the cell order, so the large cell here shows the row's third topic,
		// int_position + 2.
		int  int_position = position * 3;
		if (small_items.size() == (position + 1)
				&& all_items.size() % 3 != 0) { // 如果是最后一条,还有数据没填充完全,算法是对3求余数,为1则填充1项数据,2则填充2项数据
			if (((all_items.size()) % 3) == 1) {
				if (all_items.size() >= (int_position )) {
					TopicData.topic_info topic_info = all_items.get( int_position);
					holder3.citie03_tv01.setText(topic_info.topic_title);
					holder3.citie03_tv01_subtitle.setText(topic_info.topic_subtitle);
					ImageLoader.getInstance().displayImage(
							"http://img.example/" +
									topic_info.topic_img
									+ "?imageView2/0/w/1000/interlace/1",
							holder3.citie03_iv01,ImageManager.getInstance().GetNullDisplayImageOptions());
					holder3.citie03_rela01.setTag(int_position );
					// In a partial last row the large cell is among those hidden, because it holds
					// the third topic, which doesn't exist.
					holder3.citie03_rela02.setVisibility(View.GONE);
					holder3.citie03_rela03.setVisibility(View.GONE);
				}
			}
			if (((all_items.size()) % 3) == 2) {
				if (all_items.size() >= (int_position + 1)) {
					holder3.citie03_rela01.setVisibility(View.VISIBLE);
					TopicData.topic_info topic_info = all_items.get( int_position);
					holder3.citie03_rela01.setTag(int_position );
					holder3.citie03_tv01.setText(topic_info.topic_title);
					holder3.citie03_tv01_subtitle.setText(topic_info.topic_subtitle);
					ImageLoader.getInstance().displayImage(
							"http://img.example/" +
									topic_info.topic_img
									+ "?imageView2/0/w/1000/interlace/1",
							holder3.citie03_iv01,ImageManager.getInstance().GetNullDisplayImageOptions());

					holder3.citie03_rela02.setVisibility(View.VISIBLE);
					TopicData.topic_info topic_info02 = all_items.get( int_position + 1);
					holder3.citie03_rela02.setTag( int_position + 1);
					holder3.citie03_tv02.setText(topic_info02.topic_title);
					holder3.citie03_tv02_subtitle.setText(topic_info02.topic_subtitle);
					ImageLoader.getInstance().displayImage(
							"http://img.example/" +
									topic_info02.topic_img
									+ "?imageView2/0/w/1000/interlace/1",
							holder3.citie03_iv02,ImageManager.getInstance().GetNullDisplayImageOptions());
					// With two topics left, the two small cells are filled and the large cell is
					// hidden.
					holder3.citie03_rela03.setVisibility(View.GONE);
				}
			}
		} else {
			// Reset after recycling, as in case01, before all three cells are filled.
			holder3.citie03_rela01.setVisibility(View.VISIBLE);
			holder3.citie03_rela02.setVisibility(View.VISIBLE);
			holder3.citie03_rela03.setVisibility(View.VISIBLE);
			TopicData.topic_info topic_info = all_items.get( int_position);
			holder3.citie03_rela01.setVisibility(View.VISIBLE);
			TopicData.topic_info topic_info01 = all_items.get( int_position);
			holder3.citie03_rela01.setTag(int_position );
			holder3.citie03_tv01.setText(topic_info01.topic_title);
			holder3.citie03_tv01_subtitle.setText(topic_info01.topic_subtitle);
			ImageLoader.getInstance().displayImage(
					"http://img.example/" +
							topic_info01.topic_img
							+ "?imageView2/0/w/1000/interlace/1",
					holder3.citie03_iv01,ImageManager.getInstance().GetNullDisplayImageOptions());

			TopicData.topic_info topic_info02 = all_items.get( int_position+ 1);
			holder3.citie03_rela02.setVisibility(View.VISIBLE);
			TopicData.topic_info topic_info02_2 = all_items.get( int_position + 1);
			holder3.citie03_rela02.setTag(int_position + 1);
			holder3.citie03_tv02.setText(topic_info02_2.topic_title);
			holder3.citie03_tv02_subtitle.setText(topic_info02_2.topic_subtitle);
			ImageLoader.getInstance().displayImage(
					"http://img.example/" +
							topic_info02_2.topic_img
							+ "?imageView2/0/w/1000/interlace/1",
					holder3.citie03_iv02,ImageManager.getInstance().GetNullDisplayImageOptions());

			TopicData.topic_info topic_info03 = all_items.get( int_position+ 2);
			holder3.citie03_rela03.setVisibility(View.VISIBLE);
			holder3.citie03_rela03.setTag(int_position+ 2);
			holder3.citie03_tv03.setText(topic_info03.topic_title);
			holder3.citie03_tv03_subtitle.setText(topic_info03.topic_subtitle);
			ImageLoader.getInstance().displayImage(
					"http://img.example/" +
							topic_info03.topic_img
							+ "?imageView2/0/w/1000/interlace/1",
					holder3.citie03_iv03,ImageManager.getInstance().GetNullDisplayImageOptions());
		}
		Myonclick myonClick = new Myonclick();
		holder3.citie03_rela01.setOnClickListener(myonClick);
		holder3.citie03_rela02.setOnClickListener(myonClick);
		holder3.citie03_rela03.setOnClickListener(myonClick);
	}

	/**
	 * Opens the detail screen for the tapped cell's topic. It holds no state of its own and reads
	 * all_items at tap time.
	 */
	class Myonclick implements View.OnClickListener {
		public Myonclick() {
		}

		@Override
		public void onClick(View arg0) {
			// The tag was stored as an autoboxed int. toString followed by Integer.valueOf turns
			// it back into an index into all_items.
			int position = Integer.valueOf(arg0.getTag().toString());
			Intent intent = new Intent(context, TopicDetail_Activity.class);
			// Only the topic id travels to the detail screen, under the key topic_id.
			intent.putExtra("topic_id", all_items.get(position).topic_id);
			context.startActivity(intent);
		}
	}

	/**
	 * The twelve child views of one TYPE_1 row: for each of the three cells, its container, image,
	 * title and subtitle.
	 */
	class ViewHolder01 {
		RelativeLayout citie01_rela01;
		public ImageView citie01_iv01;
		public TextView citie01_tv01;
		public TextView citie01_tv01_subtitle;
		RelativeLayout citie01_rela02;
		public ImageView citie01_iv02;
		public TextView citie01_tv02;
		public TextView citie01_tv02_subtitle;
		RelativeLayout citie01_rela03;
		public ImageView citie01_iv03;
		public TextView citie01_tv03;
		public TextView citie01_tv03_subtitle;
	}

	/**
	 * Same shape as ViewHolder01, for the TYPE_2 layout, whose first container is the large cell.
	 */
	class ViewHolder02 {
		RelativeLayout citie02_rela01;
		public ImageView citie02_iv01;
		public TextView citie02_tv01;
		public TextView citie02_tv01_subtitle;
		RelativeLayout citie02_rela02;
		public ImageView citie02_iv02;
		public TextView citie02_tv02;
		public TextView citie02_tv02_subtitle;
		RelativeLayout citie02_rela03;
		public ImageView citie02_iv03;
		public TextView citie02_tv03;
		public TextView citie02_tv03_subtitle;
	}

	/**
	 * Same shape as ViewHolder01, for the TYPE_3 layout, whose third container is the large cell.
	 */
	class ViewHolder03 {
		RelativeLayout citie03_rela01;
		public ImageView citie03_iv01;
		public TextView citie03_tv01;
		public TextView citie03_tv01_subtitle;
		RelativeLayout citie03_rela02;
		public ImageView citie03_iv02;
		public TextView citie03_tv02;
		public TextView citie03_tv02_subtitle;
		RelativeLayout citie03_rela03;
		public ImageView citie03_iv03;
		public TextView citie03_tv03;
		public TextView citie03_tv03_subtitle;
	}
}
