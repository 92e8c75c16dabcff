/*
 * Shows a paged grid of moods from /api/community/attent_list, using the same paging scheme as the
 * hot list but without a banner header, a mood_id parameter or a location update. doscene requests
 * the current page. Its callback turns each tag_list entry into a mood_list, then replaces the
 * grid's contents on page 1 or appends to them on later pages. The fields page, STATUS and
 * request_seq are shared by pull-to-refresh, the scroll listener and the callbacks. Only the
 * newest request's response is applied, and scroll loading waits until STATUS is back to 0 and the
 * footer is shown.
 */
package com.garsavik.function.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.garsavik.function.R;
import com.garsavik.function.main.Main_activity;
import com.garsavik.function.mooddetail.MoodWallDetailActivity;
import com.garsavik.function.otherUserInfo.OtherUserInfo_Data;
import com.garsavik.function.otherUserInfo.OtherUser_GridAdapter;
import com.garsavik.tools.HttpAPI;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class Comunity_frag_push extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener
{
	View rootview;
	Main_activity parrent;
	ListView community_push_list;
	Frag_Hot_Data mdata;
	Intent intent = null;
	int page = 1;
	LayoutInflater lif = null;
	/** 下拉刷新 */
	SwipeRefreshLayout community_push_refresh_view;
	/** 脚部视图 */
	View footerview;
	/** 显示方式九宫图 */
	OtherUser_GridAdapter madapter_grid;
	/** 标记当前分页数据是否加载完成，等于0的时候加载完毕，等于1的时候未加载完毕 */
	int STATUS = 0;
	/** 最近一次请求的序号，只处理最新请求的响应 */
	int request_seq = 0;
	int current_a = 0;

	/**
	 * The framework re-creates fragments through this public no-argument constructor.
	 */
	public Comunity_frag_push()
	{

	}

	public Comunity_frag_push(Main_activity this_root)
	{
		parrent = this_root;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		lif = inflater;
		// The root view is inflated and wired only once. Later calls reuse it after detaching it
		// from its previous parent, because a View can have only one parent.
		if (rootview == null)
		{
			rootview = inflater.inflate(R.layout.comunity_frag_push, null);
			initview();
		}
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null)
		{
			parent.removeView(rootview);
		}
		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// As in the hot list, page is reset here, so the list is reloaded from page 1.
		page = 1;
		doscene();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("Comunity_frag_push");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("Comunity_frag_push");
	}

	/**
	 * 初始化界面
	 */
	private void initview()
	{
		// The footer is added before setAdapter, and its visibility decides whether scrolling to
		// the end loads another page.
		footerview = lif.inflate(R.layout.footerview, null);
		community_push_refresh_view = (SwipeRefreshLayout) rootview
				.findViewById(R.id.community_push_refresh_view);
		community_push_list = (ListView) rootview
				.findViewById(R.id.community_push_list);
		madapter_grid = new OtherUser_GridAdapter(parrent);
		community_push_list.addFooterView(footerview);
		community_push_list.setAdapter(madapter_grid);
		community_push_refresh_view.setColorSchemeResources(R.color.blue_new,
				R.color.red2,
				R.color.greentz,
				R.color.orange2);

		community_push_refresh_view.setOnRefreshListener(this);
		community_push_list.setOnScrollListener(onscrollListener);
		// The spinner shows until the page-1 response, or its error, turns it off.
		community_push_refresh_view.setRefreshing(true);
	}

	/** 执行联网请求 */
	private void doscene()
	{
		// STATUS stays 1 until the newest request's callback clears it. Each call takes a new seq,
		// so older responses are dropped.
		STATUS = 1;
		final int seq = ++request_seq;
		// 获取网络根数据
		HttpAPI.request("/api/community/attent_list?p=" + page, null, Frag_Hot_Data.class,
				new HttpAPI.Listener<Frag_Hot_Data>()
				{
					@Override
					public void onSuccess(Frag_Hot_Data data, String message)
					{
						super.onSuccess(data, message);
						// A dropped stale response leaves STATUS and page untouched.
						if (seq != request_seq)
						{
							return;
						}
						STATUS = 0;
						mdata = data;
						// 数据重新封装
						ArrayList<OtherUserInfo_Data.mood_list> al = new ArrayList<OtherUserInfo_Data.mood_list>();
						// Each tag_list entry is copied field by field into a mood_list; user_id
						// is not copied.
						for (int i = 0; i < data.tag_list.size(); i++)
						{
							OtherUserInfo_Data.mood_list ml = new OtherUserInfo_Data.mood_list();
							ml.mood_id = data.tag_list.get(i).mood_id;
							ml.content = data.tag_list.get(i).content;
							ml.qiniu_key = data.tag_list.get(i).qiniu_key;
							ml.praise_count = data.tag_list.get(i).praise_count;
							ml.comment_count = data.tag_list.get(i).comment_count;
							ml.song_id = data.tag_list.get(i).song_id;
							ml.qiniu_album_pic = data.tag_list.get(i).qiniu_album_pic;
							ml.type = data.tag_list.get(i).type;
							ml.address = data.tag_list.get(i).address;
							ml.province = data.tag_list.get(i).province;
							al.add(ml);
						}

						// 实现装载多少行的效果，为了固定屏幕
						ArrayList<OtherUserInfo_Data.mood_list> small_al = new ArrayList<OtherUserInfo_Data.mood_list>();
						// Placeholders are counted as rows of three, rounded up. For example, 4
						// moods give 4 / 3 + 1 = 2, and 6 moods give 2.
						int small_size = 0;
						if (al.size() % 3 == 0)
						{
							small_size = al.size() / 3;
						}
						else
						{
							small_size = al.size() / 3 + 1;
						}
						for (int i = 0; i < small_size; i++)
						{
							small_al.add(new OtherUserInfo_Data.mood_list());
						}

						// Page 1 replaces the contents. The footer stays visible only when is_next
						// is "1", which is what allows the next scroll-triggered load.
						if (page == 1)
						{// 首页设置新数据，设置适配器
							if (data.is_next.equals("1"))
							{
								footerview.setVisibility(View.VISIBLE);
							}
							else
							{
								footerview.setVisibility(View.INVISIBLE);
							}
							community_push_refresh_view.setRefreshing(false);
							madapter_grid.SetItems(al, small_al);
						}
						else
						{
							// An empty later page rolls page back and hides the footer, so loading
							// stops until a refresh.
							if (al.size() == 0)
							{
								page--;
								footerview.setVisibility(View.INVISIBLE);
							}
							madapter_grid.AddItems(al, small_al);
						}
					}

					@Override
					public void onError(int code, String message)
					{
						super.onError(code, message);
						if (seq != request_seq)
						{
							return;
						}
						STATUS = 0;
						// After a first-page failure, page becomes 0 and the footer stays visible,
						// so the next scroll to the end asks for page 1 again. After a later-page
						// failure, page is rolled back, so that page is retried.
						if (page == 1)
						{
							community_push_refresh_view.setRefreshing(false);
							page = 0;
						}
						else
						{
							page--;
						}
						footerview.setVisibility(View.VISIBLE);
					};
				});
	}

	/** Item点击事件 */
	AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3)
		{
			MobclickAgent.onEvent(parrent, "other_to_detail");
			intent = new Intent(parrent, MoodWallDetailActivity.class);
			intent.putExtra("mood_id", madapter_grid.getItems().get(position).mood_id);
			parrent.startActivity(intent);
		}
	};

	/*
	 * 监听器 (non-Javadoc)
	 * 
	 * @see android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener#onRefresh()
	 */
	@Override
	public void onRefresh()
	{
		// A refresh always restarts at page 1, and its response replaces the grid's contents.
		page = 1;
		doscene();
	}

	/** 滑动监听 */
	AbsListView.OnScrollListener onscrollListener = new AbsListView.OnScrollListener()
	{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			switch (scrollState)
			{
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// The next page is requested only when the list comes to rest on its last row, the
				// footer is shown, and STATUS shows that no load is pending.
				if (community_push_list.getLastVisiblePosition() == community_push_list
						.getCount() - 1
						&& footerview.isShown() && STATUS == 0)
				{
					page++;
					doscene();
				}
				community_push_list.getFirstVisiblePosition();
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{

		}
	};

}
