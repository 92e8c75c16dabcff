/*
 * Shows a paged list of users for the uid and list kind (mtype) passed in the starting Intent, and
 * hands the tapped user's id and nickname back to the caller as the activity result. doscene
 * fetches one page into the adapter. Stopping the scroll at the bottom loads the next page, and a
 * swipe refresh reloads page 1. STATUS keeps a scroll from starting a second load while one is
 * pending. request_seq makes only the newest request's callback take effect, so a refresh issued
 * during a page load makes the older response be ignored.
 */
package com.garsavik.function.publish.tag;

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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.function.attention.Attention_Data;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.img.ImageManager;
import com.garsavik.tools.model.CircleImageView;

import java.util.ArrayList;

/**
 * 艾特好友
 * 
 */
public class AtSomebody_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	String mtype = "";
	String input_type = "";
	String uid = "";
	/**
	 * Caller's input position, -1 when the extra is absent; it is echoed back only in the
	 * result-200 case.
	 */
	int position = -1;
	Intent mintent = null;
	int page = 1;
	/**
	 * 1 from the moment doscene sends a request until its current callback runs, otherwise 0; the
	 * scroll loader fires only at 0.
	 */
	int STATUS = 0;
	int request_seq = 0;
	View footerview;
	TextView tv_right, tv_title;
	ArrayList<Attention_Data.meattent_list> al;
	ListView attention_list;
	LayoutInflater lif;
	Attention_Adapter madapter;
	SwipeRefreshLayout attention_refresh_view;

	AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The footer view sits at index getCount(), so tapping it lands here and is ignored.
			if (position >= madapter.getCount()) {
				return;
			}
			// Result code 200 (with position) is used when input_type is "@", and 201 is used for
			// any other value, so the caller can tell the two flows apart.
			if (input_type.equals("@")) {
				Intent result_data = new Intent();
				result_data.putExtra("user_id", madapter.getItems().get(position).user_id);
				result_data.putExtra("position", AtSomebody_Activity.this.position);// 输入框中所在的位置
				result_data.putExtra("nickname", madapter.getItems().get(position).nickname);
				AtSomebody_Activity.this.setResult(200, result_data);
				finish();
			} else {
				Intent result_data = new Intent();
				result_data.putExtra("user_id", madapter.getItems().get(position).user_id);
				result_data.putExtra("nickname", madapter.getItems().get(position).nickname);
				AtSomebody_Activity.this.setResult(201, result_data);
				finish();
			}
		}
	};

	AbsListView.OnScrollListener onscrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrolledState) {
			switch (scrolledState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 停止状态
				// getCount() here includes the footer, so this checks that the footer row is
				// visible, the footer is shown (not INVISIBLE) and no request is pending.
				if ((attention_list.getLastVisiblePosition() == (attention_list.getCount() - 1)) && footerview.isShown() && STATUS == 0) {
					page++;
					doscene();
				}
				attention_list.getFirstVisiblePosition();
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);
		lif = LayoutInflater.from(this);
		mintent = getIntent();
		mtype = mintent.getStringExtra("mtype");
		input_type = mintent.getStringExtra("input_type");
		uid = mintent.getStringExtra("uid");
		position = mintent.getIntExtra("position", -1);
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
		// The adapter starts with an empty list of its own; rows arrive only when doscene's first
		// response calls setItems.
		ArrayList<Attention_Data.meattent_list> al = new ArrayList<Attention_Data.meattent_list>();
		madapter = new Attention_Adapter(this, al);
		attention_list.addFooterView(footerview);
		attention_list.setAdapter(madapter);
		attention_list.setOnItemClickListener(itemclick);
		attention_list.setOnScrollListener(onscrollListener);

		attention_refresh_view = (SwipeRefreshLayout) findViewById(R.id.attention_refresh_view);
		attention_refresh_view.setColorSchemeResources(R.color.blue_new, R.color.red2, R.color.greentz, R.color.orange2);
		attention_refresh_view.setOnRefreshListener(this);
	}

	private void doscene() {
		STATUS = 1;
		// Each call takes a new sequence number; the callback compares it against the latest to
		// detect a superseded request.
		final int seq = ++request_seq;
		HttpAPI.request("/api/friend/" + mtype + "?uid=" + uid + "&p=" + page, null, Attention_Data.class,
				new HttpAPI.Listener<Attention_Data>() {
					@Override
					public void onSuccess(Attention_Data o, String url) {
						super.onSuccess(o, url);
						if (seq != request_seq) {
							return;
						}
						STATUS = 0;
						// A fresh list each response; for page 1 it becomes the adapter's own list
						// by reference, so later addItems calls grow it in place.
						al = new ArrayList<Attention_Data.meattent_list>();
						al.addAll(o.meattent_list);

						if (page == 1) {
							// is_next "1" means more pages exist. A hidden footer fails the
							// isShown check in the scroll listener, which stops further loads.
							if (o.is_next.equals("1")) {// 普通加载更多布局
								footerview.setVisibility(View.VISIBLE);
							} else {
								footerview.setVisibility(View.INVISIBLE);
							}
							// setItems also takes an empty list, so an empty first page clears the
							// rows already shown.
							madapter.setItems(al);
							if (al.size() == 0) {
								Toast.makeText(AtSomebody_Activity.this, "您还没有关注过朋友", Toast.LENGTH_SHORT).show();
							}
							attention_refresh_view.setRefreshing(false);
						} else {
							// An empty later page steps page back, so page again names the last
							// page that held rows, and hides the footer to end loading.
							if (al.size() == 0) {
								page--;
								footerview.setVisibility(View.INVISIBLE);
							}
							madapter.addItems(al);
						}
					}

					@Override
					public void onError(int type, String msg) {
						super.onError(type, msg);
						if (seq != request_seq) {
							return;
						}
						STATUS = 0;
						if (page == 1) {
							attention_refresh_view.setRefreshing(false);
							// The next scroll increments this back to page 1.
							page = 0;
						} else {
							// A failed later page steps back, e.g. page 3 fails so page becomes 2,
							// and the next bottom scroll raises it to 3 and retries.
							page--;
						}
						// The footer is shown even on a page-1 error so that scrolling to the
						// bottom can retry.
						footerview.setVisibility(View.VISIBLE);

					}
				});
	}

	private class Attention_Adapter extends BaseAdapter {

		private class ViewHolder {
			CircleImageView avatar;
			TextView name;
			View attention_line;
			ViewGroup.LayoutParams line_params;
		}

		/**
		 * Here al is the adapter's private field, not the activity's.
		 */
		public Attention_Adapter(Context context, ArrayList<Attention_Data.meattent_list> objects) {
			al = objects;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Replaces the list reference and redraws; null is ignored.
		 */
		public void setItems(ArrayList<Attention_Data.meattent_list> objects) {
			if (objects == null) {
				return;
			}
			al = objects;
			notifyDataSetChanged();
		}

		/**
		 * Appends into the current list in place; null or empty input changes nothing and skips
		 * the redraw.
		 */
		public void addItems(ArrayList<Attention_Data.meattent_list> objects) {
			if (objects == null || objects.size() == 0) {
				return;
			}
			al.addAll(objects);
			notifyDataSetChanged();
		}

		public ArrayList<Attention_Data.meattent_list> getItems() {
			return al;
		}

		private ArrayList<Attention_Data.meattent_list> al;

		private LayoutInflater inflater;

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public int getCount() {
			return al.size();
		}

		public Object getItem(int position) {
			return al.get(position);
		}

		/**
		 * Ids are positions, so they are not stable across refreshes.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(com.garsavik.function.R.layout.attention_listitem, parent, false);
				holder.avatar = (CircleImageView) convertView.findViewById(com.garsavik.function.R.id.attention_list_avatar);
				holder.name = (TextView) convertView.findViewById(com.garsavik.function.R.id.attention_nickname);
				holder.attention_line = convertView.findViewById(com.garsavik.function.R.id.attention_line);
				// The divider's inflated layout params are kept once per holder so that recycled
				// rows can restore them.
				holder.line_params = holder.attention_line.getLayoutParams();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Attention_Data.meattent_list conversation = al.get(position);
			holder.name.setText(conversation.nickname);
			ImageLoader.getInstance().displayImage("http://images.example/" + conversation.user_img, holder.avatar,
					ImageManager.getInstance().GetNullDisplayImageOptions());
			// The last row's divider gets wrap-content params with zero margins. Other rows get
			// the saved params back, because a recycled view may still carry the last-row params
			// from earlier use.
			if (position == (al.size() - 1)) {
				LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				localObject.setMargins(0, 0, 0, 0);
				holder.attention_line.setLayoutParams(localObject);
			} else {
				holder.attention_line.setLayoutParams(holder.line_params);
			}
			return convertView;
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the response replace the rows via setItems, and the fresh
		// sequence number drops any pending page-load reply.
		page = 1;
		doscene();
	}
}
