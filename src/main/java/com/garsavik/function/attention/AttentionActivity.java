/*
 * Shows a paged list of users linked to the uid from the launching intent: either the people who
 * follow them or the people they follow, chosen by the mtype extra. The same mtype also forms the
 * request path. doscene fetches the current page. Pull-to-refresh resets page to 1 and replaces
 * the rows, while scrolling to the visible footer appends the next page. STATUS and request_seq
 * are shared with the request callbacks: the first blocks a second scroll load while one is
 * pending, and the second drops replies from requests that a newer one has replaced. Tapping a row
 * opens that user's profile.
 */
package com.garsavik.function.attention;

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
import android.widget.LinearLayout;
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
import java.util.Map;

/**
 * 关注列表
 * 
 */
public class AttentionActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	ListView attention_list;
	Attention_Adapter madapter;

	String mtype = "";//attentme_list 关注我的人 	meattent_list 我关注的人
	String uid = "";//用户id
	LayoutInflater lif;
	View footerview;

	Intent mintent = null;
	/**
	 * 1-based number of the page being asked for. The callbacks move it back when a page fails or
	 * comes back empty.
	 */
	int page = 1;
	SwipeRefreshLayout attention_refresh_view;
	TextView tv_title, tv_right;
	/**
	 * Rows of the latest reply. On page 1 this same list becomes the adapter's backing list.
	 */
	ArrayList<Attention_Data.meattent_list> al;

	/**
	 * 1 while a request is pending and 0 otherwise. The scroll listener only loads more at 0.
	 */
	int STATUS = 0;
	/** Numbers each request; a reply to any but the latest is ignored. */
	int request_seq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);
		lif = LayoutInflater.from(this);
		mintent = getIntent();
		// mtype picks the title in initview and is also the last path segment of the request URL.
		mtype = mintent.getStringExtra("mtype");
		uid = mintent.getStringExtra("uid");

		init_baseactivity_view();
		initview();
		doscene();
	}

	private void initview() {
		footerview = lif.inflate(R.layout.footerview, null);
		tv_title = (TextView) findViewById(R.id.tv_title);
		if (mtype.equals("attentme_list")) {
			tv_title.setText("关注我的人");
		} else if (mtype.equals("meattent_list")) {
			tv_title.setText("我关注的人");
		}

		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("");

		attention_list = (ListView) findViewById(R.id.attention_list);
		madapter = new Attention_Adapter(this,
				new ArrayList<Attention_Data.meattent_list>());
		// The footer counts as one extra list position after the rows. The click listener and the
		// scroll check both rely on this.
		attention_list.addFooterView(footerview);
		attention_list.setAdapter(madapter);
		attention_list.setOnItemClickListener(itemclick);
		attention_list.setOnScrollListener(onscrollListener);
		// 下拉刷新
		attention_refresh_view = (SwipeRefreshLayout) findViewById(R.id.attention_refresh_view);
		attention_refresh_view.setColorSchemeResources(R.color.blue_new,
				R.color.red2, R.color.greentz, R.color.orange2);
		attention_refresh_view.setOnRefreshListener(this);

	}

	/**
	 * 请求数据
	 */
	private void doscene() {
		STATUS = 1;
		// Example: page 3 is loading with seq 4, and a pull-to-refresh sends page 1 with seq 5.
		// When the page-3 reply arrives, 4 != 5, so it is dropped.
		final int seq = ++request_seq;
		Map<String, String> postString = null;
		// The request has no body (postString stays null). uid and page go in the query string.
		HttpAPI.request("/api/friend/" + mtype + "?uid=" + uid + "&p=" + page,
				postString, Attention_Data.class,
				new HttpAPI.Listener<Attention_Data>() {
					@Override
					public void onSuccess(Attention_Data data, String message) {
						super.onSuccess(data, message);
						if (seq != request_seq) {
							return;
						}
						STATUS = 0;
						al = new ArrayList<Attention_Data.meattent_list>();
						al.addAll(data.meattent_list);
						// Only a first page decides the footer from is_next. Later pages decide it
						// only by whether any rows came back.
						if (page == 1) {
							if (data.is_next.equals("1")) {//有下一页
								footerview.setVisibility(View.VISIBLE);
							} else {
								footerview.setVisibility(View.INVISIBLE);
							}
							// setItems also takes an empty list, so a refresh that returns no rows
							// clears the old rows.
							madapter.setItems(al);
							attention_refresh_view.setRefreshing(false);
						} else {
							// Example: page 3 comes back empty, so page goes back to 2 and the
							// footer is hidden. No further scroll load happens until a refresh
							// shows the footer again.
							if (al.size() == 0) {
								page--;
								footerview.setVisibility(View.INVISIBLE);
							}
							madapter.addItems(al);
						}
					}

					@Override
					public void onError(int code, String message) {
						super.onError(code, message);
						if (seq != request_seq) {
							return;
						}
						STATUS = 0;
						// A failed first page stops the spinner and goes back to 0, so the next
						// scroll asks for page 1 again. A failed later page rolls page back, so the
						// next attempt asks for the same page.
						if (page == 1) {
							attention_refresh_view.setRefreshing(false);
							page = 0;
						} else {
							page--;
						}
						footerview.setVisibility(View.VISIBLE);
					}
				});
	}
	
	AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 点击底部加载视图时不跳转
			if (position >= madapter.getItems().size()) {
				return;
			}
			//个人信息
			Intent intent_user_info = new Intent(AttentionActivity.this,
					OtherUserInfoActivity.class);
			intent_user_info.putExtra("user_id",
					madapter.getItems().get(position).user_id);
			startActivity(intent_user_info);
		}
	};
	
	/**
	 * 列表监听
	 */
	AbsListView.OnScrollListener onscrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				// Example: 10 rows plus the footer gives getCount() 11. The check passes only when
				// position 10 is on screen, the footer is VISIBLE and no request is pending.
				if (attention_list.getLastVisiblePosition() == attention_list
						.getCount() - 1
						&& footerview.isShown()
						&& STATUS == 0) {
					page++;
					doscene();
				}

				int itemnum = attention_list.getFirstVisiblePosition();

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// Resetting while a scroll load is running is allowed. The fresh seq in doscene makes that
		// older reply be ignored.
		page = 1;
		doscene();
	}
	
	/**
	 * adapter
	 */
	private class Attention_Adapter extends BaseAdapter {

		private ArrayList<Attention_Data.meattent_list> al;
		private LayoutInflater inflater;

		public Attention_Adapter(
				Context context,
				ArrayList<Attention_Data.meattent_list> objects) {
			// The adapter keeps the passed list itself. addItems appends into whichever list
			// setItems installed last.
			this.al = objects;
			this.inflater = LayoutInflater.from(context);
		}

		public void setItems(ArrayList<Attention_Data.meattent_list> newItems) {
			// Null input is ignored, and the current rows stay.
			if (newItems == null)
				return;
			this.al = newItems;
			notifyDataSetChanged();
		}

		public void addItems(ArrayList<Attention_Data.meattent_list> newItems) {
			if (newItems == null || newItems.size() == 0)
				return;
			this.al.addAll(newItems);
			notifyDataSetChanged();
		}

		public ArrayList<Attention_Data.meattent_list> getItems() {
			return al;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows inflate the layout and cache their views in a ViewHolder tag. Recycled rows
			// reuse those views without looking them up again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.attention_listitem, parent, false);
				holder.avatar = (CircleImageView) convertView
						.findViewById(R.id.attention_list_avatar);
				holder.name = (TextView) convertView
						.findViewById(R.id.attention_nickname);
				holder.attention_line = convertView.findViewById(R.id.attention_line);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Attention_Data.meattent_list conversation = al.get(position);
			holder.name.setText(conversation.nickname);
			
			
			// The avatar URL is user_img appended to a fixed image host prefix.
			ImageLoader.getInstance().displayImage("http://images.example/"
					+ conversation.user_img,
					holder.avatar,
					ImageManager.getInstance().GetNullDisplayImageOptions());
			
			//横线
			if(position == al.size()-1){
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, 0, 0);
			}

			return convertView;
		}

		private class ViewHolder {
			CircleImageView avatar;// 头像
			TextView name;
			View attention_line;
		}

		// 刷新
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return al.size();
		}

		@Override
		public Object getItem(int position) {
			return al.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they do not follow a user when a refresh reorders the rows.
			return position;
		}
	}

}
