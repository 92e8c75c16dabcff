/*
 * Embeds a Unity player view in an activity, sends it location-based query URLs, and handles
 * public one-String-argument methods that are never called from inside this class. Each resume
 * starts a one-shot AMap fix. onLocationChanged stores the coordinates and calls doScene, which
 * throttles refreshes, resets the filters and sends three query URLs to the Unity objects "ALLXin"
 * and "RoundPeople". The launching intent's "type" extra can instead target one mood or one user,
 * and later callbacks rebuild an activity stack from class_array_count. The filter panel writes
 * working fields and copies them to the *_cache fields only on confirm. Publishing callbacks check
 * login, then open pickers or the camera, and onActivityResult routes the results on to crop or
 * publish screens.
 */
package com.garsavik.function.surrounding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.garsavik.base.CustomDialog;
import com.garsavik.function.R;
import com.garsavik.function.login.LoginActivity;
import com.garsavik.function.main.Main_activity;
import com.garsavik.function.mooddetail.Is_show_location;
import com.garsavik.function.mooddetail.MoodWallDetailActivity;
import com.garsavik.function.otherUserInfo.OtherUserInfoActivity;
import com.garsavik.function.publish.photo.ui.picture.CropActivity;
import com.garsavik.function.publish.tag.PublishTypeTagActivity;
import com.garsavik.function.publish.video.PublishTypeVideoActivity;
import com.garsavik.function.search.SearchActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.Log;
import com.garsavik.tools.UtilTools;
import com.garsavik.tools.animationlist.MyDrawableTools;
import com.garsavik.tools.img.ImageManager;
import com.garsavik.tools.model.CircleImageView;

import java.io.File;

/**
 * NewApi lint warnings are suppressed for the whole class. It is both the click listener for the
 * filter panel and the AMap location listener.
 */
@SuppressLint("NewApi")
public class Test_surroundActivity extends UnityPlayerActivity implements View.OnClickListener, AMapLocationListener {

	private final String mTAG = Test_surroundActivity.class
			.getSimpleName();
	LinearLayout linear_root_camera;
	/**
	 * Platform SDK level, read once in onCreate. onActivityResult uses it to pick a URI-to-path
	 * helper, with 19 as the cutoff.
	 */
	int version_code = 0;
	/**
	 * Request code for the camera video capture started by LuXiangFaBu. onActivityResult turns its
	 * result into a file path through a content query.
	 */
	private static final int CASE_VIDEO = 6;
	// 设置图片文件路径
	private static String IMAGE_FILE_LOCATION = "";
	// 设置图片文件名称以IMAGE_URI为标识
	String IMAGE_URI = "iamge_uri";
	/**
	 * Saves imageUri under the IMAGE_URI key so a camera capture can still find its output file if
	 * the activity is recreated while the camera app is in front. onCreate reads it back with the
	 * same key.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(IMAGE_URI, imageUri);
	}
	/**
	 * Request codes for the camera photo and the gallery pick. onActivityResult switches on them,
	 * but only when the result is RESULT_OK.
	 */
	private static final int TAKE_SMALL_PICTURE = 2;
	private static final int CHOOSE_SMALL_PICTURE = 4;
	private static final int CHOOSE_VIDEO_PATH = 5;
	// 内存图像
	private Uri imageUri;

	Intent intent;
	LinearLayout linear_unity_rootview;
	LinearLayout linear_unity_detail;
	RelativeLayout rela_unity_detail;
	// 需要传入的数据
	TextView unity_detail_nickname, unity_detail_distance, text_view_test;
	ImageView unity_detail_type, unity_surround_img;
	CircleImageView unity_userimage;
	CardView card_view;
	/**
	 * Working filter values. sex is used while main_radio03 is shown (mood filter) and sex02 while
	 * it is hidden (people filter). "2" is set by the all-sex button, "1" by boy and "0" by girl.
	 */
	String sex = "2";
	String sex02 = "2";
	String tag_type = "default";

	// 设置定位的默认时间间隔为300000毫秒
	final int LOCATION_UPDATE_MIN_TIME = 300000;
	// 设置定位的默认偏移为15米
	final int LOCATION_UPDATE_MIN_DISTANCE = 15;
	// 高德参数
	// 声明AMapLocationClient类对象
	private AMapLocationClient mLocationClient = null;
	// 声明AMapLocationClientOption对象
	private AMapLocationClientOption locationOption = null;
	/**
	 * Step of the first-use guide overlay: 1 and 2 advance the image, 3 removes it, and 0 means
	 * the click does nothing.
	 */
	int using_num = 0;
	ImageView loading_and_using;
	RelativeLayout unity_loading_rela;
	ImageView unity_loading_image;
	// 判断是否能回退
	boolean is_can_back = false;
	/**
	 * Target ids and the mode taken from the last intent handled by getValueS. The ids go into the
	 * Unity query URLs and into the extras of rebuilt activity stacks.
	 */
	String mood_id = "";
	String uid = "";
	/**
	 * Set by a "personal_moodid" intent and cleared by the next BiaoQianFanHui, so only that one
	 * callback takes the personal branch.
	 */
	boolean is_personal_enter = false;
	/**
	 * An empty current_type means the intent named no mood or user. init_loading_and_using only
	 * shows the first-use guide in that case.
	 */
	String current_type = "";

	// 用于缓存
	String sex_cache = "2";
	/**
	 * Confirmed filter values, copied from the working fields only when the confirm button is
	 * pressed. OpenShaiXuan re-checks the radio buttons from these, so a dismissed panel reopens
	 * showing the last confirmed choice.
	 */
	String sex02_cache = "2";
	String tag_type_cache = "default";
	LinearLayout surrounding_menu;
	// 筛选弹框
	RadioGroup main_radio03;
	RadioButton surround_tab_allsex;
	RadioButton surround_tab_boy;
	RadioButton surround_tab_girl;
	RadioButton surround_tab_alltype;
	RadioButton surround_tab_video;
	RadioButton surround_tab_music;
	RadioButton surround_tab_tag;
	// 筛选的是否为人
	boolean is_people = false;

	/**
	 * Stack built by the return callbacks: one intent per entry of class_array_count, at the same
	 * index.
	 */
	Intent[] activitys;
	/**
	 * Activity names in the order they should be restarted, taken from the "class_array_count"
	 * extra of a mood, uid or personal_moodid intent.
	 */
	String[] class_array_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test02);
		if(savedInstanceState != null){
			imageUri = savedInstanceState.getParcelable(IMAGE_URI);
		}
		PushAgent.getInstance(Test_surroundActivity.this).onAppStart();
		// Runs before start_location_init, so any targeted URL built here uses the coordinates
		// already in MyLocalStorage from an earlier fix, not the one about to be requested.
		getValueS(getIntent());
		start_location_init();
		surrounding_menu = (LinearLayout) findViewById(R.id.surrounding_menu);
		main_radio03 = (RadioGroup) findViewById(R.id.main_radio03);
		findViewById(R.id.linear_dismiss).setOnClickListener(this);
		findViewById(R.id.surround_tv_dismiss).setOnClickListener(this);
		findViewById(R.id.surround_tv_sure).setOnClickListener(this);
		findViewById(R.id.linear_null).setOnClickListener(this);
		surround_tab_allsex = (RadioButton) findViewById(R.id.surround_tab_allsex);
		surround_tab_allsex.setOnClickListener(this);
		surround_tab_boy = (RadioButton) findViewById(R.id.surround_tab_boy);
		surround_tab_boy.setOnClickListener(this);
		surround_tab_girl = (RadioButton) findViewById(R.id.surround_tab_girl);
		surround_tab_girl.setOnClickListener(this);
		surround_tab_alltype = (RadioButton) findViewById(R.id.surround_tab_alltype);
		surround_tab_alltype.setOnClickListener(this);
		surround_tab_video = (RadioButton) findViewById(R.id.surround_tab_video);
		surround_tab_video.setOnClickListener(this);
		surround_tab_music = (RadioButton) findViewById(R.id.surround_tab_music);
		surround_tab_music.setOnClickListener(this);
		surround_tab_tag = (RadioButton) findViewById(R.id.surround_tab_tag);
		surround_tab_tag.setOnClickListener(this);
		text_view_test = (TextView) findViewById(R.id.text_view_test);
		unity_detail_nickname = (TextView) findViewById(R.id.unity_detail_nickname);
		unity_detail_distance = (TextView) findViewById(R.id.unity_detail_distance);
		unity_detail_type = (ImageView) findViewById(R.id.unity_detail_type);
		linear_unity_rootview = (LinearLayout) findViewById(R.id.linear_unity_rootview);
		// mUnityPlayer comes from UnityPlayerActivity. Adding it to this container places the
		// Unity scene inside this layout.
		linear_unity_rootview.addView(mUnityPlayer);
		version_code = UtilTools.getAndroidSDKVersion();
		initview();
		loading_and_using = (ImageView) findViewById(R.id.loading_and_using);
		// The overlay starts visible with a placeholder image. init_loading_and_using later
		// decides whether it becomes the first-use guide or is hidden.
		loading_and_using.setVisibility(View.VISIBLE);
		MyDrawableTools.setImageResoure_Src(getApplicationContext(),
				loading_and_using, R.drawable.null_image);

		init_roate();

	}

	/**
	 * Creates the client and starts it at once. onResume calls this again only when the client is
	 * null, and otherwise just restarts the client it already has.
	 */
	private void start_location_init() {

		// 初始化定位
		mLocationClient = new AMapLocationClient(this);
		// 设置定位回调监听
		mLocationClient.setLocationListener(this);
		// setOnceLocation(true) means each start delivers a single fix to onLocationChanged and
		// then stops. Repeated updates come only from onResume starting the client again.
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否需要显示地址信息
		locationOption.setNeedAddress(true);
		// 设置是否只定位一次
		locationOption.setOnceLocation(true);
		// 设置是否强制刷新WIFI
		locationOption.setWifiActiveScan(true);
		// 设置是否允许模拟位置
		locationOption.setMockEnable(false);

		// 给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(locationOption);
		// 启动定位
		mLocationClient.startLocation();
	}

	/**
	 * Looks up the loading overlay views before starting the animation loop, which reads
	 * unity_loading_rela to decide whether to repeat.
	 */
	private void init_roate() {
		unity_loading_rela = (RelativeLayout) findViewById(R.id.unity_loading_rela);
		unity_loading_image = (ImageView) findViewById(R.id.unity_loading_image);
		init_animation();
	}

	/**
	 * The first Runnable runs when the animation starts and does nothing. The second runs when it
	 * ends and restarts the animation while the loading overlay is still on screen. Once
	 * surround_close_loading hides the overlay, the current pass finishes and the loop stops.
	 */
	private void init_animation() {
		MyDrawableTools.animateRawManuallyFromXML(
				R.anim.animation_loading_unity, unity_loading_image,
				new Runnable() {

					@Override
					public void run() {

					}
				}, new Runnable() {
					@Override
					public void run() {
						// 加载界面仍显示时循环播放动画
						if (unity_loading_rela.isShown()) {
							init_animation();
							Log.e("init_animation", "init_animation",
									HttpAPI.LOG_STATUS);
						}

					}
				});

	}

	/**
	 * Called after loading ends. The guide is shown only if the stored first-use flag is set and
	 * the activity was not opened for a specific mood or user. The flag is cleared at once, so the
	 * guide appears at most once per stored flag.
	 */
	private void init_loading_and_using() {
		if (loading_and_using != null) {
			loading_and_using.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Example: after the guide opens, using_num is 1. The first tap shows image 02
					// and sets it to 2, the second shows image 03 and sets it to 3, and the third
					// hides the view and drops the reference.
					switch (using_num) {
					case 1:
						using_num++;
						MyDrawableTools.setImageResoure_Src(
								getApplicationContext(), loading_and_using,
								R.drawable.using_unity02);
						break;
					case 2:
						using_num++;
						MyDrawableTools.setImageResoure_Src(
								getApplicationContext(), loading_and_using,
								R.drawable.using_unity03);
						break;
					case 3:
						loading_and_using.setVisibility(View.GONE);
						loading_and_using = null;
						System.gc();
						break;

					default:
						break;
					}

				}
			});
			// The first-use flag and an empty current_type are both required. An intent for a mood
			// or user skips the guide and leaves the flag set for a later plain launch.
			if (MyLocalStorage.getInstance().getIsFirst_using_unity()
					&& current_type.equals("")) {
				MyLocalStorage.getInstance().setIsFirst_using_unity(false);
				loading_and_using.setVisibility(View.VISIBLE);
				MyDrawableTools.setImageResoure_Src(getApplicationContext(),
						loading_and_using, R.drawable.using_unity01);
				using_num = 1;

			} else {
				loading_and_using.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		getValueS(intent);
	}

	/**
	 * Handles both the launching intent and later ones from onNewIntent. For "mood_id", "uid" and
	 * "personal_moodid" it stores the ids and class_array_count and sends Unity a URL for that one
	 * item. For "exitapp" it finishes the activity.
	 */
	private void getValueS(Intent intent1) {
		// Reset first, so an intent without a recognised type leaves the activity in its plain
		// mode.
		current_type = "";
		// Any exception is caught and ignored. That includes an intent with no "type" extra, where
		// getStringExtra returns null and equals throws, so such intents also end with
		// current_type empty.
		try {
			if (intent1 != null)
				if (intent1.getStringExtra("type").equals("mood_id")) {
					class_array_count = intent1
							.getStringArrayExtra("class_array_count");
					current_type = "mood_id";
					mood_id = intent1.getStringExtra("mood_id");
					// Longitude, latitude and mood id are joined into the one-mood query and sent
					// to the "ALLXin" object's BiaoQianChange. The uid branch sends a one-user
					// query to "RoundPeople" instead.
					String url_with_tab = "http://www.surround-app.example/api/around/one_mood?lng="
							+ MyLocalStorage.getInstance().getLongitude()
							+ "&lat="
							+ MyLocalStorage.getInstance().getLatitude()
							+ "&mood_id=" + mood_id;
					UnityPlayer.UnitySendMessage("ALLXin", "BiaoQianChange",
							url_with_tab);
				}else if (intent1.getStringExtra("type").equals("uid")) {
					class_array_count = intent1
							.getStringArrayExtra("class_array_count");
					current_type = "uid";
					uid = intent1.getStringExtra("uid");
					String url_with_tab = "http://www.surround-app.example/api/around/one_user?lng="
							+ MyLocalStorage.getInstance().getLongitude()
							+ "&lat="
							+ MyLocalStorage.getInstance().getLatitude()
							+ "&user_id=" + uid;
					UnityPlayer.UnitySendMessage("RoundPeople",
							"BiaoQianChange", url_with_tab);

				} else if (intent1.getStringExtra("type").equals("exitapp")) {
					finish();
				} else if (intent1.getStringExtra("type").equals(
						"personal_moodid")) {
					is_personal_enter = true;
					current_type = "personal_moodid";
					class_array_count = intent1
							.getStringArrayExtra("class_array_count");
					mood_id = intent1.getStringExtra("mood_id");
					uid = intent1.getStringExtra("uid");
					String url_with_tab = "http://www.surround-app.example/api/around/one_mood?lng="
							+ MyLocalStorage.getInstance().getLongitude()
							+ "&lat="
							+ MyLocalStorage.getInstance().getLatitude()
							+ "&mood_id=" + mood_id;
					UnityPlayer.UnitySendMessage("ALLXin", "BiaoQianChange",
							url_with_tab);
				}
		} catch (Exception e) {
			
		}

	}

	// 弹幕领取返回
	public void BiaoQianFanHui(final String str) {

		// The Runnable is wrapped in a Thread that is never started. runOnUiThread only calls its
		// run method on the UI thread. Both branches build the same stack; the personal branch
		// also clears is_personal_enter.
		runOnUiThread(new Thread(new Runnable() {

			@Override
			public void run() {
				// 判断是否从个人中心进入
				if (is_personal_enter) {
					// Each recognised name becomes an explicit intent at the same index, with
					// REORDER_TO_FRONT so an existing instance is brought forward. Detail screens
					// get mood_id and the user screen gets user_id from the last intent handled.
					activitys = new Intent[class_array_count.length];
					for (int i = 0; i < class_array_count.length; i++) {
						if (class_array_count[i].equals("SurroundingListActivity")) {
							Intent intentss = new Intent(
									Test_surroundActivity.this,
									SurroundingListActivity.class);
							intentss.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							activitys[i] = intentss;

						} else if (class_array_count[i]
								.equals("MoodWallDetailActivity")) {
							Intent intentss = new Intent(
									Test_surroundActivity.this,
									MoodWallDetailActivity.class);
							intentss.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intentss.putExtra("mood_id", mood_id);
							activitys[i] = intentss;
						} else if (class_array_count[i]
								.equals("OtherUserInfoActivity")) {
							Intent intentss = new Intent(
									Test_surroundActivity.this,
									OtherUserInfoActivity.class);
							intentss.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intentss.putExtra("user_id", uid);
							activitys[i] = intentss;

						}
					}
					// Cleared before starting, so a later callback without a new personal_moodid
					// intent takes the plain branch.
					is_personal_enter = false;
					startActivities(activitys);
				} else {
					activitys = new Intent[class_array_count.length];
					for (int i = 0; i < class_array_count.length; i++) {
						if (class_array_count[i].equals("SurroundingListActivity")) {
							Intent intentss = new Intent(
									Test_surroundActivity.this,
									SurroundingListActivity.class);
							intentss.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							activitys[i] = intentss;

						} else if (class_array_count[i]
								.equals("MoodWallDetailActivity")) {
							Intent intentss = new Intent(
									Test_surroundActivity.this,
									MoodWallDetailActivity.class);
							intentss.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intentss.putExtra("mood_id", mood_id);
							activitys[i] = intentss;
						} else if (class_array_count[i]
								.equals("OtherUserInfoActivity")) {
							Intent intentss = new Intent(
									Test_surroundActivity.this,
									OtherUserInfoActivity.class);
							intentss.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intentss.putExtra("user_id", uid);
							activitys[i] = intentss;

						}
					}
					startActivities(activitys);
				}
			}
		}));

	}

	// 人 的返回
	public void PeopleReturn(String str) {
		// Posts twice: the outer Runnable runs on the UI thread and queues the inner one, which
		// builds the same stack from class_array_count as BiaoQianFanHui.
		runOnUiThread(new Thread(new Runnable() {

			@Override
			public void run() {
				// 跳转至其他activity
				runOnUiThread(new Thread(new Runnable() {

					@Override
					public void run() {
						activitys = new Intent[class_array_count.length];
						for (int i = 0; i < class_array_count.length; i++) {
							if (class_array_count[i].equals("SurroundingListActivity")) {
								Intent intentss = new Intent(
										Test_surroundActivity.this,
										SurroundingListActivity.class);
								intentss.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								activitys[i] = intentss;

							} else if (class_array_count[i]
									.equals("MoodWallDetailActivity")) {
								Intent intentss = new Intent(
										Test_surroundActivity.this,
										MoodWallDetailActivity.class);
								intentss.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								intentss.putExtra("mood_id", mood_id);
								activitys[i] = intentss;
							} else if (class_array_count[i]
									.equals("OtherUserInfoActivity")) {
								Intent intentss = new Intent(
										Test_surroundActivity.this,
										OtherUserInfoActivity.class);
								intentss.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								intentss.putExtra("user_id", uid);
								activitys[i] = intentss;

							}
						}
						startActivities(activitys);
					}
				}));
			}

		}));
	}

	// 接受信号如果是第一次进入
	public void BiaoQinOnePassd(String str) {
		// Builds and starts the same class_array_count stack in a single UI-thread post.
		runOnUiThread(new Thread(new Runnable() {

			@Override
			public void run() {

				activitys = new Intent[class_array_count.length];
				for (int i = 0; i < class_array_count.length; i++) {
					if (class_array_count[i].equals("SurroundingListActivity")) {
						Intent intentss = new Intent(
								Test_surroundActivity.this,
								SurroundingListActivity.class);
						intentss.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						activitys[i] = intentss;

					} else if (class_array_count[i]
							.equals("MoodWallDetailActivity")) {
						Intent intentss = new Intent(
								Test_surroundActivity.this,
								MoodWallDetailActivity.class);
						intentss.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intentss.putExtra("mood_id", mood_id);
						activitys[i] = intentss;
					} else if (class_array_count[i]
							.equals("OtherUserInfoActivity")) {
						Intent intentss = new Intent(
								Test_surroundActivity.this,
								OtherUserInfoActivity.class);
						intentss.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intentss.putExtra("user_id", uid);
						activitys[i] = intentss;

					}
				}
				startActivities(activitys);
			}
		}));
	}

	// 人接受信号如果是第一次进入
	public void PeopleOnePassd(String str) {
		// Same double post and stack rebuild as PeopleReturn.
		runOnUiThread(new Thread(new Runnable() {

			@Override
			public void run() {
				runOnUiThread(new Thread(new Runnable() {

					@Override
					public void run() {
						activitys = new Intent[class_array_count.length];
						for (int i = 0; i < class_array_count.length; i++) {
							if (class_array_count[i].equals("SurroundingListActivity")) {
								Intent intentss = new Intent(
										Test_surroundActivity.this,
										SurroundingListActivity.class);
								intentss.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								activitys[i] = intentss;

							} else if (class_array_count[i]
									.equals("MoodWallDetailActivity")) {
								Intent intentss = new Intent(
										Test_surroundActivity.this,
										MoodWallDetailActivity.class);
								intentss.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								intentss.putExtra("mood_id", mood_id);
								activitys[i] = intentss;
							} else if (class_array_count[i]
									.equals("OtherUserInfoActivity")) {
								Intent intentss = new Intent(
										Test_surroundActivity.this,
										OtherUserInfoActivity.class);
								intentss.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								intentss.putExtra("user_id", uid);
								activitys[i] = intentss;

							}
						}
						startActivities(activitys);
					}
				}));
			}
		}));
	}
	
	/**
	 * The 300 ms delay runs on surrounding_menu's handler. The activity is then not finished;
	 * Main_activity is brought in front of it.
	 */
	public void ReturnBack(String str) {

		surrounding_menu.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(Test_surroundActivity.this,
						Main_activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		}, 300);

	}

	/**
	 * Tab buttons change only the working fields. Only the confirm button copies them to the
	 * caches and refreshes the scene. Both dismiss targets just hide the panel.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_dismiss:
		case R.id.surround_tv_dismiss:
			surrounding_menu.setVisibility(View.GONE);
			break;
		case R.id.surround_tab_allsex:
			// main_radio03 is visible only when OpenShaiXuan opened the panel for "biaoqian". That
			// decides whether the shared sex buttons write the mood filter or the people filter.
			if (main_radio03.isShown()) {
				sex = "2";
			} else {
				sex02 = "2";
			}
			break;
		case R.id.surround_tab_boy:
			if (main_radio03.isShown()) {
				sex = "1";
			} else {
				sex02 = "1";
			}
			break;
		case R.id.surround_tab_girl:
			if (main_radio03.isShown()) {
				sex = "0";
			} else {
				sex02 = "0";
			}
			break;
		case R.id.surround_tab_alltype:
			tag_type = "default";
			break;
		case R.id.surround_tab_video:
			tag_type = "video";
			break;
		case R.id.surround_tab_music:
			tag_type = "music";
			break;
		case R.id.surround_tab_tag:
			tag_type = "picture";
			break;
		// Copies happen before the refresh so the caches match what is sent to Unity.
		case R.id.surround_tv_sure:
			sex_cache = sex;
			sex02_cache = sex02;
			tag_type_cache = tag_type;
			surrounding_menu.setVisibility(View.GONE);
			doScene_refresh();
			break;

		default:
			break;
		}
	}

	/**
	 * In people mode only sex02 is sent. Otherwise sex and tag_type are joined with no separator:
	 * for example, boy plus video sends "1video" to BiaoQianShuaiXuan.
	 */
	private void doScene_refresh() {
		if (is_people) {
			UnityPlayer.UnitySendMessage("RoundPeople", "ShaiXuanTouXiang",
					sex02);
		} else {
			UnityPlayer.UnitySendMessage("ALLXin", "BiaoQianShuaiXuan", sex
					+ tag_type);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	/**
	 * The client is built with once-location, so each resume yields a single new fix to
	 * onLocationChanged and so another throttled doScene.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 每次都获取位置信息
		if (mLocationClient != null) {
			mLocationClient.startLocation();
		} else {
			start_location_init();
		}

	}

	/**
	 * Stops any pending request so no fix is delivered while the activity is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
		}

	}

	/**
	 * Releases the AMap client and drops both references, so later code sees null.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
			mLocationClient = null;
			locationOption = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Binds the mood detail card. Tapping the dim background only hides it and tells Unity.
	 * Tapping the card also logs an event and opens the mood recorded by moodIdUp.
	 */
	private void initview() {
		linear_unity_detail = (LinearLayout) findViewById(R.id.linear_unity_detail);
		rela_unity_detail = (RelativeLayout) findViewById(R.id.rela_unity_detail);
		unity_userimage = (CircleImageView) findViewById(R.id.unity_userimage);
		unity_surround_img = (ImageView) findViewById(R.id.unity_surround_img);
		card_view = (CardView) findViewById(R.id.card_view);
		linear_unity_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击之后消失
				linear_unity_detail.setVisibility(View.GONE);
				UnityPlayer.UnitySendMessage("ALLXin", "surround_hid", "");
			}
		});
		card_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 将此隐藏 然后把数据传过去
				linear_unity_detail.setVisibility(View.GONE);
				UnityPlayer.UnitySendMessage("ALLXin", "surround_hid", "");
				MobclickAgent.onEvent(Test_surroundActivity.this,
						"unity_to_detail");
				// moodid is whatever Unity last passed to moodIdUp. is_gone_slidingup is passed to
				// the detail screen as true.
				intent = new Intent(Test_surroundActivity.this,
						MoodWallDetailActivity.class);
				intent.putExtra("mood_id", moodid);
				intent.putExtra("is_gone_slidingup", true);

				startActivity(intent);
			}
		});
	}

	// 人 关闭位置展示
	public void PeopleDown(String str) {
		// Acts only when the stored visibility is not already "0" and a user id is stored, which
		// avoids a request when there is nothing to change or no user.
		runOnUiThread(new Thread(new Runnable() {

			@Override
			public void run() {
				if (!MyLocalStorage.getInstance().getIs_show_location()
						.equals("0")
						&& !MyLocalStorage.getInstance().getUserid().equals("")) {

					// Asks the server to set is_show_location to "0" and stores the value the
					// server returns, not the requested one. A failed request leaves the stored
					// value as it was.
					HttpAPI.request("/api/user/is_show_location",
							HttpAPI.map("is_show_location", "0"),
							Is_show_location.class,
							new HttpAPI.Listener<Is_show_location>() {
								@Override
								public void onSuccess(Is_show_location data,
										String msg) {

									super.onSuccess(data, msg);
									MyLocalStorage.getInstance()
											.setIs_show_location(
													data.is_show_location);
								}
							});
					// 提示在隐私里有开关
					if (MyLocalStorage.getInstance().getIsFirst_change_see_people()) {
						// The one-time notice is shown right after the request is sent, without
						// waiting for the response, and its flag is cleared so it is not shown
						// again.
						MyLocalStorage.getInstance().setIsFirst_change_see_people(false);
						show_dailog(getResources().getString(R.string.sure_open_mylocation));
					}
				}
			}

		}));

	}

	/**
	 * Guards show_dailog. It is cleared only by the dialog's positive button, so until that button
	 * is pressed, further calls show nothing.
	 */
	boolean dailog_si_show = false;

	/**
	 * Builds a CustomDialog with a title and a single acknowledge button. Location errors and the
	 * visibility notice both go through it, so they never stack.
	 */
	private void show_dailog(String showmessage) {
		// 同一时间只展现一个
		if (!dailog_si_show) {
			dailog_si_show = true;
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
			customBuilder.setTitle("提示");
			customBuilder.setMessage(showmessage).setPositiveButton("我知道了",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dailog_si_show = false;
							dialog.dismiss();
						}
					});
			customBuilder.create().show();
		}
	}

	// 所住的moodid
	String moodid = "";

	/**
	 * Stores the id used by the card click in initview.
	 */
	public void moodIdUp(String s) {
		moodid = s;
		Log.e("surround_show1", s, HttpAPI.LOG_STATUS);
	}

	public void surround_showview_sendid(String s) {
	}

	/**
	 * Card fields filled one by one by the surround_showview_* setters. surround_show reads them
	 * together, so the setters must run before it or the card shows older values.
	 */
	String content = "";
	String imageurl = "";
	String moodtype = "";
	String avatar = "";
	String nickname = "";
	String distance = "";

	// 出现的内容
	public void surround_showview_sendcontent(String s) {
		content = s;
	}

	public void surround_showview_sendimageurl(String s) {

		imageurl = s;
	}

	public void surround_showview_sendtype(String s) {

		moodtype = s;
	}

	public void surround_showview_sendUserimageurl(String s) {

		avatar = s;
	}

	public void surround_showview_userName(String s) {
		nickname = s;
	}

	public void surround_showview_Long(String s) {

		distance = s;
	}

	public void surround_show(String str) {
		// Shows the detail card from the stored fields and appends "m" to the distance, so "35" is
		// shown as "35m". All three images load through ImageLoader with the same display options.
		runOnUiThread(new Thread(new Runnable() {

			@Override
			public void run() {
				// 将页面设定
				linear_unity_detail.setVisibility(View.VISIBLE);
				text_view_test.setText(content);
				unity_detail_nickname.setText(nickname);
				unity_detail_distance.setText(distance + "m");
				String image_URL;
				// moodtype picks the CDN suffix and the type icon. "video" uses a frame-extraction
				// suffix, and every other type uses the same resize suffix. An unknown type sets
				// no type icon, so unity_detail_type keeps its previous image.
				if (moodtype.equals("music")) {
					image_URL = "http://cdn.surround-app.example/" + imageurl
							+ "?imageView2/0/w/300/interlace/1";
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.details_channel_type_04,
							unity_detail_type,
							ImageManager.getInstance()
									.GetNullDisplayImageOptions());

				} else if (moodtype.equals("video")) {
					image_URL = "http://cdn.surround-app.example/" + imageurl
							+ "?vframe/png/offset/0.1/w/300/rotate/auto";
					ImageLoader
							.getInstance()
							.displayImage(
									"drawable://"
											+ R.drawable.details_channel_type_05,
									unity_detail_type, ImageManager
											.getInstance()
											.GetNullDisplayImageOptions());

				} else if (moodtype.equals("picture")) {
					image_URL = "http://cdn.surround-app.example/" + imageurl
							+ "?imageView2/0/w/300/interlace/1";
					ImageLoader
							.getInstance()
							.displayImage(
									"drawable://"
											+ R.drawable.details_channel_type_2,
									unity_detail_type, ImageManager
											.getInstance()
											.GetNullDisplayImageOptions());
				} else {
					image_URL = "http://cdn.surround-app.example/" + imageurl
							+ "?imageView2/0/w/300/interlace/1";
				}
				// Content image and avatar are both loaded from the same CDN host; avatar is
				// appended as a path with no suffix.
				ImageLoader.getInstance().displayImage(image_URL,
						unity_surround_img,
						ImageManager.getInstance().GetNullDisplayImageOptions());
				ImageLoader
						.getInstance()
						.displayImage(
								"http://cdn.surround-app.example/" + avatar,
								unity_userimage,
								ImageManager.getInstance()
										.GetNullDisplayImageOptions());

			}
		}));

	}

	/**
	 * str is passed straight through as the user_id extra. is_from_unity marks the visit for
	 * OtherUserInfoActivity.
	 */
	public void PeopleXiangjiOpen(final String str) {
		// 讲参数传过去
		runOnUiThread(new Thread(new Runnable() {

			@Override
			public void run() {
				MobclickAgent.onEvent(Test_surroundActivity.this,
						"unity_to_user_info");
				intent = new Intent(Test_surroundActivity.this,
						OtherUserInfoActivity.class);
				intent.putExtra("user_id", str);
				intent.putExtra("is_from_unity", true);
				startActivity(intent);

			}
		}));
	}

	/**
	 * Mood list: type 0 with REORDER_TO_FRONT, so an existing list activity is reused.
	 * PeopleLieBiao sends type 1 without that flag.
	 */
	public void LieBiaoChange(String str) {

		surrounding_menu.postDelayed(new Runnable() {

			@Override
			public void run() {
				intent = new Intent(Test_surroundActivity.this,
						SurroundingListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		}, 300);
	}

	public void PeopleLieBiao(String str) {

		surrounding_menu.postDelayed(new Runnable() {

			@Override
			public void run() {
				intent = new Intent(Test_surroundActivity.this,
						SurroundingListActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		}, 300);
	}

	// 字符串是人还是弹幕
	public void OpenShaiXuan(final String str) {
		// 先赋值老的参数 然后进行其选择的调用
		runOnUiThread(new Thread(new Runnable() {

			@Override
			public void run() {
				// "biaoqian" opens the mood filter with main_radio03 shown. "people" opens the
				// people filter with it hidden. Any other string changes neither the mode nor the
				// panel.
				if (str.equals("biaoqian")) {
					is_people = false;
					surrounding_menu.setVisibility(View.VISIBLE);
					main_radio03.setVisibility(View.VISIBLE);
					if (sex_cache.equals("0")) {
						surround_tab_girl.setChecked(true);
					} else if (sex_cache.equals("1")) {
						surround_tab_boy.setChecked(true);
					} else {
						surround_tab_allsex.setChecked(true);
					}

				} else if (str.equals("people")) {
					is_people = true;
					surrounding_menu.setVisibility(View.VISIBLE);
					main_radio03.setVisibility(View.GONE);
					if (sex02_cache.equals("0")) {
						surround_tab_girl.setChecked(true);
					} else if (sex02_cache.equals("1")) {
						surround_tab_boy.setChecked(true);
					} else {
						surround_tab_allsex.setChecked(true);
					}
				}

				// Runs for any str, re-checking the type button from the confirmed cache. An
				// unknown cached value leaves the buttons as they were.
				if (tag_type_cache.equals("default")) {
					surround_tab_alltype.setChecked(true);
				} else if (tag_type_cache.equals("video")) {
					surround_tab_video.setChecked(true);
				} else if (tag_type_cache.equals("music")) {
					surround_tab_music.setChecked(true);
				} else if (tag_type_cache.equals("picture")) {
					surround_tab_tag.setChecked(true);
				}
			}
		}));
	}

	/**
	 * is_can_back is set on the calling thread. Hiding the overlay and deciding on the guide are
	 * posted to the UI thread.
	 */
	public void surround_close_loading(String str) {

		is_can_back = true;
		// 显示屏幕
		runOnUiThread(new Thread(new Runnable() {

			@Override
			public void run() {
				unity_loading_rela.setVisibility(View.GONE);
				// 初始化loading
				init_loading_and_using();
			}
		}));
	}

	/**
	 * Times of the previous two doScene calls, oldest first. Both start at 0, so the first call
	 * runs whenever uptime exceeds 1500 ms.
	 */
	long[] mHits = new long[2];

	private void doScene(double lat, double lon) {

		// 记录最近两次调用的时间，距上次调用超过1500毫秒才刷新
		System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
		// 实时获取系统开机至今毫秒，返回是long
		mHits[mHits.length - 1] = SystemClock.uptimeMillis();
		// Example: a call at 10000 followed by one at 10800 shifts 10000 into slot 0; since 10000
		// is not below 9300, the second is skipped. A call at 12000 instead gives 10000 < 10500,
		// so it refreshes.
		if (mHits[0] < (SystemClock.uptimeMillis() - 1500)) {
			Log.e("doScene", "doScene", HttpAPI.LOG_STATUS);
			// 设置筛选条件基本置位
			surround_tab_allsex.setChecked(true);
			surround_tab_alltype.setChecked(true);
			tag_type = "default";
			sex = "2";
			sex02 = "2";
			// Three URLs carry the same coordinates and stored user id: the mood index and tag
			// index go to "ALLXin", and the nearby-users list goes to "RoundPeople".
			UnityPlayer.UnitySendMessage(
					"ALLXin",
					"RestUrl",
					"http://www.surround-app.example/api/around/index/1000?lng=" + lon
							+ "&lat=" + lat
							+ "&sex=2&type=default&new_or_hot=new&user_id="
							+ MyLocalStorage.getInstance().getUserid());

			UnityPlayer.UnitySendMessage(
					"RoundPeople",
					"ReadRoundUrl",
					"http://www.surround-app.example/api/around/user/1000?lng=" + lon
							+ "&lat=" + lat + "&user_id="
							+ MyLocalStorage.getInstance().getUserid());

			UnityPlayer.UnitySendMessage(
					"ALLXin",
					"SetDmUrl",
					"http://www.surround-app.example/api/around/index_tag/1000?lng="
							+ lon + "&lat=" + lat + "&user_id="
							+ MyLocalStorage.getInstance().getUserid());
		}

	}

	/**
	 * Every publish callback checks login first. When logged out, is_login has already opened
	 * LoginActivity and nothing is scheduled. Request 99 is the one whose result 100 opens the new
	 * mood's detail.
	 */
	public void DanMuFaBu(String str) {
		if (is_login(this)) {
			surrounding_menu.postDelayed(new Runnable() {

				@Override
				public void run() {
					// 跳转
					Intent intent = new Intent(Test_surroundActivity.this,
							PublishTypeTagActivity.class);
					startActivityForResult(intent, 99);
				}
			}, 300);
		}
	}

	public void ZhaoPianFaBu(String str) {
		if (is_login(this)) {
			surrounding_menu.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Gallery pick of any image type, limited to openable content. The result
					// comes back as CHOOSE_SMALL_PICTURE.
					intent = new Intent(Intent.ACTION_GET_CONTENT, null);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					startActivityForResult(intent, CHOOSE_SMALL_PICTURE);
				}
			}, 300);
		}
	}

	public void PaiZhaoFaBu(String str) {
		if (is_login(this)) {
			surrounding_menu.postDelayed(new Runnable() {

				@Override
				public void run() {
					String rootDir;
					try {

						// Creates the photo folder under external storage when it is mounted, or
						// under the app's files directory otherwise. Any exception here is ignored
						// and the capture still starts.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							rootDir = Environment.getExternalStorageDirectory()
									.getAbsolutePath();
						} else {
							rootDir = Test_surroundActivity.this.getFilesDir()
									.getAbsolutePath();
						}
						if (!TextUtils.isEmpty(rootDir)) {
							String saveDir = rootDir + File.separator
									+ "/DCIM/Camera/FunHerePhoto";
							File dir = new File(saveDir);
							if (!dir.exists()) {// 建立文件目录
								dir.mkdirs();
							}
						}
					} catch (Exception e) {

					}

					// The output path always uses the external storage root. The currentTimeMillis
					// suffix gives each capture its own file name.
					IMAGE_FILE_LOCATION = "file://"
							+ Environment.getExternalStorageDirectory()
									.getAbsolutePath()
							+ "/DCIM/Camera/FunHerePhoto/FunHereImage"
							+ System.currentTimeMillis() + ".jpg";// 照片保存路径
					// Kept in a field and saved in onSaveInstanceState. The camera writes to this
					// URI and returns no data, so onActivityResult reads the path from here.
					imageUri = Uri.parse(IMAGE_FILE_LOCATION);

					// 直接使用，没有缩小
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, TAKE_SMALL_PICTURE);

				}
			}, 300);
		}
	}

	public void LuXiangFaBu(String str) {
		if (is_login(this)) {
			surrounding_menu.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(
							MediaStore.ACTION_VIDEO_CAPTURE);
					// duration,秒 quality,0是低清晰度 1是高清晰度
					intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
					// Limits the recording to 15 seconds, low quality and 1024 × 1024 = 1,048,576
					// bytes.
					intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT,
							1024L * 1024);
					startActivityForResult(intent, CASE_VIDEO);
				}
			}, 300);
		}
	}

	public void YinYueFaBu(String str) {
		if (is_login(this)) {
			surrounding_menu.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(Test_surroundActivity.this,
							SearchActivity.class);
					intent.putExtra("is_topic", false);
					intent.putExtra("topic_id", "");
					startActivityForResult(intent, 99);
				}
			}, 300);
		}
	}

	/**
	 * A 1000 ms vibration is requested, and then the pattern call is made straight away.
	 */
	public void XiaoShiZhenDong(String str) {
		Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(1000);
		// Android reads the pattern as alternating off/on times in milliseconds, starting with a
		// delay: wait 180, vibrate 50, wait 180.
		long[] pattern = { 180, 50, 180 }; // START, STOP, START, STOP, START...
		// 不重复
		vib.vibrate(pattern, -1);
	}

	// 是否登陆
	public boolean is_login(Context context) {
		// Logged-out callers are sent to LoginActivity as a side effect, so a false return needs
		// no further handling by the publish callbacks.
		if (MyLocalStorage.getInstance().IsLogin()) {
			// 直接进入下一个阶段
			return true;
		} else {
			// 到登录界面
			gologin(context);
			return false;
		}
	}

	/**
	 * Starts the login screen from the given context with needbg set to false; the current
	 * activity stays open.
	 */
	public void gologin(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("needbg", false);
		context.startActivity(intent);
	}

	/**
	 * Back brings Main_activity to the front instead of finishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, Main_activity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
		// Every key is reported as handled, so no key gets the default Activity handling.
		return true;
	}

	/**
	 * Last resolved file path and forwarding intent, shared across the onActivityResult branches.
	 */
	String file_name = "";
	Intent start_intent = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {

		super.onActivityResult(requestCode, resultCode, result);

		// Only RESULT_OK results enter this switch. The later checks test their own result codes.
		// The early returns for null data happen only inside OK results, so they cannot skip those
		// checks.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 相机拍摄照片上传
			case TAKE_SMALL_PICTURE:

				// The camera returned no data because EXTRA_OUTPUT was set, so the path comes from
				// the saved imageUri. The crop screen is started with request 99 so its result
				// reaches the check below.
				file_name = UtilTools.imageUriToPath(imageUri, this);
				start_intent = new Intent(this, CropActivity.class);
				start_intent.putExtra(IMAGE_URI, imageUri);
				start_intent.putExtra("path", file_name);
				start_intent.putExtra("is_topic", false);
				start_intent.putExtra("topic_id", "");
				startActivityForResult(start_intent, 99);

				break;
			// 相册选取
			case CHOOSE_SMALL_PICTURE:
				if (result != null) {
					// SDK 19 and above use getPath_for_more4_4 and lower versions use
					// imageUriToPath. Both turn the picked content URI into a file path for the
					// crop screen.
					if (version_code >= 19) {
						file_name = UtilTools.getPath_for_more4_4(this,
								result.getData());
					} else {
						file_name = UtilTools.imageUriToPath(result.getData(),
								this);
					}
					start_intent = new Intent(this, CropActivity.class);
					start_intent.putExtra(IMAGE_URI, result.getData());
					start_intent.putExtra("path", file_name);
					start_intent.putExtra("is_topic", false);
					start_intent.putExtra("topic_id", "");
					startActivityForResult(start_intent, 99);

				} else {

					return;
				}
				break;
			case CHOOSE_VIDEO_PATH:
				if (result != null) {
					if (version_code >= 19) {
						file_name = UtilTools.getPath_for_more4_4(this,
								result.getData());
					} else {
						file_name = UtilTools.imageUriToPath(result.getData(),
								this);
					}
					start_intent = new Intent(this,
							PublishTypeVideoActivity.class);
					start_intent.putExtra("is_topic", false);
					start_intent.putExtra("topic_id", "");
					start_intent.putExtra("path", file_name);
					startActivityForResult(start_intent, 99);

				} else {
					return;
				}
				break;
			case CASE_VIDEO:
				if (result != null) {
					Uri VideoPath = result.getData();
					// Reads the file path from the "_data" column of the first row returned for
					// the video URI. When no row comes back, a toast is shown and nothing is
					// published. The cursor is closed in both cases.
					Cursor cursor = getContentResolver().query(VideoPath, null,
							null, null, null);
					if (cursor != null && cursor.moveToNext()) {
						String filePath = cursor.getString(cursor
								.getColumnIndex("_data"));
						start_intent = new Intent(this,
								PublishTypeVideoActivity.class);
						start_intent.putExtra("is_topic", false);
						start_intent.putExtra("topic_id", "");
						start_intent.putExtra("path", filePath);
						startActivityForResult(start_intent, 99);

					} else {
						Toast.makeText(this, "未获取到视频", Toast.LENGTH_SHORT)
								.show();
					}
					if (cursor != null) {
						cursor.close();
					}

				} else {

					return;
				}
				break;

			default:
				break;
			}
		}
		// A publish or crop screen started with request 99 reports success as result 100 with the
		// new mood_id. The detail screen is then opened through startActivities with a one-element
		// array.
		if (resultCode == 100 && requestCode == 99) {
			if (result == null) {
				return;
			}

			String mood_id = result.getStringExtra("mood_id");
			start_intent = new Intent(this, MoodWallDetailActivity.class);
			start_intent.putExtra("mood_id", mood_id);
			Intent[] aciravitys = new Intent[] { start_intent };
			startActivities(aciravitys);
		}
		// Results from request 200 with code 202 only show a toast with the returned id. The type
		// extra must be present, or equals throws.
		if (requestCode == requestCode_list && resultCode == 202) {
			if (result == null) {
				return;
			}
			if (result.getStringExtra("type").equals("people")) {
				// 去个人中心
				Toast.makeText(this,
						"typeid =" + result.getStringExtra("id"),
						Toast.LENGTH_SHORT).show();
			} else if (result.getStringExtra("type").equals("tag")) {
				Toast.makeText(this,
						"people id=" + result.getStringExtra("id"),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Request code checked above for list results.
	 */
	final int requestCode_list = 200;
	/**
	 * Last successful fix. The same values are also written to MyLocalStorage as strings for the
	 * URLs built in getValueS.
	 */
	double geoLat = 0;
	double geoLng = 0;

	/**
	 * With once-location set, this runs once per startLocation call.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// An error code of 0 means the fix succeeded. Any other code is logged and shown
			// through the single-dialog guard.
			if (amapLocation.getErrorCode() == 0) {
				// 定位成功
				Double geoLat = amapLocation.getLatitude();
				Double geoLng = amapLocation.getLongitude();
				this.geoLat = geoLat;
				this.geoLng = geoLng;
				// doScene uses the values passed in, so storing them afterwards does not change
				// these URLs. The throttle inside doScene may still skip the refresh, but the
				// coordinates are stored either way.
				doScene(geoLat, geoLng);
				MyLocalStorage.getInstance().setLongitude(String.valueOf(geoLng));
				MyLocalStorage.getInstance().setLatitude(String.valueOf(geoLat));
			} else {
				// 显示错误信息
				Log.e("TestUnity1",
						"error信息="
								+ amapLocation.getErrorCode()
								+ ", errInfo:"
								+ amapLocation.getErrorInfo(), HttpAPI.LOG_STATUS);
				// Uses show_dailog, so repeated failures while the dialog is open do not add more
				// dialogs.
				show_dailog(getResources().getString(R.string.found_location_fail));
				
			}
		} else {
			Log.e("TestUnity2", "error信息arg0=null", HttpAPI.LOG_STATUS);
		}
	}
}
