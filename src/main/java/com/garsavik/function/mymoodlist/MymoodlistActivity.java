/*
 * Lists the user's own moods in a grid, paged from /api/mood/mood_list, and lets the user delete
 * several at once. The right title button switches an edit mode whose state is the button's own
 * text: "编辑" when idle, "取消" while editing. The delete button gathers the chosen mood ids as a
 * JSON array, asks for confirmation, then posts them to /api/mood/del_content and reloads page 1.
 * page, STATUS and the footer's visibility are shared by doScene, its callbacks and the scroll
 * listener. onResume reloads page 1 each time the screen comes to the front.
 */
package com.garsavik.function.mymoodlist;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tz.pulltorefresh.pullableview.GridViewWithHeaderAndFooter;
import com.garsavik.base.BaseActivity;
import com.garsavik.base.CustomDialog;
import com.garsavik.function.R;
import com.garsavik.function.chatlist.ChatList_Data;
import com.garsavik.tools.HttpAPI;

import java.util.ArrayList;

public class MymoodlistActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	LayoutInflater lif;
	View footerview;
	TextView tv_title, tv_right;
	SwipeRefreshLayout mymood_refresh_view;
	GridViewWithHeaderAndFooter mymood_gridview;
	MymoodlistAdapter madapter;
	MymoodlistItem mdata;
	static String is_next = "";
	/**
	 * Number of the page last requested; it is set to 0 when page 1 fails, and the next scroll to
	 * the end raises it to 1 again.
	 */
	int page = 1;
	/**
	 * 判断状态，来决定是否要加载数据
	 */
	int STATUS = 0;
	ColorStateList cl_blue;
	/**
	 * 删除部分
	 */
	LinearLayout mymood_detel_linear;
	TextView mymood_detel_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initview, which reads cl_blue.
		init_color();
		lif = LayoutInflater.from(this);
		setContentView(R.layout.mymoodlist_activity);
		initview();
		init_baseactivity_view();
		// No load is started here: onResume runs right after onCreate and fetches page 1.
		init_refresh();
	}

	private void init_color() {

		try {
			// Any failure while parsing the selector is swallowed, leaving cl_blue null so
			// initview falls back to getColor.
			XmlResourceParser xrp = getResources().getXml(
					R.color.text_color_selector_blue);
			cl_blue = ColorStateList.createFromXml(getResources(), xrp);
		} catch (Exception e) {
		}

	}

	private void init_refresh() {
		mymood_refresh_view = (SwipeRefreshLayout) findViewById(R.id.mymood_refresh_view);
		mymood_refresh_view.setColorSchemeResources(R.color.blue_new,
				R.color.red2, R.color.greentz, R.color.orange2);
		mymood_refresh_view.setOnRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		page = 1;
		doScene();
	}

	private void initview() {
		footerview = lif.inflate(R.layout.footerview, null);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我发布的");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("编辑");
		tv_right.setOnClickListener(onclick);
		tv_right.setBackgroundDrawable(null);
		if (cl_blue != null) {
			tv_right.setTextColor(cl_blue);
		} else {
			tv_right.setTextColor(getResources().getColor(
					R.color.text_color_selector_blue));
		}
		tv_right.setOnClickListener(onclick);

		mymood_detel_tv = (TextView) findViewById(R.id.mymood_detel_tv);
		mymood_detel_tv.setOnClickListener(onclick);

		mymood_detel_linear = (LinearLayout) findViewById(R.id.mymood_detel_linear);
		// The bar's id falls to the default case of onclick, so taps on the bar itself do nothing.
		mymood_detel_linear.setOnClickListener(onclick);

		mymood_gridview = (GridViewWithHeaderAndFooter) findViewById(R.id.mymood_gridview);
		mymood_gridview.addFooterView(footerview);
		madapter = new MymoodlistAdapter(MymoodlistActivity.this, true);
		mymood_gridview.setAdapter(madapter);
		mymood_gridview.setOnScrollListener(onscrollListener);
	}

	private void doscene(String str_json) {
		// Sends the JSON id array as the mood_id parameter. On success it leaves edit mode and
		// reloads page 1; on error this code changes neither the list nor the mode.
		HttpAPI.request("/api/mood/del_content",
				HttpAPI.map("mood_id", str_json), ChatList_Data.class,
				new HttpAPI.Listener<ChatList_Data>() {

					@Override
					public void onSuccess(ChatList_Data data, String message) {
						super.onSuccess(data, message);
						mymood_detel_linear.setVisibility(View.GONE);
						tv_right.setText("编辑");
						page = 1;
						doScene();
					}

					@Override
					public void onError(int code, String message) {
						super.onError(code, message);
					}

				});
	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.tv_right:
				// The label is the edit-mode flag, so "编辑" means idle and this branch enters edit
				// mode.
				if (tv_right.getText().toString().equals("编辑")) {
					tv_right.setText("取消");
					mymood_detel_linear.setVisibility(View.VISIBLE);
					// The adapter's list is changed in place and then redrawn; ischoose is cleared
					// so no earlier choice carries into a new edit session.
					ArrayList<MymoodlistAdapter.MoodlistItem> al = madapter.getItems();
					for (int i = 0; i < al.size(); i++) {
						al.get(i).isvisibility = true;
						al.get(i).ischoose = false;
					}
					madapter.notifyDataSetChanged();
				} else {
					mymood_detel_linear.setVisibility(View.GONE);
					tv_right.setText("编辑");

					ArrayList<MymoodlistAdapter.MoodlistItem> al = madapter.getItems();
					for (int i = 0; i < al.size(); i++) {
						al.get(i).isvisibility = false;
						al.get(i).ischoose = false;
					}
					madapter.notifyDataSetChanged();
				}

				break;
			case R.id.mymood_detel_tv:
				// Only items ticked in edit mode (ischoose true) contribute their mood_id.
				ArrayList<MymoodlistAdapter.MoodlistItem> data_al = madapter.getItems();
				ArrayList<String> al_post = new ArrayList<String>();
				for (int i = 0; i < data_al.size(); i++) {
					if (data_al.get(i).ischoose) {
						al_post.add(data_al.get(i).mood_id);
					}
				}
				// With nothing chosen, a toast is shown and no dialog or request follows.
				if (al_post.size() == 0) {
					Toast.makeText(MymoodlistActivity.this, "请选择后再删除!",
							Toast.LENGTH_SHORT).show();
					break;
				}
				// For example, chosen ids "12" and "15" become ["12","15"].
				String str_json = HttpAPI.gson.toJson(al_post);
				delet_the_mood(str_json);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 删除文章
	 */
	private void delet_the_mood(final String str) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder.setTitle("");

		// The positive button only dismisses the dialog. The delete request sits on the negative
		// button, labelled "删除", which dismisses and then calls doscene.
		customBuilder
				.setMessage("此操作不可恢复!")
				.setPositiveButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(
									android.content.DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setNegativeButton("删除",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(
									android.content.DialogInterface dialog,
									int which) {
								dialog.dismiss();
								doscene(str);
							}
						});
		customBuilder.create().show();
	}

	private void doScene() {
		STATUS = 1;
		// Stale replies are detected by page rather than by a sequence number: a reply is dropped
		// when page has changed since the request, e.g. a page-3 reply arriving after a refresh
		// has set page back to 1.
		final int req_page = page;
		HttpAPI.request("/api/mood/mood_list?p=" + page, null,
				MymoodlistItem.class, new HttpAPI.Listener<MymoodlistItem>() {
					@Override
					public void onSuccess(MymoodlistItem data, String message) {
						super.onSuccess(data, message);
						if (req_page != page) {
							return;
						}
						STATUS = 0;
						mdata = data;
						ArrayList<MymoodlistAdapter.MoodlistItem> al = new ArrayList<MymoodlistAdapter.MoodlistItem>();

						// A page-1 reply always leaves edit mode by resetting the label, so the
						// loop below builds page-1 items outside edit mode; later pages follow
						// whatever mode the label shows.
						if (page == 1) {
							tv_right.setText("编辑");
							
						}

						for (int i = 0; i < data.tag_list.size(); i++) {
							MymoodlistAdapter.MoodlistItem item = new MymoodlistAdapter.MoodlistItem();
							item.anonymous = data.tag_list.get(i).anonymous;
							item.brand_status = data.tag_list.get(i).brand_status;
							item.content = data.tag_list.get(i).content;
							item.created_time = data.tag_list.get(i).created_time;
							item.img = data.tag_list.get(i).qiniu_key;

							item.mood_id = data.tag_list.get(i).mood_id;
							item.nickname = data.tag_list.get(i).nickname;
							item.qiniu_album_pic = data.tag_list.get(i).qiniu_album_pic;

							item.type = data.tag_list.get(i).type;
							item.user_img = data.tag_list.get(i).user_img;
							item.qiniu_key = data.tag_list.get(i).qiniu_key;
							item.comment_count = data.tag_list.get(i).comment_count;
							item.praise_count = data.tag_list.get(i).praise_count;
							item.province = data.tag_list.get(i).province;
							item.address = data.tag_list.get(i).address;
							item.ischoose = false;
							item.is_show_location = data.tag_list.get(i).is_show_location;
							// The delete bar's visibility is set once per item from the label, so
							// an empty page leaves it as it was.
							if (tv_right.getText().toString().equals("取消")) {
								item.isvisibility = true;
								mymood_detel_linear.setVisibility(View.VISIBLE);
							} else {
								item.isvisibility = false;
								mymood_detel_linear.setVisibility(View.GONE);
							}

							al.add(item);
						}
						if (page == 1) {
							if (data.is_next.equals("1")) {
								footerview.setVisibility(View.VISIBLE);
							} else {
								footerview.setVisibility(View.INVISIBLE);
							}
							mymood_refresh_view.setRefreshing(false);
							madapter.SetItems(al);
						} else {
							// An empty later page marks the end: page steps back to the last page
							// that had items, and hiding the footer stops further loads.
							if (al.size() == 0) {
								page--;
								footerview.setVisibility(View.INVISIBLE);
							}
							madapter.AddItems(al);
						}
					}

					@Override
					public void onError(int code, String message) {

						super.onError(code, message);
						if (req_page != page) {
							return;
						}
						STATUS = 0;
						if (page == 1) {
							mymood_refresh_view.setRefreshing(false);
							page = 0;
						} else {
							page--;
						}

						// The footer is shown after any error so that a scroll to the end can
						// retry; a failed page 1 was set back to 0, so that scroll asks for it again.
						footerview.setVisibility(View.VISIBLE);
					}
				});
	}

	@Override
	public void onRefresh() {
		page = 1;
		doScene();
	}

	// Loads the next page once the list stops scrolling at its end
	AbsListView.OnScrollListener onscrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				// isShown is false once the footer is INVISIBLE, and STATUS == 0 keeps a second
				// request from starting while one is running.
				if (mymood_gridview.getLastVisiblePosition() == mymood_gridview
						.getCount() - 1 && footerview.isShown() && STATUS == 0) {
					page++;
					doScene();
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};
}
