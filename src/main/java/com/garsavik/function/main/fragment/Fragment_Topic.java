/*
 * Shows a topic feed as a paged list with pull-to-refresh, plus a horizontal strip of recommended
 * items in the list header that opens a detail screen on tap. Once the activity is created, the
 * fragment wires its views and requests both the first topic page and the recommendations.
 * Scrolling to the bottom while the footer is visible and no request is running loads the next
 * page, and a refresh starts again at page 1. A sequence number lets only the newest topic
 * request's callbacks act, and STATUS marks a request in flight between doscene and that callback.
 */
package com.garsavik.function.main.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.garsavik.function.R;
import com.garsavik.function.login.LoginActivity;
import com.garsavik.function.main.Main_activity;
import com.garsavik.function.mooddetail.MoodWallDetailActivity;
import com.garsavik.function.topic_list.TopicData;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.model.HorizontalListView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class Fragment_Topic extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	View rootview;
	/**
	 * Inflater kept from the first onCreateView and reused in initview for the header and footer.
	 */
	LayoutInflater lif;
	Intent intent = null;
	Main_activity parrent;
	int screenWidth, screenHeight;
	View headerview, footerview;
	SwipeRefreshLayout refresh_view_frag_topic;
	ListView listview_frag_topic;
	Adapter_TopicMain myadapter;
	Adapter_TopicHorizontalListview h_adapter;
	HorizontalListView h_listview;
	/**
	 * Topic page to request next; page 1 replaces the list, higher pages are appended.
	 */
	int page = 1;
	View.OnClickListener onlcick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			default:
				break;
			}
		}
	};
	AbsListView.OnScrollListener onscrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
			switch (arg1) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// getCount includes the header and footer, so this holds when scrolling stops with
				// the footer row visible.
				if (listview_frag_topic.getLastVisiblePosition() == listview_frag_topic
						.getCount() - 1) {
					// The footer is hidden once the server reports no next page, which stops
					// further paging.
					if (footerview.isShown()) {
						// STATUS 0 means no topic request is pending, so repeated idle states
						// cannot fire duplicate page loads.
						if (STATUS == 0) {
							page++;
							doscene();
						}
					}
					// 实现分页加载更多
				}

				int topPosition = listview_frag_topic
						.getFirstVisiblePosition(); // listview顶部条目位置
				break;

			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

		}
	};
	/**
	 * 1 while a topic request is pending, 0 otherwise; set in doscene and cleared only by the
	 * current request's callbacks.
	 */
	int STATUS = 0;
	/**
	 * Number of the latest topic request; callbacks carrying an older number return at once.
	 */
	int request_seq = 0;

	public Fragment_Topic() {

	}

	public Fragment_Topic(Main_activity this_root) {
		parrent = this_root;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootview == null) {
			lif = inflater;
			rootview = inflater
					.inflate(R.layout.activity_main_frag_topic, null);
		}
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeView(rootview);
		}
		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Display dis = getActivity().getWindowManager().getDefaultDisplay();
		screenWidth = dis.getWidth();
		screenHeight = dis.getHeight();
		// initview runs on every activity creation. It builds new adapters but keeps the cached
		// header and footer views.
		initview();
		page = 1;
		doscene();
		doscene_hot();
	}

	private void initview() {
		// When the view was created elsewhere, the inflater comes from the host activity.
		if (lif == null) {
			lif = LayoutInflater.from(parrent);
		}
		// Header and footer are inflated once and kept, so later passes bind to the same views.
		if (headerview == null) {
			headerview = lif.inflate(R.layout.frag_maintopic_heard, null);
			footerview = lif.inflate(R.layout.footerview, null);
		}
		h_listview = (HorizontalListView) headerview
				.findViewById(R.id.h_listview);
		refresh_view_frag_topic = (SwipeRefreshLayout) rootview
				.findViewById(R.id.refresh_view_frag_topic);
		refresh_view_frag_topic.setColorSchemeResources(
				R.color.blue_new, R.color.red2, R.color.greentz,
				R.color.orange2);
		refresh_view_frag_topic.setOnRefreshListener(this);
		listview_frag_topic = (ListView) rootview
				.findViewById(R.id.listview_frag_topic);
		listview_frag_topic.setOnScrollListener(onscrollListener);
		myadapter = new Adapter_TopicMain(parrent);
		h_adapter = new Adapter_TopicHorizontalListview(parrent);
		// A ListView keeps its headers across setAdapter, so this check stops the header and
		// footer from being added twice when a cached view is wired again.
		if (listview_frag_topic.getHeaderViewsCount() <= 0) {
			listview_frag_topic.addHeaderView(headerview);
			listview_frag_topic.addFooterView(footerview);
		}
		listview_frag_topic.setAdapter(myadapter);
		h_listview.setAdapter(h_adapter);
		h_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				MobclickAgent.onEvent(parrent, "other_to_detail");
				Intent intent = new Intent(parrent,
						MoodWallDetailActivity.class);
				intent.putExtra("mood_id",
						h_adapter.getItems().get(arg2).mood_id);
				parrent.startActivity(intent);
			}
		});
	}

	/**
	 * Returns true when local storage reports a login; otherwise it opens the login screen and
	 * returns false.
	 */
	public boolean is_login(Context context) {
		boolean result;
		if (MyLocalStorage.getInstance().IsLogin()) {
			result = true;
		} else {
			gologin(context);
			result = false;
		}
		return result;
	}

	public void gologin(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("needbg", false);
		context.startActivity(intent);
	}

	private void doscene() {
		STATUS = 1;
		// Pre-increment gives this request a new number. If a refresh starts while a page load is
		// pending, the older callback's check fails and its data is dropped.
		final int seq = ++request_seq;
		HttpAPI.request("/api/topic/info?p=" + page, null, TopicData.class,
				new HttpAPI.Listener<TopicData>() {
					@Override
					public void onSuccess(final TopicData data, String message) {
						super.onSuccess(data, message);
						if (seq != request_seq) return;
						STATUS = 0;
						// Copies only id, image, title and subtitle of each topic into fresh
						// objects for the adapter.
						ArrayList<TopicData.topic_info> al = new ArrayList<TopicData.topic_info>();
						for (int i = 0; i < data.topic_info.size(); i++) {
							TopicData.topic_info ml = new TopicData.topic_info();
							ml.topic_id = data.topic_info.get(i).topic_id;
							ml.topic_img = data.topic_info.get(i).topic_img;
							ml.topic_title = data.topic_info.get(i).topic_title;
							ml.topic_subtitle = data.topic_info.get(i).topic_subtitle;
							al.add(ml);
						}
						ArrayList<TopicData.topic_info> small_al = null;
						small_al = new ArrayList<TopicData.topic_info>();

						int small_size;

						// small_al holds one empty entry per group of three topics, rounded up: 7
						// topics give 7/3+1 = 3, and 6 give 2.
						if (al.size() % 3 == 0) {
							small_size = al.size() / 3;
						} else {
							small_size = (al.size() / 3) + 1;
						}

						for (int i = 0; i < small_size; i++) {
							small_al.add(new TopicData.topic_info());
						}

						// Every page decides from is_next whether the footer, and so further
						// paging, is shown. The first page replaces the list; later pages append.
						if (data.is_next.equals("1")) {
							footerview.setVisibility(View.VISIBLE);
						} else {
							footerview.setVisibility(View.GONE);
						}
						// Only a first-page response ends the pull-to-refresh spinner, since only
						// page 1 comes from a refresh or the initial load.
						if (page == 1) {
							myadapter.SetItems(al, small_al);
							refresh_view_frag_topic.setRefreshing(false);
						} else {
							myadapter.AddItems(al, small_al);
						}
					}

					@Override
					public void onError(int code, String message) {
						super.onError(code, message);
						if (seq != request_seq) return;
						STATUS = 0;
						if (page == 1) {
							refresh_view_frag_topic.setRefreshing(false);
						}
						// Rolls page back so the failed page is requested again. After a
						// first-page failure page becomes 0, and the next scroll's page++ asks for
						// page 1, which replaces the list.
						page--;
						// Showing the footer lets a later scroll to the bottom retry.
						footerview.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * Fetches the recommended items and replaces the strip's contents with a copy of the returned
	 * list; it has no sequence check, and an error leaves the strip unchanged.
	 */
	private void doscene_hot() {
		HttpAPI.request("/api/community/new_recommend", null,
				Frag_Hot_Data.class,
				new HttpAPI.Listener<Frag_Hot_Data>() {
					@Override
					public void onSuccess(final Frag_Hot_Data data,
							String message) {
						super.onSuccess(data, message);
						ArrayList<Frag_Hot_Data.tag_list> al_hot;
						al_hot = new ArrayList<Frag_Hot_Data.tag_list>(
								data.tag_list);
						h_adapter.SetItems(al_hot);
					}

					@Override
					public void onError(int code, String message) {
						super.onError(code, message);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the response replace the list and stop the spinner.
		page = 1;
		doscene();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
