/*
 * Shows the users who praised one mood, taken from the intent's "mood_id" extra, as a paged list
 * with pull-to-refresh and a footer row for loading more. doscene asks for the current page. Its
 * reply replaces the rows for page 1 or appends them for later pages, and it sets the footer's
 * visibility. The scroll listener reads that visibility to decide whether reaching the bottom asks
 * for page + 1. page, STATUS and request_seq are shared by these callbacks.
 */
package com.garsavik.function.praise_list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.function.otherUserInfo.OtherUserInfoActivity;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.img.ImageManager;
import com.garsavik.tools.model.CircleImageView;

import java.util.ArrayList;

public class PraiseListActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener
{
	ListView praiselist_list;

	TextView tv_title, tv_right;

	SwipeRefreshLayout praiselist_refresh_view;

	Praise_Adapter madapter;

	LayoutInflater lif;

	ArrayList<PraiseList_Data.praise_userlist> al;

	View footerview;

	/**
	 * 1-based and sent as p; it is raised before a load and stepped back by the reply handlers, so
	 * while a request is pending it can name a page not yet shown.
	 */
	int page = 1;

	String mood_id;

	int STATUS = 0;// 0表示未刷新或加载完成，1表示正在刷新或加载
	/** Numbers each request; a reply to any but the latest is ignored. */
	int request_seq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_praiselist);
		lif = LayoutInflater.from(this);
		mood_id = getIntent().getStringExtra("mood_id");
		init_baseactivity_view();
		initview();
		doscene();
	}

	private void initview()
	{
		footerview = lif.inflate(R.layout.footerview, null);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("赞过的人");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("");
		praiselist_list = (ListView) findViewById(R.id.praiselist_list);
		madapter = new Praise_Adapter(this, new ArrayList<PraiseList_Data.praise_userlist>());
		// The footer counts in the ListView's getCount, so with n users it sits at position n; the
		// scroll and click listeners both rely on that.
		praiselist_list.addFooterView(footerview);
		praiselist_list.setAdapter(madapter);
		praiselist_list.setOnItemClickListener(itemclick);
		praiselist_list.setOnScrollListener(onscrollListener);
		praiselist_refresh_view = (SwipeRefreshLayout) findViewById(R.id.praiselist_refresh_view);
		praiselist_refresh_view.setColorSchemeResources(R.color.blue_new,
				R.color.red2, R.color.greentz, R.color.orange2);
		praiselist_refresh_view.setOnRefreshListener(this);
	}

	private void doscene()
	{
		STATUS = 1;
		// onRefresh does not check STATUS, so a refresh during a pending page load takes a newer
		// number and the older reply is then dropped.
		final int seq = ++request_seq;
		HttpAPI.request(
				"/api/mood/praise_userlist?mood_id=" + mood_id + "&p=" + page,
				null, PraiseList_Data.class,
				new HttpAPI.Listener<PraiseList_Data>()
				{
					@Override
					public void onSuccess(
							PraiseList_Data data,
							String message)
					{
						super.onSuccess(data, message);
						if (seq != request_seq)
						{
							return;
						}
						STATUS = 0;
						// A new list per reply, because setItems keeps the passed list itself as
						// the adapter's backing list and later pages are appended into it.
						al = new ArrayList<PraiseList_Data.praise_userlist>();
						al.addAll(data.praise_userlist);
						if (page == 1)
						{
							// Any is_next other than "1" makes the footer INVISIBLE; isShown then
							// returns false, so bottom scrolls stop loading.
							if (data.is_next.equals("1"))
							{
								footerview.setVisibility(View.VISIBLE);
							} else
							{
								footerview.setVisibility(View.INVISIBLE);
							}
							// setItems replaces the rows even with an empty list, so an empty
							// first page clears the rows already shown.
							madapter.setItems(al);
							// Only the page 1 paths stop the refresh spinner; onRefresh sets page
							// to 1, so its reply ends here.
							praiselist_refresh_view.setRefreshing(false);
						} else
						{
							// Later pages do not read is_next; only an empty reply ends paging,
							// stepping page back (an empty page 3 leaves page at 2) and hiding the
							// footer.
							if (al.size() == 0)
							{
								page--;
								footerview.setVisibility(View.INVISIBLE);
							}
							madapter.addItems(al);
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
						// A failed later page steps page back so the next scroll asks for the same
						// page again, and a failed first page goes back to 0. The footer stays
						// visible so that retry can trigger.
						if (page == 1)
						{
							praiselist_refresh_view.setRefreshing(false);
							page = 0;
						} else
						{
							page--;
						}
						footerview.setVisibility(View.VISIBLE);
					}
				});
	}

	@Override
	public void onRefresh()
	{
		// The reply then takes the page 1 branch, which replaces the rows and drops pages loaded
		// before.
		page = 1;
		doscene();
	}

	AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(
				AdapterView<?> parent,
				View view,
				int position,
				long id)
		{
			// 点击底部加载视图时不跳转
			if (position >= madapter.getItems().size())
			{
				return;
			}
			Intent intent = new Intent(PraiseListActivity.this,
					OtherUserInfoActivity.class);
			// No header views are added, so a row's position equals its index in the adapter's
			// list.
			intent.putExtra("user_id", madapter.getItems().get(position).user_id);
			startActivity(intent);
		}
	};
	
	AbsListView.OnScrollListener onscrollListener = new AbsListView.OnScrollListener()
	{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			switch (scrollState)
			{
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// getCount includes the footer, so with 20 users the count is 21 and this
					// holds once position 20, the footer, is the last visible row.
					if (praiselist_list.getLastVisiblePosition() == praiselist_list
							.getCount() - 1)
					{
						// 已经滚动到底部
						if (footerview.isShown() && STATUS == 0)
						{
							// STATUS 1 blocks a second load while one is pending.
							page = page + 1;
							doscene();
						}
					}
					// 判断是否滚动到顶部
					if (praiselist_list.getFirstVisiblePosition() == 0)
					{
					}
					break;
			}
		}

		@Override
		public void onScroll(
				AbsListView view,
				int firstVisibleItem,
				int visibleItemCount,
				int totalItemCount)
		{

		}
	};

	/**
	 * Rows are attention_listitem views with avatar and nickname, reused through the ViewHolder
	 * kept in each view's tag.
	 */
	private class Praise_Adapter extends
			BaseAdapter
	{
		private ArrayList<PraiseList_Data.praise_userlist> al;

		private LayoutInflater inflater;

		public Praise_Adapter(
				Context context,
				ArrayList<PraiseList_Data.praise_userlist> objects)
		{
			this.al = objects;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * null is ignored and leaves the rows as they are; otherwise the given list becomes the
		 * backing list, not a copy.
		 */
		public void setItems(ArrayList<PraiseList_Data.praise_userlist> objects)
		{
			if (objects == null)
			{
				return;
			}
			this.al = objects;
			this.notifyDataSetChanged();
		}

		public void addItems(ArrayList<PraiseList_Data.praise_userlist> objects)
		{
			if (objects == null || objects.size() == 0)
			{
				return;
			}
			al.addAll(objects);
			this.notifyDataSetChanged();
		}

		public ArrayList<PraiseList_Data.praise_userlist> getItems()
		{
			return al;
		}

		@Override
		public View getView(
				int position,
				View convertView,
				ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = this.inflater.inflate(R.layout.attention_listitem,
						parent, false);
				holder.avatar = (CircleImageView) convertView
						.findViewById(R.id.attention_list_avatar);
				holder.name = (TextView) convertView
						.findViewById(R.id.attention_nickname);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			PraiseList_Data.praise_userlist conversation = al.get(position);

			holder.name.setText(conversation.nickname);

			// Runs on every bind, recycled views included; the image loader ties the request to
			// the avatar view, so a reused row gets this user's picture.
			ImageLoader.getInstance().displayImage(
					"http://images.example/"
							+ conversation.user_img,
					holder.avatar,
					ImageManager.getInstance().GetNullDisplayImageOptions());

			return convertView;
		}

		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return al.size();
		}

		@Override
		public Object getItem(int position)
		{
			return al.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		private class ViewHolder
		{
			CircleImageView avatar;

			TextView name;
		}
	}
}
