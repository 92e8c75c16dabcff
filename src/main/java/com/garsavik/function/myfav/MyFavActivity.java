/*
 * Shows the moods the user has praised in a grid, loaded page by page from
 * /api/mood/praised_mood_list. doScene requests the current page. Pull-to-refresh resets page to
 * 1, and the scroll listener raises it by one when the grid rests at its end with the footer shown
 * and no request running. A reply copies each returned entry into an adapter item, then either
 * replaces the grid's items (page 1) or appends them. page, STATUS, requestSeq and the footer's
 * visibility are shared by the request, its callbacks and the scroll listener, and page is stepped
 * back when a page fails or comes back empty.
 */
package com.garsavik.function.myfav;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tz.pulltorefresh.pullableview.GridViewWithHeaderAndFooter;
import com.umeng.analytics.MobclickAgent;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.function.mooddetail.MoodWallDetailActivity;
import com.garsavik.function.mymoodlist.MymoodlistAdapter;
import com.garsavik.function.mymoodlist.MymoodlistItem;
import com.garsavik.tools.HttpAPI;

import java.util.ArrayList;

public class MyFavActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	LayoutInflater lif;
	Intent intent;
	View footerview;
	TextView tv_title, tv_right;
	SwipeRefreshLayout myfav_refresh_view;
	GridViewWithHeaderAndFooter myfav_gridview;
	MymoodlistAdapter madapter;
	MymoodlistItem mdata;
	/**
	 * Number of the page last requested. It is stepped back after a failed or empty page, so it
	 * reaches 0 when page 1 fails; the next scroll to the end raises it to 1 again.
	 */
	int page = 1;
	/**
	 * 1 while a page request is running, 0 otherwise
	 */
	int STATUS = 0;
	/**
	 * Number of the latest page request; replies to older requests are ignored
	 */
	int requestSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lif = LayoutInflater.from(this);
		setContentView(R.layout.activity_myfav);
		init_baseactivity_view();
		initview();
		// Loads page 1 once at creation; later loads come only from pull-to-refresh and the scroll
		// listener.
		doScene();
	}

	private void initview() {
		footerview = lif.inflate(R.layout.footerview, null);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我赞过的");

		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("");

		myfav_gridview = (GridViewWithHeaderAndFooter) findViewById(R.id.myfav_gridview);
		myfav_gridview.setOnItemClickListener(itemclick);
		myfav_refresh_view = (SwipeRefreshLayout) findViewById(R.id.myfav_refresh_view);
		myfav_refresh_view.setColorSchemeResources(R.color.blue_new,
				R.color.red2, R.color.greentz, R.color.orange2);
		myfav_refresh_view.setOnRefreshListener(this);
		// The footer doubles as the "more pages" flag: the scroll listener loads only while it is
		// shown.
		myfav_gridview.addFooterView(footerview);
		madapter = new MymoodlistAdapter(MyFavActivity.this);
		myfav_gridview.setAdapter(madapter);
		myfav_gridview.setOnScrollListener(onscrollListener);
	}

	private void doScene() {
		STATUS=1;
		// Each call takes a new number, and a callback whose number is no longer the latest
		// returns at once. So a slow page-2 reply that arrives after a refresh cannot append to
		// the refreshed list; STATUS is left for the newest request to clear.
		final int seq = ++requestSeq;
		HttpAPI.request("/api/mood/praised_mood_list?p=" + page, null,
				MymoodlistItem.class,
				new HttpAPI.Listener<MymoodlistItem>() {
					@Override
					public void onSuccess(MymoodlistItem data, String message) {
						super.onSuccess(data, message);
						if (seq != requestSeq) {
							return;
						}
						STATUS=0;
						mdata = data;
						ArrayList<MymoodlistAdapter.MoodlistItem> al = new ArrayList<MymoodlistAdapter.MoodlistItem>();
						// Every entry is copied field by field into a fresh adapter item, with
						// ischoose starting false.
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
							item.province = data.tag_list.get(i).province;
							item.comment_count = data.tag_list.get(i).comment_count;
							item.praise_count = data.tag_list.get(i).praise_count;
							item.ischoose = false;
							al.add(item);
						}

						// Page 1 replaces the grid's items, and is_next decides whether the footer
						// stays visible ("1" means more pages). With any other value the footer is
						// hidden and no further page is requested.
						if (page == 1) {
							if (data.is_next.equals("1")) {
								footerview.setVisibility(View.VISIBLE);
							} else {
								footerview.setVisibility(View.INVISIBLE);
							}
							myfav_refresh_view.setRefreshing(false);
							madapter.SetItems(al);
						} else {
							// An empty later page marks the end. page steps back so it names the
							// last page that had items, and hiding the footer stops further loads.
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
						if (seq != requestSeq) {
							return;
						}
						STATUS=0;
						// Both branches step page back, so the next scroll to the end asks for the
						// same page again; after a failed page 1, page is 0 and that scroll raises
						// it to 1. The footer is made visible so such a scroll can fire.
						if (page == 1) {
							myfav_refresh_view.setRefreshing(false);
							page--;
						} else {
							page--;
						}
						footerview.setVisibility(View.VISIBLE);
					}
				});
	}

	@Override
	public void onRefresh() {
		page = 1;
		doScene();
	}

	AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Taps are ignored while the adapter holds no items.
			if (madapter.getItems() == null || madapter.getItems().size() == 0) {
				return;
			}
			MobclickAgent.onEvent(MyFavActivity.this,
					"other_to_detail");
			intent = new Intent(MyFavActivity.this,
					MoodWallDetailActivity.class);
			// arg2 is the tapped position and indexes the adapter's list directly; the mood_id
			// extra tells the detail screen which mood to open.
			intent.putExtra("mood_id", madapter.getItems().get(arg2).mood_id);
			startActivity(intent);
		}
	};
	// Loads the next page once the list stops scrolling at its end
	AbsListView.OnScrollListener onscrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
             switch (scrollState) {  
             case SCROLL_STATE_IDLE:  
            	 // isShown is false once the footer is INVISIBLE, so loading stops at the last
            	 // page, and STATUS == 0 keeps a second request from starting while one is
            	 // running.
            	 if (myfav_gridview.getLastVisiblePosition() == myfav_gridview
 						.getCount() - 1 && footerview.isShown()&&STATUS==0) {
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
