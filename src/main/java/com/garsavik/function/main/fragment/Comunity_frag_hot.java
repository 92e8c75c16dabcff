/*
 * Shows a paged grid of moods fetched from /api/community/hottest, with an auto-scrolling
 * advertisement banner as the list header. doscene requests the current page. Its callback
 * rebuilds the banner, turns each tag_list entry into a mood_list, and then either replaces the
 * grid adapter's contents (page 1) or appends to them. The fields page, STATUS and request_seq are
 * shared by the pull-to-refresh handler, the scroll listener and the callbacks. STATUS blocks a
 * second scroll-triggered load while one is pending, and request_seq lets only the newest
 * request's response change anything. The footer's visibility acts as the "more pages" flag, since
 * scroll loading only starts while the footer is shown.
 */
package com.garsavik.function.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ad.jakewharton.salvage.RecyclingPagerAdapter;
import com.ad.utils.ListUtils;
import com.ad.widget.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.garsavik.function.R;
import com.garsavik.function.ad.AdvertisActivity;
import com.garsavik.function.main.Main_activity;
import com.garsavik.function.mooddetail.Is_show_location;
import com.garsavik.function.mooddetail.MoodWallDetailActivity;
import com.garsavik.function.otherUserInfo.OtherUserInfo_Data;
import com.garsavik.function.otherUserInfo.OtherUser_GridAdapter;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.img.ImageManager;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class Comunity_frag_hot extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener
{
	View rootview;
	Main_activity parrent;
	ListView community_list;
	Frag_Hot_Data mdata;
	Intent intent = null;
	int page = 1;
	LayoutInflater lif = null;
	/** 广告轮播图 */
	AutoScrollViewPager view_pager_new;
	/** 下拉刷新 */
	SwipeRefreshLayout swipe_refresh;
	/** 头部视图 */
	View heardview;
	/** 脚部视图 */
	View footerview;
	/** 显示方式九宫图 */
	OtherUser_GridAdapter madapter_grid;
	/** 收到刷新消息时置为true */
	boolean isneed_refresh = false;
	/** 标记当前分页数据是否加载完成，等于0的时候加载完毕，等于1的时候未加载完毕 */
	int STATUS = 0;
	/** 最近一次请求的序号，只处理最新请求的响应 */
	int request_seq = 0;

	/**
	 * The framework re-creates fragments through this public no-argument constructor; parrent is
	 * then filled in by onAttach.
	 */
	public Comunity_frag_hot()
	{

	}

	/**
	 * Because of this one-argument constructor, the ValidFragment lint check is suppressed on the
	 * class.
	 */
	public Comunity_frag_hot(Main_activity this_root)
	{
		parrent = this_root;
	}

	/**
	 * This handler is handed to the activity in onAttach, so the activity can post to it; message
	 * 1 only raises isneed_refresh.
	 */
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case 1:
				isneed_refresh = true;
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		lif = inflater;
		// rootview is built once and reused each time the view is recreated, so initview and its
		// listeners run only on the first call.
		if (rootview == null)
		{
			rootview = inflater.inflate(R.layout.comunity_frag_hot, null);
			initview();
		}
		// A View can have only one parent, so the cached root must be detached from the old
		// container before it is returned again; otherwise adding it throws IllegalStateException.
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
		// page is reset so that every activity creation reloads from the first page, even when
		// rootview and its adapter survived.
		page = 1;
		doscene();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Auto-scroll runs only while the fragment is resumed; onPause stops it again.
		view_pager_new.startAutoScroll();
		MobclickAgent.onPageStart("Comunity_frag_hot");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		view_pager_new.stopAutoScroll();
		MobclickAgent.onPageEnd("Comunity_frag_hot");
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// parrent is replaced here by the attached activity, so it is set even when the
		// no-argument constructor was used.
		parrent = ((Main_activity) activity);
		parrent.setHandler(mHandler);
	}

	/**
	 * 初始化界面
	 */
	private void initview()
	{
		// The banner lives inside the list header, so it scrolls away with the grid rather than
		// staying fixed.
		heardview = lif.inflate(R.layout.ad_viewpager, null);
		view_pager_new = (AutoScrollViewPager) heardview
				.findViewById(R.id.ad_mviewpager);
		view_pager_new.setOnPageChangeListener(pagechangelistener);

		footerview = lif.inflate(R.layout.footerview, null);
		swipe_refresh = (SwipeRefreshLayout) rootview
				.findViewById(R.id.swipe_refresh);

		// While a finger drags across the banner, pull-to-refresh is turned off so that the swipe
		// gesture does not take over horizontal paging. It is turned back on when the touch ends
		// or is cancelled.
		view_pager_new.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				switch (arg1.getAction())
				{
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					swipe_refresh.setEnabled(true);
					break;

				case MotionEvent.ACTION_MOVE:
					swipe_refresh.setEnabled(false);
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the ViewPager still gets it and
				// can page.
				return false;
			}
		});

		swipe_refresh.setColorSchemeResources(R.color.blue_new,
				R.color.red2,
				R.color.greentz,
				R.color.orange2);

		swipe_refresh.setOnRefreshListener(this);

		community_list = (ListView) rootview.findViewById(R.id.community_list);

		// onAttach runs before onCreateView, so parrent is already the activity when the adapter
		// is built.
		madapter_grid = new OtherUser_GridAdapter(parrent);
		// Header and footer are added before setAdapter, which older ListView versions require.
		community_list.addHeaderView(heardview);
		community_list.addFooterView(footerview);
		community_list.setAdapter(madapter_grid);

		community_list.setOnItemClickListener(itemclick);
		community_list.setOnScrollListener(onscrollListener);
		// The spinner shows until the first page-1 response, or its error, turns it off.
		swipe_refresh.setRefreshing(true);
	}

	/** 轮播图广告数据 */
	ArrayList<Frag_Hot_Data.advertisement> al = null;
	ViewPager.OnPageChangeListener pagechangelistener = new ViewPager.OnPageChangeListener()
	{

		@Override
		public void onPageSelected(int position)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}
	};

	/**
	 * @param data
	 * 
	 * @描述 初始化轮播图数据
	 */
	private void initdata(Frag_Hot_Data data)
	{
		// The banner is rebuilt with a fresh list and adapter on every successful response,
		// including responses for later pages, and the pager is reset to item 0.
		al = new ArrayList<>();
		al.addAll(data.advertisement);
		ImageCycleAdapter viewpager_adapter = new ImageCycleAdapter(parrent, al);
		view_pager_new.setAdapter(viewpager_adapter.setInfiniteLoop(true));
		// The interval is in milliseconds, so the banner advances every 3 seconds.
		view_pager_new.setInterval(3000);
		view_pager_new.startAutoScroll();
		view_pager_new.setCycle(true);
		view_pager_new.setStopScrollWhenTouch(true);
		view_pager_new.setBorderAnimation(true);
		view_pager_new.setSlideBorderMode(2);
		view_pager_new.setCurrentItem(0);
	}

	/** 执行联网请求 */
	private void doscene()
	{
		// Setting STATUS to 1 keeps the scroll listener from starting another load until a
		// callback resets it to 0.
		STATUS = 1;
		// Each request takes a new sequence number. If a refresh starts while page 3 is still
		// loading, the page-3 callback sees a seq that no longer matches and drops its response.
		final int seq = ++request_seq;
		String p_moodid = "";
		if (page == 1)
		{
			p_moodid = "";
		}
		else
		{
			// On later pages the request carries the mood_id of the first mood already held. Page
			// 1 sends it empty.
			if (madapter_grid.getItems().size() > 0)
			{
				p_moodid = madapter_grid.getItems().get(0).mood_id;
			}
		}
		// 获取网络根数据
		HttpAPI.request("/api/community/hottest?p=" + page + "&mood_id="
				+ p_moodid, null, Frag_Hot_Data.class,
				new HttpAPI.Listener<Frag_Hot_Data>()
				{
					@Override
					public void onSuccess(Frag_Hot_Data data, String message)
					{
						super.onSuccess(data, message);
						// A stale response returns before STATUS is cleared, so STATUS stays 1
						// until the newest request answers.
						if (seq != request_seq)
						{
							return;
						}
						STATUS = 0;
						mdata = data;
						initdata(data);
						// 数据重新封装
						ArrayList<OtherUserInfo_Data.mood_list> al = new ArrayList<OtherUserInfo_Data.mood_list>();
						// Only the listed fields are copied into mood_list; user_id from tag_list
						// is not carried over.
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
						// One placeholder is made per row of three moods, rounding up. For
						// example, 7 moods give 7 / 3 + 1 = 3 placeholders, 9 give 3, and none
						// give 0.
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

						// Page 1 replaces the adapter's contents. is_next equal to "1" keeps the
						// footer visible so that scrolling can load page 2, while any other value
						// hides it and stops further loading.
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
							swipe_refresh.setRefreshing(false);
							madapter_grid.SetItems(al, small_al);
						}
						else
						{
							// An empty later page steps page back, so a retry asks for the same
							// page again. It also hides the footer, which stops scroll loading
							// until a refresh.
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
						// After a failed first page, page becomes 0 while the footer stays
						// visible. The next scroll to the end then increments page to 1 and
						// reloads the first page through the replacing branch.
						if (page == 1)
						{
							swipe_refresh.setRefreshing(false);
							page = 0;
						}
						else
						{
							// A failed later page steps back, so the next scroll retries that same
							// page.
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

			// A row holds three moods: the row's first mood, past the header. Any position outside the
			// adapter's item list is ignored.
			position = (position - community_list.getHeaderViewsCount()) * 3;
			// With one header view, tapping list position 3 gives (3 - 1) * 3 = 6, the seventh
			// mood. Tapping the header gives a negative index and is ignored.
			if (position >= madapter_grid.getItems().size() || position < 0)
				return;
			MobclickAgent.onEvent(parrent, "other_to_detail");
			intent = new Intent(parrent, MoodWallDetailActivity.class);
			// If MoodWallDetailActivity is already in the task, it is brought to the front instead
			// of being stacked again.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("mood_id", madapter_grid.getItems().get(position).mood_id);
			startActivity(intent);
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
		// A refresh always restarts at page 1. It also posts the stored longitude and latitude.
		page = 1;
		doscene();
		update_location(MyLocalStorage.getInstance().getLongitude(),
				MyLocalStorage.getInstance().getLatitude());
	}

	private void update_location(String geoLng, String geoLat)
	{
		// The coordinates are sent only when a user id is stored and is not empty. The success
		// callback does nothing beyond the base listener.
		if (!(MyLocalStorage.getInstance().getUserid() == null
				|| MyLocalStorage.getInstance().getUserid().equals("")
				|| MyLocalStorage.getInstance().getUserid() == ""))
		{
			HttpAPI.request(
					"/api/user/upt_lnglat",
					HttpAPI.map("longitude", geoLng, "latitude", geoLat),
					Is_show_location.class,
					new HttpAPI.Listener<Is_show_location>()
					{
						@Override
						public void onSuccess(Is_show_location data,
								String message)
						{
							super.onSuccess(data, message);
						}
					});
		}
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
				// The next page is loaded only when scrolling stops with the last row (the footer)
				// visible, the footer is shown, and no load is pending.
				if (community_list.getLastVisiblePosition() == community_list
						.getCount() - 1
						&& footerview.isShown() && STATUS == 0)
				{
					page++;
					doscene();
				}
				community_list.getFirstVisiblePosition();
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{

		}
	};

	/**
	 * 广告轮播图
	 * 
	 */
	private class ImageCycleAdapter extends RecyclingPagerAdapter
	{

		private Context mContext;
		private ArrayList<ImageView> mImageViewCacheList;

		ArrayList<Frag_Hot_Data.advertisement> al = new ArrayList<>();
		private boolean isInfiniteLoop;
		/**
		 * size is fixed when the adapter is built, and getPosition wraps by it.
		 */
		private int size;

		// 构造函数
		public ImageCycleAdapter(Context context,
				ArrayList<Frag_Hot_Data.advertisement> al)
		{
			mContext = context;
			this.al = al;
			mImageViewCacheList = new ArrayList<ImageView>();
			size = ListUtils.getSize(al);
			isInfiniteLoop = false;
		}

		/**
		 * When infinite looping is on, the pager reports Integer.MAX_VALUE pages, so it can keep
		 * scrolling forward; getPosition maps each page back onto an ad.
		 */
		@Override
		public int getCount()
		{
			// Infinite loop
			return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(al);
		}

		/**
		 * get really position
		 * 
		 * @param position
		 * @return
		 */
		private int getPosition(int position)
		{
			// For example, with 3 ads, pager position 7 maps to 7 % 3 = 1, the second ad.
			return isInfiniteLoop ? position % size : position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup container)
		{
			ViewHolder holder;
			// Recycled pages keep their ImageView in a ViewHolder tag, so only new pages create
			// and configure a view.
			if (view == null)
			{
				holder = new ViewHolder();
				view = holder.imageView = new ImageView(mContext);
				holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}
			// The image URL is the ad's qiniu_key on the image host, with a query that asks for an
			// 800x420 thumbnail.
			final String imageUrl = "http://img.cdn.example/"
					+ al.get(getPosition(position)).qiniu_key
					+ "?imageMogr2/thumbnail/800x420";
			ImageLoader
					.getInstance()
					.displayImage(
							imageUrl,
							holder.imageView,
							ImageManager.getInstance()
									.GetNullDisplayImageOptions());
			holder.imageView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Tapping an ad opens AdvertisActivity with a fixed title and the ad's content
					// as Ad_Url. It reuses the outer fragment's intent field.
					intent = new Intent(mContext, AdvertisActivity.class);
					intent.putExtra("mtitle", "推广");
					intent.putExtra(
							"Ad_Url",
							al.get(getPosition(position)).content);
					mContext.startActivity(intent);
				}

			});
			return view;
		}

		private class ViewHolder
		{
			ImageView imageView;
		}

		public boolean isInfiniteLoop()
		{
			return isInfiniteLoop;
		}

		/**
		 * Returns this so that the call can be chained, as initdata does when it sets the adapter.
		 */
		public ImageCycleAdapter setInfiniteLoop(boolean isInfiniteLoop)
		{
			this.isInfiniteLoop = isInfiniteLoop;
			return this;
		}
	}

}
