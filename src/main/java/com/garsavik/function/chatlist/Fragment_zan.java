/*
 * Shows a paged list of comment, reply, like and mention notices loaded through HttpAPI, with
 * pull-to-refresh for the first page and scroll-to-bottom loading for later pages.
 * onActivityCreated sets up the refresh layout and the list, then requests page 1. Later,
 * refresh() and loadmore() adjust the shared page counter and call doscene, whose callbacks fill
 * ListviewAdapter_zan and show or hide the footer. The footer's visibility and STATUS together
 * decide whether the scroll listener may ask for another page.
 */
package com.garsavik.function.chatlist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garsavik.function.R;
import com.garsavik.tools.HttpAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
@SuppressLint("ValidFragment")
@Deprecated
public class Fragment_zan extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	ChatList_Activity context;
	ListviewAdapter_zan adapter;
	View rootview;

	int STATUS = 0;// 0 false 1 true
	int page = 1;
	// 刷新
	SwipeRefreshLayout refresh_view_zan_comment;
	View footerview;
	private ListView listview_zancomment;
	LayoutInflater lif;

	/**
	 * onCreate overwrites this field with getActivity() whichever constructor was used, so the
	 * host activity must be a ChatList_Activity or that cast fails.
	 */
	public Fragment_zan(ChatList_Activity context) {
		this.context = context;
	}

	public Fragment_zan() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = (ChatList_Activity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// 避免addview时候已经有了父布局
		if (rootview == null) {
			// The root is inflated once and reused each time the view is recreated, so the list,
			// its footer and the refresh layout inside it survive too.
			rootview = inflater.inflate(R.layout.fragment_zan_coment, null);
		}
		lif = inflater;
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeView(rootview);
		}
		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initRefresh();
		// initview must run before doscene, because the request callbacks use the adapter and
		// footerview it creates; each call starts with a fresh, empty adapter.
		initview();

		doscene();
	}

	private void initview() {
		if (lif == null) {
			lif = LayoutInflater.from(context);
		}
		if (footerview == null) {
			footerview = lif.inflate(R.layout.footerview, null);
		}

		listview_zancomment = (ListView) rootview
				.findViewById(R.id.listview_zancomment);
		// The list lives on with the cached root, so this check keeps a repeated onActivityCreated
		// from adding a second footer.
		if (listview_zancomment.getFooterViewsCount() == 0) {
			listview_zancomment.addFooterView(footerview);
		}
		listview_zancomment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		adapter = new ListviewAdapter_zan(context,
				new ArrayList<ZanComment_Data.cmtatprs_list>());
		listview_zancomment.setAdapter(adapter);
		listview_zancomment.setOnScrollListener(onscrollListener);
	}

	private void initRefresh() {
		refresh_view_zan_comment = (SwipeRefreshLayout) rootview
				.findViewById(R.id.refresh_view_zan_comment);
		refresh_view_zan_comment.setColorSchemeResources(R.color.blue_new,
				R.color.red2, R.color.greentz, R.color.orange2);
		refresh_view_zan_comment.setOnRefreshListener(this);
	}

	AbsListView.OnScrollListener onscrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				// getCount includes the footer, so with 10 rows the count is 11, and a load starts
				// only when position 10, the footer itself, is the last visible one.
				if (listview_zancomment.getLastVisiblePosition() == (listview_zancomment
						.getCount() - 1)
						&& footerview.isShown() && STATUS == 0) {
					loadmore();
				}
				break;
			case SCROLL_STATE_FLING:
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	private void loadmore() {
		// 进入loadmore表示有下一页
		page++;
		doscene();
	}

	public void refresh() {
		// 刷新为第一页
		page = 1;
		doscene();
	}

	/**
	 * Sets STATUS to 1 while a request is in flight. The scroll listener only loads more when
	 * STATUS is 0, so a second page is not requested before this one returns. Both callbacks set
	 * it back to 0 for the current request.
	 */
	private void doscene() {
		STATUS = 1;
		final int requestPage = page;
		HttpAPI.request("/api/pers/cmtatprs_list?p=" + page, null,
				ZanComment_Data.class,
				new HttpAPI.Listener<ZanComment_Data>() {

					@Override
					public void onSuccess(ZanComment_Data data, String message) {
						super.onSuccess(data, message);
						// A response whose page no longer matches the current counter is ignored,
						// so it cannot overwrite or append to the wrong list.
						if (requestPage != page) {
							return;
						}
						STATUS = 0;
						List<ZanComment_Data.cmtatprs_list> mdata = data.cmtatprs_list;

						ArrayList<ZanComment_Data.cmtatprs_list> al = new ArrayList<>();
						al.addAll(mdata);
						// Only the page-1 branch reads is_next; it replaces the adapter's list
						// with al and stops the refresh spinner.
						if (page == 1) {

							// 设置下一页是否存在
							if (data.is_next.equals("1")) {
								footerview.setVisibility(View.VISIBLE);
							} else {
								// INVISIBLE keeps the footer's space, but isShown() becomes false,
								// so the scroll listener stops loading.
								footerview.setVisibility(View.INVISIBLE);
							}
							refresh_view_zan_comment.setRefreshing(false);
							adapter.SetItems(al);
						} else {
							// An empty later page steps page back to the last page that had rows
							// and hides the footer, which ends automatic loading.
							if (al.size() == 0) {
								page--;
								footerview.setVisibility(View.INVISIBLE);
							}
							adapter.AddItems(al);
						}
					}

					@Override
					public void onError(int code, String message) {
						super.onError(code, message);
						if (requestPage != page) {
							return;
						}
						STATUS = 0;
						if (page == 1) {
							refresh_view_zan_comment.setRefreshing(false);
							// With page at 0, the next loadmore increments it to 1 and asks for
							// the first page again, whose success then replaces the list.
							page = 0;
						} else {
							page--;
						}
						// The footer is shown on every error, so scrolling to it can trigger a
						// retry.
						footerview.setVisibility(View.VISIBLE);
					}
				});
	}

	@Override
	public void onRefresh() {
		refresh();
	}
}
