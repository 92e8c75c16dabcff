/*
 * Lets the user publish a music post for a song passed in through the launching intent, with
 * optional text, mentioned users, topics, a location and at most one share target. onCreate reads
 * the song extras, wires the views and the player, starts a single location fix, and watches
 * layout changes so the player bar hides while the soft keyboard is up. The picker screens are all
 * started with one request code, and onActivityResult tells their results apart by result code.
 * The confirm button sends everything through doScene. On success, the returned mood id becomes
 * this screen's result, feeds the chosen share, and the screen closes.
 */
package com.garsavik.function.publish.music;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.gc.materialdesign.views.ButtonIcon;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.function.atsomebody.AtSbActivity;
import com.garsavik.function.rangelimit.PublishSuccess_Data;
import com.garsavik.function.rangelimit.RangeLimitActivity;
import com.garsavik.function.topic_list.TopicListActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.EditerWatcher_Listener;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.InputTools;
import com.garsavik.tools.Log;
import com.garsavik.tools.ShareTools;
import com.garsavik.tools.UtilTools;
import com.garsavik.tools.img.ImageManager;
import com.garsavik.tools.music.Player;

import java.util.ArrayList;

/**
 * Receives location callbacks itself, so onLocationChanged can fill the province, address and
 * coordinate fields that doScene later sends.
 */
public class PublishTypeMusicActivity extends BaseActivity implements AMapLocationListener {
	LayoutInflater lif;
	View rootview;
	ImageView iv_left;
	ImageView publish_type_musicim;
	TextView publishtype_name;
	ButtonIcon publish_typemusic_dele;
	EditText publish_typemusic_edit;
	LinearLayout linear_recycle;
	int screen_width;
	int screen_height;
	/**
	 * Threshold in pixels for the gap between the window's root view and this content view; a
	 * larger gap is taken as the soft keyboard being open. onCreate raises it on taller screens.
	 */
	int minheight = 75;
	ImageView image_share_qq, image_share_qzone, image_share_wechat,
			image_share_friends, image_share_weibo;
	TextView publish_type_music_atText, publish_type_music_huatiText,
			publish_type_music_locationText;
	/**
	 * uid_al holds the mentioned user ids and topicid_al the chosen topic ids. Both are replaced
	 * wholesale by picker results and serialized as JSON in doScene. topicid_al_ss is only read
	 * for its size, to label the topic link.
	 */
	private ArrayList<String> uid_al, topicid_al, topicid_al_ss;
	/**
	 * Shared by the mention, topic and location pickers, so onActivityResult relies on the result
	 * code (106, 107, 108) to tell which one answered.
	 */
	private final int mRequestCode = 105;
	/**
	 * When true, the incoming topic id is pre-seeded into topicid_al and the topic link is hidden,
	 * so the topic stays fixed.
	 */
	boolean is_topic = false;
	String topic_id = "";
	TextView tv_title;
	Button publish_type_music_sure;
	String song_id, singer, song_link, song_name, song_pic;
	/*
	 * 播放相关
	 */
	LinearLayout linear_player;
	private Player player;
	SeekBar music_progress;
	TextView current_progress, max_progress;
	ImageView publis_music_playim;
	View publish_type_view_bottom;
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Holds the id string of the one selected share icon, or empty for none; the share branch in
	 * doScene compares against these exact strings.
	 */
	String share_type = "";
	/**
	 * Set only when playback has been started; the pause and resume branches check it so they
	 * never act on a player that was never given a URL.
	 */
	Thread mthread = null;
	Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lif = LayoutInflater.from(this);
		rootview = lif.inflate(R.layout.activity_publishtypemusic, null);
		setContentView(rootview);
		TextView tv_right = (TextView) rootview.findViewById(R.id.tv_right);
		tv_right.setText("");
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screen_width = wm.getDefaultDisplay().getWidth();
		screen_height = wm.getDefaultDisplay().getHeight();
		// For example, a height of 1920 gives 78, 2400 gives 100, and 800 keeps 75. A height of
		// exactly 2000 falls in neither branch and keeps 75.
		if (screen_height > 950 && screen_height < 2000) {
			minheight = 78;
		} else if (screen_height > 2000) {
			minheight = 100;
		}
		uid_al = new ArrayList<String>();
		topicid_al = new ArrayList<String>();
		song_id = getIntent().getStringExtra("song_id");
		singer = getIntent().getStringExtra("singer");
		song_link = getIntent().getStringExtra("song_link");
		song_name = getIntent().getStringExtra("song_name");
		song_pic = getIntent().getStringExtra("song_pic");
		is_topic = this.getIntent().getBooleanExtra("is_topic", false);
		if (is_topic) {
			topic_id = this.getIntent().getStringExtra("topic_id");
			topicid_al.add(topic_id);
		}
		initview();
		initview_top();
		// Fires on every layout pass but acts only when the measured gap changes, so toggling
		// visibility here does not loop.
		rootview.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					private int preHeight = 0;

					@Override
					public void onGlobalLayout() {
						// Root height minus content height is the space taken by the keyboard and
						// system bars. With a root of 1920 and content of 1200, the gap is 720,
						// which exceeds 78, so the player hides.
						int bottom = rootview.getRootView().getHeight()
								- rootview.getHeight();
						if (preHeight != bottom) {
							preHeight = bottom;
							if (linear_player != null) {
								if (bottom > minheight) {
									linear_player.setVisibility(View.GONE);
									publish_type_view_bottom
											.setVisibility(View.GONE);
								} else {
									linear_player.setVisibility(View.VISIBLE);
									publish_type_view_bottom
											.setVisibility(View.VISIBLE);
									// When the keyboard closes, the edit box also loses focus and
									// its clear button is hidden, so the focus listener and the
									// text watcher start over on the next tap.
									publish_typemusic_dele
											.setVisibility(View.GONE);
									publish_typemusic_edit.clearFocus();
								}
							}
						}
					}
				});
		// Runs after initview, because onLocationChanged writes into the location text view.
		start_location_init();
		// Done after initview has looked up the topic link; hiding it keeps the preset topic from
		// being edited in the picker.
		if (is_topic) {
			publish_type_music_huatiText.setVisibility(View.GONE);
		}
	}

	private void initview_top() {
		tv_title = (TextView) rootview.findViewById(R.id.tv_title);
		tv_title.setText("音乐发布");
		publish_type_music_sure = (Button) rootview
				.findViewById(R.id.publish_type_music_sure);
		publish_type_music_sure.setOnClickListener(onclick);
		iv_left = (ImageView) rootview.findViewById(R.id.iv_left);
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops and drops the player before finishing so audio does not keep playing after
				// the screen is left.
				if (player != null) {
					player.stop();
					player = null;
				}
				System.gc();
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (player != null) {
			player.stop();
			player = null;
		}
		System.gc();
		finish();
	}

	private void initview() {
		image_share_qq = (ImageView) rootview.findViewById(R.id.image_share_qq);
		image_share_qq.setOnClickListener(onclick);
		image_share_qzone = (ImageView) rootview
				.findViewById(R.id.image_share_qzone);
		image_share_qzone.setOnClickListener(onclick);
		image_share_wechat = (ImageView) rootview
				.findViewById(R.id.image_share_wechat);
		image_share_wechat.setOnClickListener(onclick);
		image_share_friends = (ImageView) rootview
				.findViewById(R.id.image_share_friends);
		image_share_friends.setOnClickListener(onclick);
		image_share_weibo = (ImageView) rootview
				.findViewById(R.id.image_share_weibo);
		image_share_weibo.setOnClickListener(onclick);
		linear_recycle = (LinearLayout) rootview
				.findViewById(R.id.linear_recycle);
		publish_type_musicim = (ImageView) rootview
				.findViewById(R.id.publish_type_musicim);
		publishtype_name = (TextView) rootview
				.findViewById(R.id.publishtype_name);
		publish_typemusic_dele = (ButtonIcon) findViewById(R.id.publish_typemusic_dele);
		publish_typemusic_dele.setOnClickListener(onclick);
		// The cover is loaded from the media host by appending song_pic and a resize query. The
		// same URL is later used as the share image.
		ImageLoader.getInstance().displayImage(
				"http://media.app.example/" + song_pic + "?imageView2/0/w/800/interlace/1",
				publish_type_musicim,
				ImageManager.getInstance().GetNullDisplayImageOptions());
		publish_type_music_atText = (TextView) findViewById(R.id.publish_type_music_atText);
		publish_type_music_atText.setText("@某人");
		publish_type_music_atText.setOnClickListener(onclick);
		publish_type_music_huatiText = (TextView) findViewById(R.id.publish_type_music_huatiText);
		publish_type_music_huatiText.setOnClickListener(onclick);
		publish_type_music_locationText = (TextView) findViewById(R.id.publish_type_music_locationText);
		Drawable drawable = getResources().getDrawable(
				R.drawable.location_white);
		drawable.setBounds(0, 0, (int) UtilTools.dip2px(this, 12.0F),
				(int) UtilTools.dip2px(this, 16.0F));
		publish_type_music_locationText.setCompoundDrawables(drawable, null,
				null, null);
		publish_type_music_locationText.setOnClickListener(onclick);
		publishtype_name.setText(song_name + " - " + singer);
		/*
		 * 播放相关
		 */
		current_progress = (TextView) rootview
				.findViewById(R.id.current_progress);
		max_progress = (TextView) rootview.findViewById(R.id.max_progress);
		music_progress = (SeekBar) rootview.findViewById(R.id.music_progress);
		// The player is handed the seek bar and both time labels, so it can update progress
		// itself. Playback does not start until the play icon is tapped.
		player = new Player(music_progress, current_progress, max_progress);
		music_progress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		publis_music_playim = (ImageView) rootview
				.findViewById(R.id.publis_music_playim);
		// The tag drives a three-state cycle in onclick: play starts streaming, pause pauses, and
		// restart resumes.
		publis_music_playim.setTag("play");
		publis_music_playim.setOnClickListener(onclick);
		/*
		 * 播放相关
		 */
		linear_player = (LinearLayout) rootview
				.findViewById(R.id.linear_player);
		publish_type_view_bottom = rootview
				.findViewById(R.id.publish_type_view_bottom);
		publish_typemusic_edit = (EditText) rootview
				.findViewById(R.id.publish_typemusic_edit);
		// The clear button is shown only while the box has text. The focus listener below also
		// hides it when focus leaves.
		publish_typemusic_edit
				.addTextChangedListener(new EditerWatcher_Listener() {
					@Override
					public void ishaveString(boolean ishave) {
						if (!ishave) {
							publish_typemusic_dele.setVisibility(View.GONE);
						} else {
							publish_typemusic_dele.setVisibility(View.VISIBLE);
						}
					}
				});
		publish_typemusic_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (publish_typemusic_edit.getText().toString()
							.equals("")) {
						publish_typemusic_dele.setVisibility(View.GONE);
					} else {
						publish_typemusic_dele.setVisibility(View.VISIBLE);
					}
				} else {
					publish_typemusic_dele.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 设置分享标题和内容
	 * 
	 * @param share_type
	 */
	private void setShareContent(SHARE_MEDIA share_type) {
		// Called only from doScene's success path, after mood_id has been filled.
		String say_text = "";
		String content = "";
		content = publish_typemusic_edit.getText().toString();
		// Without a mood id there is nothing to link to, so only a failure toast is shown. Empty
		// text falls back to the signature string resource.
		if (mood_id != null && !mood_id.equals("")) {
			if (content != null && !content.equals("")) {
				say_text = content;
			} else {
				say_text = getString(R.string.funhere_sign);
			}
			ShareTools shareTools = new ShareTools(mController,
					getApplicationContext());
			shareTools
					.setShare_Media(
							share_type,
							say_text,
							getString(R.string.funhere_from)
									+ MyLocalStorage.getInstance()
											.getNickName(),
							"http://media.app.example/" + song_pic + "?imageView2/0/w/800/interlace/1",
							"http://www.app.example/api/mood/mood_wall_detail?type=share&mood_id="
									+ mood_id);
		} else {
			Toast.makeText(this, "分享失败!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Puts all five icons back on their _press drawables, which the toggles below use for the
	 * unselected look, before one is highlighted.
	 */
	private void reset_other() {
		image_share_qq.setImageResource(R.drawable.qq_icon_press);
		image_share_qzone.setImageResource(R.drawable.qzone_icon_press);
		image_share_wechat.setImageResource(R.drawable.wechat_icon_press);
		image_share_friends.setImageResource(R.drawable.pengyouquan_icon_press);
		image_share_weibo.setImageResource(R.drawable.weibo_icon_press);
	}

	@Override
	protected void onDestroy() {
		// The player is stopped before the location client is torn down, and both happen before
		// the superclass destroys the activity.
		if (player != null) {
			player.stop();
			player = null;
		}
		finish_and_destroy_view();
		super.onDestroy();
	}

	private void finish_and_destroy_view() {
		// The null check and the reset to null make this teardown a no-op if it runs twice.
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
			mLocationClient = null;
			locationOption = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * A single listener shared by the play control, the clear button, the three picker links, the
	 * five share icons and the confirm button, dispatched on view id.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.publis_music_playim:
				// Starting needs a non-empty song_link. Otherwise a toast is shown and the tag
				// stays at play.
				if (publis_music_playim.getTag().toString().equals("play")) {
					if (song_link != null && !song_link.equals("")) {
						publis_music_playim.setTag("pause");
						// playUrl runs on a new thread, so loading the stream does not block the
						// UI thread. The icon switches to pause right away, before playback has
						// begun.
						mthread = new Thread(new Runnable() {
							@Override
							public void run() {
								player.playUrl("http://media.app.example/" + song_link.toString());
							}
						});
						mthread.start();
						publis_music_playim
								.setImageResource(R.drawable.bt_pause_selector);
					} else {
						Toast.makeText(PublishTypeMusicActivity.this, "此歌曲不存在!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// From pause to restart, the icon goes back to play.
					if (publis_music_playim.getTag().toString().equals("pause")
							&& mthread != null) {
						publis_music_playim.setTag("restart");
						player.pause();
						publis_music_playim
								.setImageResource(R.drawable.bt_play_selector);
					} else {
						// From restart back to pause, the player resumes from where it stopped.
						if (publis_music_playim.getTag().toString()
								.equals("restart") && mthread != null) {
							player.play();
							publis_music_playim
									.setImageResource(R.drawable.bt_pause_selector);
							publis_music_playim.setTag("pause");
						}
					}
				}
				break;
			case R.id.publish_typemusic_dele:
				publish_typemusic_edit.setText("");
				break;
			case R.id.publish_type_music_locationText:
				// Opens the location picker only after a fix or an earlier pick has set both
				// coordinates. Before that, tapping does nothing.
				if (null != longitude && null != latitude
						&& !longitude.equals("") && !latitude.equals("")) {
					intent = new Intent(PublishTypeMusicActivity.this,
							RangeLimitActivity.class);
					intent.putExtra("content",
							publish_typemusic_edit.getText().toString().trim());
					intent.putExtra("type", "music");
					intent.putExtra("type_content", song_link);
					intent.putExtra("song_id", song_id);
					intent.putExtra("song_pic", song_pic);
					intent.putExtra("longitude", longitude);
					intent.putExtra("latitude", latitude);
					intent.putExtra("is_show_location", is_show_location);
					startActivityForResult(intent, mRequestCode);
				}
				break;
			case R.id.publish_type_music_huatiText:
				intent = new Intent(PublishTypeMusicActivity.this,
						TopicListActivity.class);
				// The current topic list is passed along so the picker can show what is already
				// chosen. Its answer comes back with result code 107.
				intent.putStringArrayListExtra("topicid_al", topicid_al);
				startActivityForResult(intent, mRequestCode);
				break;
			case R.id.publish_type_music_atText:
				intent = new Intent(PublishTypeMusicActivity.this,
						AtSbActivity.class);
				intent.putExtra("uid", MyLocalStorage.getInstance().getUserid());
				// The current mention list is passed along; the answer comes back with result code
				// 106.
				intent.putStringArrayListExtra("uid_al", uid_al);
				startActivityForResult(intent, mRequestCode);
				break;
			case R.id.image_share_qq:
				// Tapping the selected icon clears the choice. Tapping another one moves the
				// single selection to it.
				if (share_type.equals("image_share_qq")) {
					share_type = "";
					image_share_qq.setImageResource(R.drawable.qq_icon_press);
				} else {
					share_type = "image_share_qq";
					reset_other();
					image_share_qq.setImageResource(R.drawable.qq_icon);
				}
				break;
			case R.id.image_share_qzone:
				if (share_type.equals("image_share_qzone")) {
					share_type = "";
					image_share_qzone
							.setImageResource(R.drawable.qzone_icon_press);
				} else {
					share_type = "image_share_qzone";
					reset_other();
					image_share_qzone.setImageResource(R.drawable.qzone_icon);
				}
				break;
			case R.id.image_share_wechat:
				if (share_type.equals("image_share_wechat")) {
					share_type = "";
					image_share_wechat
							.setImageResource(R.drawable.wechat_icon_press);
				} else {
					share_type = "image_share_wechat";
					reset_other();
					image_share_wechat.setImageResource(R.drawable.wechat_icon);
				}
				break;
			case R.id.image_share_friends:
				if (share_type.equals("image_share_friends")) {
					share_type = "";
					image_share_friends
							.setImageResource(R.drawable.pengyouquan_icon_press);
				} else {
					share_type = "image_share_friends";
					reset_other();
					image_share_friends.setImageResource(R.drawable.pengyouquan_icon);
				}
				break;
			case R.id.image_share_weibo:
				if (share_type.equals("image_share_weibo")) {
					share_type = "";
					image_share_weibo
							.setImageResource(R.drawable.weibo_icon_press);
				} else {
					share_type = "image_share_weibo";
					reset_other();
					image_share_weibo.setImageResource(R.drawable.weibo_icon);
				}
				break;
			case R.id.publish_type_music_sure:
				InputTools.HideKeyboard(rootview);// 隐藏键盘
				// Playback is paused before publishing, using the same state change as the pause
				// branch.
				if (publis_music_playim.getTag().toString().equals("pause")
						&& mthread != null) {
					publis_music_playim.setTag("restart");
					player.pause();
					publis_music_playim
							.setImageResource(R.drawable.bt_play_selector);
				}
				MobclickAgent.onEvent(PublishTypeMusicActivity.this, "click_publish");
				ShowRunning("", PublishTypeMusicActivity.this);
				// Sends the field values, either from the location fix or from a location-picker
				// result, whichever arrived last.
				doScene(longitude, latitude);
				break;
			}
		}
	};
	/**
	 * Passed as the request interval in milliseconds. The distance constant is not used by the
	 * shown code.
	 */
	final int LOCATION_UPDATE_MIN_TIME = 500000;
	final int LOCATION_UPDATE_MIN_DISTANCE = 15;
	private AMapLocationClient mLocationClient = null;
	private AMapLocationClientOption locationOption = null;

	private void start_location_init() {
		mLocationClient = new AMapLocationClient(this);
		mLocationClient.setLocationListener(this);
		locationOption = new AMapLocationClientOption();
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationOption.setNeedAddress(true);
		// With once-location set, the client delivers a single result to onLocationChanged rather
		// than repeating updates.
		locationOption.setOnceLocation(true);
		locationOption.setWifiActiveScan(true);
		locationOption.setMockEnable(false);
		locationOption.setInterval(LOCATION_UPDATE_MIN_TIME);
		mLocationClient.setLocationOption(locationOption);
		mLocationClient.startLocation();
	}

	/**
	 * Empty until a publish succeeds; setShareContent needs it to build the share link.
	 */
	String mood_id = "";
	/**
	 * Defaults to the string 0. Only a location-picker result replaces it.
	 */
	String is_show_location = "0";
	private String province = "", address = "", longitude = "", latitude = "",
			street_address = "";

	/**
	 * 发布心情
	 */
	private void doScene(String longitude, String latitude) {
		// The lists are sent as JSON arrays, so an empty selection goes out as an empty array.
		String at_str_json = HttpAPI.gson.toJson(uid_al);
		String topic_info = HttpAPI.gson.toJson(topicid_al);
		System.out.println("1=" + song_id + "2=+" + province + "3=+" + address
				+ "4=" + song_link + "5=" + longitude + "6=" + latitude + "7="
				+ is_show_location + "8=+" + street_address + "9="
				+ at_str_json + "10=" + topic_info);
		HttpAPI.request(
				"/api/mood/release_mood",
				HttpAPI.map("content", publish_typemusic_edit.getText().toString(),
						"type", "music",
						"song_id", song_id,
						"province", province, "address", address,
						"type_content", song_link, "longitude", longitude,
						"latitude", latitude, "sign", "", "is_show_location",
						is_show_location, "street_address",
						street_address, "at_users", at_str_json,
						"topic_info", topic_info),
				PublishSuccess_Data.class, new HttpAPI.Listener<PublishSuccess_Data>() {
					@Override
					public void onSuccess(PublishSuccess_Data data, String msg) {
						super.onSuccess(data, msg);
						HideProgress();
						// The mood id is stored before sharing because setShareContent reads the
						// field, not the response.
						mood_id = data.mood_id;
						Intent data2 = new Intent();
						data2.putExtra("mood_id", mood_id);
						// Result code 100 carries the new mood id back to whichever screen started
						// this one.
						setResult(100, data2);
						// Each stored icon id maps to its share platform. An empty share_type
						// shares nothing and goes straight to finish.
						if (share_type.equals("image_share_qq")) {
							setShareContent(SHARE_MEDIA.QQ);
						} else if (share_type.equals("image_share_qzone")) {
							setShareContent(SHARE_MEDIA.QZONE);
						} else if (share_type.equals("image_share_wechat")) {
							setShareContent(SHARE_MEDIA.WEIXIN);
						} else if (share_type.equals("image_share_friends")) {
							setShareContent(SHARE_MEDIA.WEIXIN_CIRCLE);
						} else if (share_type.equals("image_share_weibo")) {
							setShareContent(SHARE_MEDIA.SINA);
						}
						finish();
					}

					@Override
					public void onError(int errcode, String msg) {
						super.onError(errcode, msg);
						HideProgress();
						// On failure the progress indicator is hidden and the screen stays open,
						// so the user can press confirm again.
						mood_id = "";
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Share sign-in flows return through this callback too, so their handler gets first look
		// at every result.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// Picker results are handled only when they return data; a picker closed without data
		// changes nothing.
		if (requestCode == mRequestCode && data != null) {
			switch (resultCode) {
			case 106:
				// The returned intent must carry uid_al, since its size is read directly. The link
				// shows @ followed by the count, for example @ 3.
				int int_num = data.getStringArrayListExtra("uid_al").size();
				uid_al = data.getStringArrayListExtra("uid_al");
				if (int_num == 0) {
					publish_type_music_atText.setText("@某人");
				} else {
					publish_type_music_atText.setText("@ " + int_num);
				}
				break;
			case 107:
				// The emptiness check uses topicid_al, while the label counts topicid_al_ss; for
				// example, three entries there give #3.
				int int_num2 = data.getStringArrayListExtra("topicid_al").size();
				topicid_al = data.getStringArrayListExtra("topicid_al");
				topicid_al_ss = data.getStringArrayListExtra("topicid_al_ss");
				if (int_num2 == 0) {
					publish_type_music_huatiText.setText("#话题");
				} else {
					String str = "#";
					str += topicid_al_ss.size();
					publish_type_music_huatiText.setText(str);
				}
				break;
			case 108:
				// A picked place replaces every location field, including is_show_location, so
				// doScene sends the picked values instead of the automatic fix.
				province = data.getStringExtra("province");
				address = data.getStringExtra("address");
				street_address = data.getStringExtra("street_address");
				longitude = data.getStringExtra("longitude");
				latitude = data.getStringExtra("latitude");
				is_show_location = data.getStringExtra("is_show_location");
				publish_type_music_locationText.setText("" + address);
				break;
			}
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// An error code of 0 means success. Any other code only logs, which leaves the location
		// fields empty and keeps the location link inert.
		if (null != amapLocation) {
			if (amapLocation.getErrorCode() == 0) {
				Double geoLat = amapLocation.getLatitude();
				Double geoLng = amapLocation.getLongitude();
				province = amapLocation.getProvince();
				address = amapLocation.getAddress();
				street_address = amapLocation.getRoad();
				publish_type_music_locationText
						.setText(amapLocation.getAddress());
				// Coordinates are kept as strings because that is how doScene, the picker intent
				// and local storage take them.
				longitude = String.valueOf(geoLng);
				latitude = String.valueOf(geoLat);
				// The fix is also saved to local storage for use beyond this screen.
				MyLocalStorage.getInstance().setLongitude(longitude);
				MyLocalStorage.getInstance().setLatitude(latitude);
			} else {
				Log.e("TestUnity1",
						"error信息="
								+ amapLocation.getErrorCode()
								+ ", errInfo:"
								+ amapLocation.getErrorInfo(), HttpAPI.LOG_STATUS);
			}
		} else {
			Log.e("TestUnity2", "error信息arg0=null", HttpAPI.LOG_STATUS);
		}
	}

	/**
	 * Turns seek bar positions into playback milliseconds and seeks only when the user lets go.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			try {
				// Scales the bar position to the track length. With a maximum of 100, a position
				// of 25 and a 200000 ms track, the result is 25 * 200000 / 100 = 50000 ms.
				// Multiplying before dividing keeps integer precision. If the player is not ready,
				// the exception is swallowed and the old value stays.
				this.progress = progress * player.mediaPlayer.getDuration()
						/ seekBar.getMax();
			} catch (Exception e) {

			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			// Seeks to the last value computed in onProgressChanged. A player still preparing or
			// released refuses the seek.
			try {
				player.mediaPlayer.seekTo(progress);
			} catch (Exception e) {

			}
		}
	}
}
