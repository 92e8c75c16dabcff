/*
 * Shows another user's profile: it reads the target user id and a chain of screen names from the
 * launching Intent, then builds a ListView whose header holds the profile and whose footer marks
 * that more pages exist. doscene is the single loader for the profile and its moods. It runs on
 * create, on pull-to-refresh (page reset to 1), and when an idle scroll reaches the footer (page
 * incremented). STATUS blocks a second scroll-triggered load while one is pending, and request_seq
 * drops the responses of superseded requests. Moods are held in the grid adapter and copied into
 * the list adapter. Separate requests toggle blocking and following of the user.
 */
package com.garsavik.function.otherUserInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.function.attention.AttentionActivity;
import com.garsavik.function.surrounding.Test_surroundActivity;
import com.garsavik.function.zoom.PictureViewActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.img.ImageManager;
import com.garsavik.tools.model.CircleImageView;

import java.util.ArrayList;

/**
 * Implements OnRefreshListener so that the SwipeRefreshLayout calls onRefresh on this activity.
 */
public class OtherUserInfoActivity extends BaseActivity
		implements
			OnRefreshListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otheruserinfo);

		lif = LayoutInflater.from(this);
		user_id = getIntent().getStringExtra("user_id");
		// Failures while reading the extras are ignored, which leaves is_from_unity false and
		// new_array null.
		try {
			is_from_unity = getIntent().getBooleanExtra("is_from_unity", false);
			class_array_count = getIntent().getStringArrayExtra(
					"class_array_count");
			// new_array is the received chain with this screen's name appended, e.g. ["A","B"]
			// becomes ["A","B","OtherUserInfoActivity"], and it is passed on to
			// Test_surroundActivity. With no chain it holds only this name.
			if (class_array_count == null || class_array_count.length == 0) {
				new_array = new String[1];
				new_array[0] = "OtherUserInfoActivity";
			} else {
				new_array = new String[class_array_count.length + 1];
				for (int i = 0; i < class_array_count.length + 1; i++) {
					if (i == class_array_count.length) {
						new_array[i] = "OtherUserInfoActivity";
					} else {
						new_array[i] = class_array_count[i];
					}
				}
			}
		} catch (Exception e) {
		}
		// initview must run before doscene, because the response callbacks write to the views that
		// initview looks up.
		initview();
		doscene();
	}

	/**
	 * The 1-based page of moods to request, sent as the p parameter.
	 */
	int page = 1;
	// 管理网络请求的界面刷新
	int STATUS = 0;
	// Counts profile requests; only the newest one's response is applied.
	int request_seq = 0;

	String[] class_array_count;
	String[] new_array;
	/**
	 * Id of the profile shown, taken from the user_id extra and sent as fid, buser_id and
	 * ation_id.
	 */
	String user_id = "";

	View footerview;
	View headerview;
	ImageButton imageBt_list;
	ImageButton imageBt_grid;
	OtherUser_ListAdapter madapter_list;
	OtherUser_GridAdapter madapter_grid;
	TextView tv_other_cancle;// 取消
	ImageView iv_left;
	ImageView iv_right;
	// 判断是否从总结合跳转而来
	boolean is_from_unity = false;
	TextView tv_title;
	LayoutInflater lif;

	CircleImageView otheruserinfo_userimage;// 用户图像
	ImageView other_info_sex;
	TextView other_sign;// 个签
	LinearLayout linear_jump_unity;// 跳转总
	LinearLayout linear_msg_atten;
	Button otheruserinfo_care_bt;
	Button otheruserinfo_msg;
	TextView tv_otheruserinfo_mood;
	LinearLayout linear_otheruserinfo_mood;
	TextView tv_otheruserinfo_care;
	LinearLayout linear_otheruserinfo_care;
	TextView tv_otheruserinfo_care_me;
	LinearLayout linear_otheruserinfo_care_me;

	ListView otherinfo_listandgrid;
	LinearLayout linear_otherinfo_board;
	TextView tv_Shield_msg;
	SwipeRefreshLayout otherinfo_refresh_view;// 滚动刷新

	/**
	 * The last applied profile response. It stays null until the first success, and the click
	 * handlers that need profile data do nothing while it is null.
	 */
	OtherUserInfo_Data mdata = null;
	// 滚动界面的记录监听器
	OnScrollListener onscrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE : {
					// 判断滚动到底部
					if (otherinfo_listandgrid.getLastVisiblePosition() == (otherinfo_listandgrid
							.getCount() - 1)
							&& footerview.isShown() && STATUS == 0) {
						// page advances before the request, and onError rolls it back.
						page++;
						doscene();
					}
					// 判断滚动到顶部
					otherinfo_listandgrid.getFirstVisiblePosition();
					break;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	OnClickListener onclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_left :
					finish();
					break;
				case R.id.iv_right :
					// iv_right opens the board overlay; tapping the overlay itself or the cancel
					// text hides it again.
					linear_otherinfo_board.setVisibility(View.VISIBLE);
					break;
				case R.id.linear_otherinfo_board :
					linear_otherinfo_board.setVisibility(View.GONE);
					break;
				case R.id.tv_Shield_msg :
					// 检测是否已经被本人屏蔽，如果是，直接取消屏蔽
					doscene_shield();
					break;
				case R.id.linear_jump_unity :
					// The jump needs a loaded profile; doscene shows this link only when its
					// distance conditions hold.
					if (mdata == null || user_id.equals("") || user_id == null
							|| user_id == "") {

					} else {
						linear_otherinfo_board.setVisibility(View.GONE);
						MobclickAgent.onEvent(OtherUserInfoActivity.this,
								"simple_user_jump_to_unity");
						Intent mintent = new Intent(OtherUserInfoActivity.this,
								Test_surroundActivity.class);
						mintent.putExtra("class_array_count", new_array);
						mintent.putExtra("type", "uid");
						mintent.putExtra("uid", user_id);
						// REORDER_TO_FRONT brings an existing Test_surroundActivity instance
						// forward instead of starting another.
						mintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(mintent);
					}
					break;
				case R.id.tv_other_cancle :
					linear_otherinfo_board.setVisibility(View.GONE);
					break;
				case R.id.otheruserinfo_userimage :
					if (mdata != null) {
						// Opens the viewer on a one-element array holding the avatar URL, at index
						// 0.
						int position = 0;
						String[] ss = new String[1];
						ss[0] = "http://images.example/"
								+ mdata.user_img;
						Intent intent = new Intent(OtherUserInfoActivity.this,
								PictureViewActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("al_ss", ss);
						startActivity(intent);
					}
					break;
				case R.id.otheruserinfo_msg :
					if (is_login(OtherUserInfoActivity.this)) {
						if (mdata != null) {
							// Comparing the chat usernames stops a chat with oneself; a toast is
							// shown instead.
							if (!mdata.hx_username.equals(MyLocalStorage
									.getInstance().gethx_username())) {
								Intent intent = new Intent(
										OtherUserInfoActivity.this,
										ChatActivity.class);
								intent.putExtra("userId", mdata.hx_username);
								intent.putExtra("nickname", mdata.nickname);
								startActivity(intent);
							} else {
								Toast.makeText(OtherUserInfoActivity.this,
										"不能和自己私信", 0).show();
							}
						}
					}
					break;
				// Following is toggled on the server, and the button text then follows the
				// returned is_attented.
				case R.id.otheruserinfo_care_bt :
					if (is_login(OtherUserInfoActivity.this)) {
						do_attention_scene();
					}
					break;
				case R.id.linear_otheruserinfo_mood :
					// 跳转带参 user_id,nickname
					if (mdata != null) {
						Intent intent = new Intent(OtherUserInfoActivity.this,
								OtherUserMoodlistActivity.class);
						intent.putExtra("user_id", mdata.user_id);
						intent.putExtra("nickname", mdata.nickname);
						startActivity(intent);
					}
					break;
				// Both follow counts open AttentionActivity for this uid; only the mtype value
				// differs.
				case R.id.linear_otheruserinfo_care :
					if (mdata != null) {
						Intent intent = new Intent(OtherUserInfoActivity.this,
								AttentionActivity.class);
						intent.putExtra("mtype", "meattent_list");
						intent.putExtra("uid", mdata.user_id);
						startActivity(intent);
					}
					break;
				case R.id.linear_otheruserinfo_care_me :
					if (mdata != null) {
						Intent intent = new Intent(OtherUserInfoActivity.this,
								AttentionActivity.class);
						intent.putExtra("mtype", "attentme_list");
						intent.putExtra("uid", mdata.user_id);
						startActivity(intent);
					}
					break;
				case R.id.imageBt_grid :
					imageBt_grid.setImageResource(R.drawable.nine_choose_deep);
					imageBt_list.setImageResource(R.drawable.two_choose_light);
					madapter_list.SetItems(madapter_list.getItems());
					otherinfo_listandgrid.setAdapter(madapter_grid);
					break;
				// List mode copies the grid adapter's items into the list adapter before showing
				// it, so it shows every mood loaded so far.
				case R.id.imageBt_list :
					imageBt_list.setImageResource(R.drawable.two_choose_deep);
					imageBt_grid.setImageResource(R.drawable.nine_choose_light);
					madapter_list.SetItems(madapter_grid.getItems());
					otherinfo_listandgrid.setAdapter(madapter_list);
					break;
				default :
					break;
			}
		}
	};
	/**
	 * Header views come from a separately inflated layout, so they are looked up on headerview and
	 * not on the activity. Each clickable view shares the single onclick listener.
	 */
	private void initview() {

		linear_otherinfo_board = (LinearLayout) findViewById(R.id.linear_otherinfo_board);
		linear_otherinfo_board.setOnClickListener(onclick);
		tv_Shield_msg = (TextView) findViewById(R.id.tv_Shield_msg);
		tv_Shield_msg.setOnClickListener(onclick);

		tv_other_cancle = (TextView) findViewById(R.id.tv_other_cancle);
		tv_other_cancle.setOnClickListener(onclick);

		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(onclick);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setOnClickListener(onclick);
		tv_title = (TextView) findViewById(R.id.tv_title);
		linear_jump_unity = (LinearLayout) findViewById(R.id.linear_jump_unity);
		linear_jump_unity.setOnClickListener(onclick);

		footerview = lif.inflate(R.layout.footerview, null);

		headerview = lif.inflate(R.layout.other_info_headerview, null);
		other_info_sex = (ImageView) headerview
				.findViewById(R.id.other_info_sex);
		imageBt_grid = (ImageButton) headerview.findViewById(R.id.imageBt_grid);
		imageBt_grid.setOnClickListener(onclick);
		imageBt_list = (ImageButton) headerview.findViewById(R.id.imageBt_list);
		imageBt_list.setOnClickListener(onclick);
		otheruserinfo_userimage = (CircleImageView) headerview
				.findViewById(R.id.otheruserinfo_userimage);
		otheruserinfo_userimage.setOnClickListener(onclick);
		other_sign = (TextView) headerview.findViewById(R.id.other_sign);
		linear_msg_atten = (LinearLayout) headerview
				.findViewById(R.id.linear_msg_atten);
		// On one's own profile, the message and follow row, the overflow button and the jump link
		// are hidden.
		if (user_id.equals(MyLocalStorage.getInstance().getUserid())) {
			linear_msg_atten.setVisibility(View.GONE);
			iv_right.setVisibility(View.GONE);
			linear_jump_unity.setVisibility(View.GONE);
		}
		otheruserinfo_care_bt = (Button) headerview
				.findViewById(R.id.otheruserinfo_care_bt);
		otheruserinfo_care_bt.setOnClickListener(onclick);
		otheruserinfo_msg = (Button) headerview
				.findViewById(R.id.otheruserinfo_msg);
		otheruserinfo_msg.setOnClickListener(onclick);
		tv_otheruserinfo_mood = (TextView) headerview
				.findViewById(R.id.tv_otheruserinfo_mood);
		linear_otheruserinfo_mood = (LinearLayout) headerview
				.findViewById(R.id.linear_otheruserinfo_mood);
		linear_otheruserinfo_mood.setOnClickListener(onclick);
		tv_otheruserinfo_care = (TextView) headerview
				.findViewById(R.id.tv_otheruserinfo_care);
		linear_otheruserinfo_care = (LinearLayout) headerview
				.findViewById(R.id.linear_otheruserinfo_care);
		linear_otheruserinfo_care.setOnClickListener(onclick);
		tv_otheruserinfo_care_me = (TextView) headerview
				.findViewById(R.id.tv_otheruserinfo_care_me);
		linear_otheruserinfo_care_me = (LinearLayout) headerview
				.findViewById(R.id.linear_otheruserinfo_care_me);
		linear_otheruserinfo_care_me.setOnClickListener(onclick);

		otherinfo_listandgrid = (ListView) findViewById(R.id.otherinfo_listandgrid);
		// The footer and header are added before the first setAdapter. The grid is the starting
		// display mode.
		otherinfo_listandgrid.addFooterView(footerview);
		otherinfo_listandgrid.addHeaderView(headerview);
		madapter_grid = new OtherUser_GridAdapter(OtherUserInfoActivity.this);
		otherinfo_listandgrid.setAdapter(madapter_grid);
		madapter_list = new OtherUser_ListAdapter(OtherUserInfoActivity.this);

		otherinfo_refresh_view = (SwipeRefreshLayout) findViewById(R.id.otherinfo_refresh_view);
		otherinfo_refresh_view.setColorSchemeResources(R.color.blue_new,
				R.color.red2, R.color.greentz, R.color.orange2);
		otherinfo_refresh_view.setOnRefreshListener(this);
		otherinfo_listandgrid.setOnScrollListener(onscrollListener);
	}
	// 请求场景
	private void doscene() {
		// STATUS and the sequence number are set before sending. Each response compares its
		// captured seq with request_seq, so if requests 1 and 2 are pending and 1 answers last, 1
		// != 2 and it is discarded.
		STATUS = 1;
		final int seq = ++request_seq;
		HttpAPI.request("/api/friend/center?fid=" + user_id + "&lng="
				+ MyLocalStorage.getInstance().getLongitude() + "&lat="
				+ MyLocalStorage.getInstance().getLatitude() + "&p=" + page,
				null, OtherUserInfo_Data.class,
				new HttpAPI.Listener<OtherUserInfo_Data>() {
			@Override
			public void onSuccess(OtherUserInfo_Data data, String message) {
				super.onSuccess(data, message);
				if (seq != request_seq) {
					return;
				}
				STATUS = 0;
				mdata = data;
				// An empty distance becomes "-1", which then fails the 0 to 500 range check below.
				if (mdata.distance.toString() == ""
						|| mdata.distance.toString() == null
						|| mdata.distance.toString().equals("")) {
					mdata.distance = "-1";
				}
				// The jump link is shown only when the distance is within 0 to 500 inclusive, the
				// profile is not one's own, and is_show_location is "0". It is never hidden again
				// here.
				if (Float.valueOf(mdata.distance) >= 0
						&& Float.valueOf(mdata.distance) <= 500
						&& !user_id.equals(MyLocalStorage.getInstance().getUserid())
						&& mdata.is_show_location.equals("0")) {
					linear_jump_unity.setVisibility(View.VISIBLE);
				}
				other_sign.setText(mdata.signature + "");
				ImageLoader.getInstance().displayImage(
						"http://images.example/"
								+ mdata.user_img,
						otheruserinfo_userimage,
						ImageManager.getInstance()
								.GetNullDisplayImageOptions());
				if (data.sex.equals("1")) {
					other_info_sex
							.setImageResource(R.drawable.personal_sex_boy);
				} else {
					other_info_sex
							.setImageResource(R.drawable.personal_sex_girl);
				}
				tv_otheruserinfo_mood.setText(mdata.content_count + "");
				tv_otheruserinfo_care.setText(mdata.meattent_num + "");
				tv_otheruserinfo_care_me.setText(mdata.attentme_num + "");
				tv_title.setText(mdata.nickname + "");
				if (data.is_attented.equals("1")) {
					otheruserinfo_care_bt.setText("取消关注");
				} else {
					otheruserinfo_care_bt.setText("关注");
				}
				if (data.is_blacked.equals("1")) {
					tv_Shield_msg.setText("取消屏蔽");
				} else {
					tv_Shield_msg.setText("屏蔽此人消息");
				}

				// small_al holds one empty mood_list per row of three moods, ceil(n/3) entries.
				// For example, 7 moods give 3 rows and 6 give 2; it is passed to the grid adapter
				// along with the moods.
				ArrayList<OtherUserInfo_Data.mood_list> al = new ArrayList<OtherUserInfo_Data.mood_list>();
				al.addAll(data.mood_list);
				ArrayList<OtherUserInfo_Data.mood_list> small_al = new ArrayList<OtherUserInfo_Data.mood_list>();
				int small_size = 0;
				if (al.size() % 3 == 0) {
					small_size = al.size() / 3;
				} else {

					small_size = al.size() / 3 + 1;
				}
				for (int i = 0; i < small_size; i++) {
					small_al.add(new OtherUserInfo_Data.mood_list());
				}

				// Page 1 replaces the grid contents and ends the refresh spinner, and the footer
				// stays visible only when is_next is "1". Later pages append; an empty later page
				// steps page back and hides the footer, so further scrolling stops loading.
				if (page == 1) {
					if (data.is_next.equals("1")) {
						footerview.setVisibility(View.VISIBLE);
					} else {
						footerview.setVisibility(View.INVISIBLE);
					}
					otherinfo_refresh_view.setRefreshing(false);
					madapter_grid.SetItems(al, small_al);
				} else {
					if (al.size() == 0) {
						page--;
						footerview.setVisibility(View.INVISIBLE);
					}
					madapter_grid.AddItems(al, small_al);
				}
				// The list mode shows the same moods.
				madapter_list.SetItems(madapter_grid.getItems());
			}

			@Override
			public void onError(int code, String message) {
				super.onError(code, message);
				if (seq != request_seq) {
					return;
				}
				STATUS = 0;
				// A failed later page rolls page back, so the next scroll asks for the same page
				// again, and a failed page 1 goes back to 0. The footer is made visible so that
				// retry can happen.
				if (page == 1) {
					otherinfo_refresh_view.setRefreshing(false);
					// With page 0, the next footer scroll increments to 1, so it reloads the first
					// page and replaces the contents.
					page = 0;

				} else {
					page--;
				}
				footerview.setVisibility(View.VISIBLE);
			}
		}
		);
	}
	// 屏蔽功能的请求
	private void doscene_shield() {
		// A progress dialog covers the request and is hidden on both success and error. The label
		// follows the returned is_blacked, and the board closes only on success.
		ShowRunning("", this);
		HttpAPI.request("/api/pers/black", HttpAPI.map("buser_id", user_id),
				Shield_Data.class, new HttpAPI.Listener<Shield_Data>() {

					@Override
					public void onSuccess(Shield_Data data, String message) {
						super.onSuccess(data, message);
						if (data.is_blacked.equals("1")) {
							tv_Shield_msg.setText("取消屏蔽");
						} else {
							tv_Shield_msg.setText("屏蔽此人消息");
						}
						HideProgress();
						linear_otherinfo_board.setVisibility(View.GONE);
					}

					@Override
					public void onError(int code, String message) {
						HideProgress();
						super.onError(code, message);
					}
				});
	}
	// 关注
	private void do_attention_scene() {
		// No progress is shown and onError is not overridden here, so on failure the button keeps
		// its current text.
		HttpAPI.request("/api/friend/attention",
				HttpAPI.map("ation_id", user_id), Attented_Data.class,
				new HttpAPI.Listener<Attented_Data>() {

					@Override
					public void onSuccess(Attented_Data data, String message) {
						super.onSuccess(data, message);
						if (data.is_attented.equals("1")) {
							otheruserinfo_care_bt.setText("取消关注");
						} else {
							otheruserinfo_care_bt.setText("关注");
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the response replace the moods instead of appending to them.
		page = 1;
		doscene();
	}

}
