/*
 * Runs a people-search screen: edits to the search box, the Enter key and pull-to-refresh each
 * start page 1 of a search through HttpAPI, and scrolling to the bottom fetches the next page.
 * Replies go into SearchPeople_Adapter, and tapping a result opens OtherUserInfoActivity for that
 * user. The listeners and the request callbacks share three fields. page is the page being
 * requested, STATUS is 1 while a request is in flight, and requestSeq lets a callback tell whether
 * its request is still the latest.
 */
package com.garsavik.function.search_people;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.function.otherUserInfo.OtherUserInfoActivity;
import com.garsavik.tools.EditerWatcher_Listener;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.InputTools;

import java.util.ArrayList;

public class SearchPeople_Activity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * The footer row is appended to the list, and its visibility gates loading more: a bottom
	 * scroll only requests another page while the footer is shown.
	 */
	View footerview; // 加载更多的View
	LayoutInflater lif;

	TextView searchpeople_cancel;// 取消
	EditText searchpeople_myedit; // 搜索输入框
	SwipeRefreshLayout searchpeople_refresh_view;// 刷新控件
	ListView searchpeople_list;
	ButtonIcon searchpeople_del;
	SearchPeople_Adapter madapter;

	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.searchpeople_del:
				searchpeople_myedit.setText("");
				break;
			case R.id.searchpeople_cancel:
				finish();
				break;
			default:
				break;
			}
		}
	};
	AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 点击底部加载视图时不跳转
			if (position >= madapter.getItems().size()) {
				return;
			}
			// No header view is added, so row positions 0..size-1 map directly to adapter items;
			// with 10 items the footer sits at position 10 and is rejected above.
			Intent intent=new Intent(SearchPeople_Activity.this,OtherUserInfoActivity.class);
			intent.putExtra("user_id",	madapter.getItems().get(position).user_id);
			startActivity(intent);
		}
	};

	AbsListView.OnScrollListener onscrollListener = new AbsListView.OnScrollListener() {
		/**
		 * 滚动的时候调用 firstVisibleItem:当前能看见的第一个列表项ID visibleItemCount:当前能看见的列表项个数
		 * totalItemCount: 列表项共数
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		/**
		 * 滚动时状态改变的时候调用 scrollState:SCROLL_STATE_IDLE 停止滚动。
		 * SCROLL_STATE_TOUCH_SCROLL 触摸后滚动 SCROLL_STATE_FLING 用户不再接触屏幕但是屏幕还在滚动
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 当不滚动时
				// getCount includes the footer row, so the last visible position equals count-1
				// only when the footer is reached; STATUS == 0 keeps a second page request from
				// starting while one is pending.
				if (searchpeople_list.getLastVisiblePosition() == (searchpeople_list
						.getCount() - 1) // 已经到底部了
						&& footerview.isShown() && STATUS == 0) {
					// page is advanced before the request; doscene's callbacks step it back if the
					// page fails or comes back empty.
					page++;
					doscene(searchpeople_myedit.getText().toString().trim());
				}
				searchpeople_list.getFirstVisiblePosition(); // 标记移动时第一项显示的是Item中的位置
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// The keyboard is hidden as soon as the user starts dragging the list.
				InputTools.HideKeyboard(searchpeople_list);
				break;
			default:
				break;
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchpeople);
		lif = LayoutInflater.from(this);
		initview();
	}

	// 初始化控件
	private void initview() {
		footerview = lif.inflate(R.layout.footerview, null);

		searchpeople_del = (ButtonIcon) findViewById(R.id.searchpeople_del);
		searchpeople_del.setOnClickListener(onclick);

		searchpeople_myedit = (EditText) findViewById(R.id.searchpeople_myedit);
		searchpeople_myedit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// 监听键盘搜索键
		searchpeople_myedit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Blank or whitespace-only text is ignored here, and returning false lets the
				// EditText still handle the key itself.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(SearchPeople_Activity.this
									.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					if (!TextUtils.isEmpty(searchpeople_myedit.getText()
							.toString().trim())) {
						page = 1;
						doscene(searchpeople_myedit.getText().toString().trim());
					}
				}
				return false;
			}
		});

		searchpeople_myedit
				.addTextChangedListener(new EditerWatcher_Listener() {

					@Override
					public void ishaveString(boolean ishave) {
						if (!ishave) {
							// 隐藏列表
							searchpeople_list.setVisibility(View.GONE);
							searchpeople_del.setVisibility(View.GONE);
						} else {
							searchpeople_del.setVisibility(View.VISIBLE);
							searchpeople_list.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void changes(String text) {
						// Every reported change restarts from page 1, using the text as given
						// rather than trimmed as the Enter path does.
						page = 1;
						doscene(text);
					}
				});

		searchpeople_cancel = (TextView) findViewById(R.id.searchpeople_cancel);
		searchpeople_cancel.setOnClickListener(onclick);

		searchpeople_refresh_view = (SwipeRefreshLayout) findViewById(R.id.searchpeople_refresh_view);
		searchpeople_refresh_view.setColorSchemeResources(R.color.blue_new,
				R.color.red2, R.color.greentz, R.color.orange2);
		searchpeople_refresh_view.setOnRefreshListener(this);

		searchpeople_list = (ListView) findViewById(R.id.searchpeople_list);
		searchpeople_list.setOnScrollListener(onscrollListener);
		// The footer is added before setAdapter, which older platform releases require for footer
		// views.
		searchpeople_list.addFooterView(footerview);
		// The footer stays hidden until the first search starts.
		footerview.setVisibility(View.GONE);
		
		madapter = new SearchPeople_Adapter(SearchPeople_Activity.this,
				new ArrayList<SearchPeople_Data.user_list>());
		
		searchpeople_list.setAdapter(madapter);
		searchpeople_list.setOnItemClickListener(itemclick);
	}

	/**
	 * 搜索用户
	 */
	int page = 1;
	/**
	 * Set to 1 by doscene and back to 0 only by the callback of the latest request; only the
	 * load-more scroll path reads it, so new searches are never blocked.
	 */
	int STATUS = 0;
	/**
	 * Incremented for each request; only the reply to the latest request is applied.
	 */
	int requestSeq = 0;
	private void doscene(String s_key) {
		STATUS = 1;
		// Example: typing two characters quickly issues seq 1 and then 2; a late reply for seq 1
		// returns early without touching page, STATUS or the list.
		final int seq = ++requestSeq;
		// On a first page the footer is shown right away as a loading indicator.
		if (page == 1) {
			footerview.setVisibility(View.VISIBLE);
		}
		HttpAPI.request(
				HttpAPI.Urlapi_Get("/api/user/search", "key", s_key, "p", ""
						+ page), null, SearchPeople_Data.class,
				new HttpAPI.Listener<SearchPeople_Data>() {
					@Override
					public void onSuccess(SearchPeople_Data response,
							String responseString) {
						super.onSuccess(response, responseString);
						if (seq != requestSeq) {
							return;
						}
						STATUS = 0;
						
						ArrayList<SearchPeople_Data.user_list> al = new ArrayList<SearchPeople_Data.user_list>();
						al.addAll(response.user_list);
						// A first-page reply replaces the whole list; the footer is kept only when
						// is_next is "1", so load-more is only possible when the server reports
						// more pages.
						if (page == 1) {
							if (response.is_next.equals("1")) {
								footerview.setVisibility(View.VISIBLE);
							} else {
								footerview.setVisibility(View.GONE);
							}
							madapter.setItems(al);
							searchpeople_refresh_view.setRefreshing(false);
						} else {
							// An empty later page marks the end: page goes back to the last page
							// that had results, and hiding the footer stops further bottom-scroll
							// requests.
							if (al.size() == 0) {
								page--;
								footerview.setVisibility(View.GONE);
							}
							madapter.addItems(al);
						}

					}

					@Override
					public void onError(int errorNo, String strMsg) {
						super.onError(errorNo, strMsg);
						if (seq != requestSeq) {
							return;
						}
						STATUS = 0;
						if (page == 1) {
							searchpeople_refresh_view.setRefreshing(false);
							// page becomes 0 so the load-more increment on the next bottom scroll
							// brings it back to 1.
							page = 0;
						} else {
							// Undoes the increment made in onScrollStateChanged so the retry asks
							// for the same page.
							page--;
						}
						// After an error the footer stays visible, so scrolling to the bottom
						// again retries the same page (page 1 after a failed first page).
						footerview.setVisibility(View.VISIBLE);
					}
				});
	}

	@Override
	public void onRefresh() {
		// Unlike the Enter path, refresh also searches when the box is empty.
		page = 1;
		doscene(searchpeople_myedit.getText().toString().trim());
	}
}
