/*
 * Shows nearby posts as markers floating over a live camera preview, placed by compass heading and
 * device tilt. On create, it queries the server at once with the stored latitude and longitude, or
 * it waits for a location fix. A successful response flows through init_logic, which computes a
 * vertical offset for each post, and then through init_sign, which inflates one view per post into
 * root_view. After that, each orientation sensor event calls format_xy, which recomputes every
 * marker's margins from its azimuth, the current heading and the pitch. The lists als and linears
 * are shared by index: entry i of als is drawn by view i of linears, and each view's tag holds i
 * so a tap opens that post's detail.
 */
package com.garsavik.function.surrounding;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.function.mooddetail.MoodWallDetailActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.LocationManager;
import com.garsavik.tools.UtilTools;
import com.garsavik.tools.img.ImageManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

@Deprecated
@SuppressLint({ "NewApi", "UseValueOf" })
public class SurroundingActivity extends BaseActivity implements SurfaceHolder.Callback{
	private static final String TAG = "SurroundingActivity";
	public Camera camera;
	SurfaceView surfaceView1;

	private SensorManager sm = null;
	private RotateAnimation myAni = null;
	private float DegressQuondam = 0;
	int myLocation01 = 0;
	
	DisplayMetrics dm = new DisplayMetrics();
	int screen_width = 0;
	int screen_height = 0;
	float scalex = 0;
	float scaley = 0;
	float one_m_px = 0;
	float dp_to_px_y = 0;
	float dp_to_px_x = 0;
	Camera.Parameters parameters;
	LayoutInflater lif = null;
	
	TextView tv02;
	int mCurrentOrientation;
	ImageView surrounding_image;  
	
	LinearLayout surrounding_menu;
	RadioButton surround_tab_allsex, surround_tab_boy, surround_tab_girl, surround_tab_alltype, surround_tab_video, surround_tab_music, surround_tab_tag;
	ImageView surround_bt_menu, surround_back,surround_bt_list;
	private final int Request_Code = 200;
	Intent intent = null;
	TextView tv_title;
	
	RelativeLayout root_view;
	LinearLayout linear_root_camera;
	
	// Tab taps only record the filter in sex or tag_type. No request is sent until the confirm
	// button, which clears the current markers and then queries with the stored coordinates.
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.surround_back:
				finish();
				break;
				
			// Toggles the filter menu based on whether it is currently shown.
			case R.id.surround_bt_menu:
				if (surrounding_menu.isShown()) {
					surrounding_menu.setVisibility(View.GONE);
				} else {
					surrounding_menu.setVisibility(View.VISIBLE);
				}
				break;
				
			// The list screen replaces this one, and finish closes the camera screen rather than
			// leaving it underneath.
			case R.id.surround_bt_list:
				intent = new Intent(SurroundingActivity.this, SurroundingListActivity.class);
				startActivity(intent);
				finish();
				break;
			// 解散menu
			case R.id.linear_dismiss:
			case R.id.surround_tv_dismiss:
				surrounding_menu.setVisibility(View.GONE);
				break;
			// sex
			case R.id.surround_tab_allsex:
				// The all tab sends "2", which is also the starting value; the boy tab sends "1"
				// and the girl tab "0".
				sex = "2";
				break;
			case R.id.surround_tab_boy:
				sex = "1";
				break;
			case R.id.surround_tab_girl:
				sex = "0";
				break;
			// tag_type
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
				tag_type = "tag";
				break;
				// 解散并查询
			case R.id.surround_tv_sure:
				surrounding_menu.setVisibility(View.GONE);
				clean();
				doScene(MyLocalStorage.getInstance().getLatitude(), MyLocalStorage.getInstance().getLongitude());
				break;
			default:
				break;
			}

		}
	};
	
	// http参数
	String sex = "2";
	// These are the query filters that doScene sends. They keep their values across re-queries
	// until a tab or a returned result changes them.
	String tag_type = "default";
	
	
	// Wires the menu's dismiss views, its confirm view and its seven filter tabs to the shared
	// onclick listener. It must run after setContentView because it looks the views up by id.
	private void init_menu() {
		// 菜单
		surrounding_menu = (LinearLayout) findViewById(R.id.surrounding_menu);
		findViewById(R.id.linear_dismiss).setOnClickListener(onclick);
		findViewById(R.id.surround_tv_dismiss).setOnClickListener(onclick);
		findViewById(R.id.surround_tv_sure).setOnClickListener(onclick);

		surround_tab_allsex = (RadioButton) findViewById(R.id.surround_tab_allsex);
		surround_tab_allsex.setOnClickListener(onclick);
		surround_tab_boy = (RadioButton) findViewById(R.id.surround_tab_boy);
		surround_tab_boy.setOnClickListener(onclick);
		surround_tab_girl = (RadioButton) findViewById(R.id.surround_tab_girl);
		surround_tab_girl.setOnClickListener(onclick);

		surround_tab_alltype = (RadioButton) findViewById(R.id.surround_tab_alltype);
		surround_tab_alltype.setOnClickListener(onclick);
		surround_tab_video = (RadioButton) findViewById(R.id.surround_tab_video);
		surround_tab_video.setOnClickListener(onclick);
		surround_tab_music = (RadioButton) findViewById(R.id.surround_tab_music);
		surround_tab_music.setOnClickListener(onclick);
		surround_tab_tag = (RadioButton) findViewById(R.id.surround_tab_tag);
		surround_tab_tag.setOnClickListener(onclick);
	}
	
	

	private void initview() {
		surround_bt_menu = (ImageView) findViewById(R.id.surround_bt_menu);
		surround_bt_menu.setOnClickListener(onclick);

		surround_back = (ImageView) findViewById(R.id.surround_back);
		surround_back.setOnClickListener(onclick);
		
		surround_bt_list = (ImageView) findViewById(R.id.surround_bt_list);
		surround_bt_list.setOnClickListener(onclick);
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_surrounding);
		
		lif = LayoutInflater.from(SurroundingActivity.this);
		LocationManager.getInstance(this);
		
		initview();
		init_menu();
		
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Horizontal origin for markers: half the screen width less a tenth of that half. For a
		// 1080 px width this is 540 - 54 = 486.
		screen_width = dm.widthPixels / 2 - (dm.widthPixels / 2 / 10);
		screen_height = dm.heightPixels / 2 - (dm.heightPixels / 2 / 8);
		// Both divisions are between ints, so the fraction is dropped before the result is stored
		// as a float. 486 / 30 gives 16 pixels per degree of azimuth, and a 1920 px height gives
		// 840 / 60 = 14 pixels per degree of pitch.
		scalex = screen_width / 30;
		scaley = screen_height / 60;
		// In init_logic, markers closer than this many pixels vertically count as overlapping.
		dp_to_px_y = UtilTools.dip2px(this, 50);
		dp_to_px_x = UtilTools.dip2px(this, 130);
		
		surfaceView1 = (SurfaceView) findViewById(R.id.surfaceView1);
		SurfaceHolder surfaceHolder = surfaceView1.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);
		// Orientation is read once here; surfaceCreated uses it to decide whether to rotate the
		// preview.
		mCurrentOrientation = getResources().getConfiguration().orientation;
		surfaceView1.setFocusable(true);
		surfaceView1.setFocusableInTouchMode(true);
		surfaceView1.setClickable(true);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		root_view = (RelativeLayout) findViewById(R.id.root_view);
		
		linear_root_camera = (LinearLayout) findViewById(R.id.linear_root_camera);
		
		surrounding_anim01 = (ImageView) findViewById(R.id.surrounding_anim01);
		surrounding_anim02 = (ImageView) findViewById(R.id.surrounding_anim02);
	
		// Runs last because its results are inflated into root_view, which must already have been
		// looked up.
		doLocationScene();
	}
	ImageView surrounding_anim01;
	ImageView surrounding_anim02;
	private AnimationDrawable animationDrawable;
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	@Override
	protected void onStop() {
		super.onStop();
		
		
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opens the first back-facing camera each time the surface is created; surfaceDestroyed
		// releases it, so every open here is matched by a release there.
		camera = Camera.open();
		try {
			if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				// Rotates the preview 90 degrees in portrait so it matches the screen rather than
				// appearing sideways.
				camera.setDisplayOrientation(90);
			}
			Camera.Parameters params = camera.getParameters();
			params.setPreviewFrameRate(5); // 每秒5帧
			params.setPictureFormat(PixelFormat.JPEG);// 设置照片的输出格式
			params.set("jpeg-quality", 85);
			// A camera that does not support these values refuses them and keeps its own.
			try {
				camera.setParameters(params);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			// An IOException from attaching the surface is reported with a toast and leaves the
			// preview unstarted.
			camera.setPreviewDisplay(holder);
			camera.startPreview();

		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "IO异常", Toast.LENGTH_SHORT).show();
		}

	}



	// Posts currently on screen, in the same order as linears; null until the first successful
	// response.
	ArrayList<Surrounding_Data.tag_list> als;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 200 with result code 1 and non-null data is handled. A missing
		// is_cancel extra defaults to true, so nothing is re-queried unless the caller sets it to
		// false.
		if (requestCode == Request_Code && resultCode == 1 && data != null) {
			if (!data.getBooleanExtra("is_cancel", true)) {
				root_view.removeAllViews();
				als.clear();
				linears.clear();
				image_views.clear();
				// The filters are taken from the returned intent before the new query so that
				// doScene sends them.
				sex = data.getStringExtra("sex");
				tag_type = data.getStringExtra("tag_type");
				doScene(MyLocalStorage.getInstance().getLatitude(), MyLocalStorage.getInstance().getLongitude());
			}
		}
	}
	// Before the first response als is null and nothing is cleared. Otherwise all marker views and
	// both lists are emptied so the next response's indexes line up with fresh views.
	private void clean(){
		if (root_view!=null&&als!=null) {
			root_view.removeAllViews();
			als.clear();
			linears.clear();
			image_views.clear();
		}
	}

	// A non-empty stored latitude is treated as a known position and queried at once. Otherwise
	// the placeholder animation starts and the query waits for the listener's first success; a
	// location failure leaves the screen as it is.
	private void doLocationScene() {
		if (MyLocalStorage.getInstance().getLatitude() != null && !MyLocalStorage.getInstance().getLatitude().equals("")) {
			doScene(MyLocalStorage.getInstance().getLatitude(), MyLocalStorage.getInstance().getLongitude());
		} else {
			// 开始定位
			if (random == null) {
				random = new Random();
			}
			// nextInt(5) picks an animation type from 0 to 4.
			int animType = random.nextInt(5);
			start_random_animation(animType);
			LocationManager.getInstance(this).setLocationListener(new LocationManager.LocationManagInterface() {

				@Override
				public void onLocationSuccess(String geoLat, String geoLng) {
					doScene(geoLat, geoLng);
				}

				@Override
				public void onLocationFail() {
				}

			});
			
		}
	}

	// The tag set in init_sign is the als index of the tapped marker. It is parsed back from its
	// text form, and that post's mood_id is passed to the detail screen.
	View.OnClickListener onclick_linear = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			intent = new Intent(SurroundingActivity.this, MoodWallDetailActivity.class);
			intent.putExtra("mood_id", als.get(Integer.valueOf(v.getTag().toString())).mood_id);
			startActivity(intent);
		}
	};

	// Success hands the parsed response to init_logic. An error starts the placeholder animation
	// instead and leaves any markers already shown.
	private void doScene(String lat, String lng) {
		HttpAPI.request("/api/around/index?lng=" + lng + "&lat=" + lat + "&sex=" + sex + "&type=" + tag_type, null, Surrounding_Data.class,
				new HttpAPI.Listener<Surrounding_Data>() {
					@Override
					public void onSuccess(Surrounding_Data data, String MessageKey) {
						super.onSuccess(data, MessageKey);
						init_logic(data);
					}
					
					@Override
					public void onError(int errorCode, String errorReason) {
						super.onError(errorCode, errorReason);
						if (random == null) {
							random = new Random();
						}
						int animType = random.nextInt(5);
						start_random_animation(animType);
					}
				});
	}

	// Marker views indexed like als: setXY positions linears.get(i) for als entry i, so init_sign
	// must fill both together.
	ArrayList<View> linears = new ArrayList<View>();
	ArrayList<ImageView> image_views = new ArrayList<ImageView>();
	private void init_logic(Surrounding_Data the_data) {
		// Pixels per metre, chosen so that a post at service_distance metres maps to about
		// screen_height pixels.
		one_m_px = screen_height / the_data.service_distance;

		als = new ArrayList<Surrounding_Data.tag_list>();
		ArrayList<Surrounding_Data.tag_list> al = new ArrayList<Surrounding_Data.tag_list>();
		al.addAll(the_data.tag_list);
		// An empty result starts the placeholder animation; the loops below then do nothing and no
		// markers are drawn.
		if (al == null || al.size() == 0) {
			// 默认没有数据
			if (random == null) {
				random = new Random();
			}
			int animType = random.nextInt(5);
			start_random_animation(animType);
		}
		// This local count shadows the field of the same name and grows with every push, so each
		// later shift is 25 pixels larger than the one before.
		int count = 1;
		for (int i = 0; i < al.size(); i++) {
			float ax = al.get(i).azimuth;
			// Each outer pass recomputes distance2 for item i from its distance, which drops any
			// push applied to it while an earlier item was handled.
			al.get(i).distance2 = al.get(i).distance * one_m_px;
			float ay = al.get(i).distance2;
			for (int j = 0; j < al.size(); j++) {
				if (i != j) {
					// Two items clash when their azimuths are within 25 degrees and their offsets
					// within dp_to_px_y; every item from i onward near the clashing one is then
					// pushed down. Example with dp_to_px_y 150 and two items at offset 100 and
					// equal azimuth: i=0 pushes item 0 to 125 and item 1 to 150. Then i=1 resets
					// item 1 to 100, sees item 0 at 125, and pushes item 1 to 175.
					if (Math.abs(ax - al.get(j).azimuth) < 25f && Math.abs(ay - al.get(j).distance2) < dp_to_px_y) {
						for (int j2 = i; j2 < al.size(); j2++) {
							if (Math.abs(al.get(j).distance2 - al.get(j2).distance2) < dp_to_px_y) {
								al.get(j2).distance2 = al.get(j2).distance2 + (count * 25);
								count++;
							}
						}
					}
				}
			}
		}
		// Flips the offsets around 300 px, so 125 becomes 175 and 175 becomes 125. Larger offsets
		// therefore get smaller top margins, and offsets above 300 become negative.
		for (int i = 0; i < al.size(); i++) {
			al.get(i).distance2 = al.get(i).distance2 - 300;
			al.get(i).distance2 = 0 - al.get(i).distance2;
		}
		als.addAll(al);
		this.init_sign();
	}

	// Inflates one view per als entry and chooses its layout three ways. Type selects video,
	// music, picture, or a text tag for anything else. Empty content selects a separate variant,
	// except for text tags. Distance selects a band: up to 50, over 50 up to 200, or over 200.
	// Views are added to root_view and linears in als order, and the text, image and container
	// each carry index i as their tag for onclick_linear.
	private void init_sign() {
		for (int i = 0; i < als.size(); i++) {
			// 视频
			if (als.get(i).type.equals("video")) {
				View son_view;
				// Empty content selects the layout variants whose names end in 0.
				if (als.get(i).content.equals("") || als.get(i).content.length() == 0) {
					// A distance of exactly 50 still takes the full-size layout because the first
					// band includes 50; 50.5 takes the middle one.
					if (als.get(i).distance <= 50) {
						son_view = lif.inflate(R.layout.surrounding_item_video0, null);
					} else if (50 < als.get(i).distance && als.get(i).distance <= 200) {
						son_view = lif.inflate(R.layout.surrounding_item_video0_middle, null);
					} else {
						son_view = lif.inflate(R.layout.surrounding_item_video0_small, null);
					}
				} else {
					if (als.get(i).distance <= 50) {
						son_view = lif.inflate(R.layout.surrounding_item_video, null);

					} else if (50 < als.get(i).distance && als.get(i).distance <= 200) {
						son_view = lif.inflate(R.layout.surrounding_item_video_middle, null);
					} else {
						son_view = lif.inflate(R.layout.surrounding_item_video_small, null);
					}

				}
				ImageView son_image = (ImageView) son_view.findViewById(R.id.surrouding_video_image);
				// The thumbnail URL appends the stored key to the media host, with a query asking
				// for a frame at offset 0.1, 300 px wide, rotated automatically.
				ImageLoader.getInstance().displayImage("http://media-cdn.example/" + als.get(i).qiniu_key + "?vframe/png/offset/0.1/w/300/rotate/auto", son_image,
						ImageManager.getInstance().GetNullDisplayImageOptions());
				TextView son_text = (TextView) son_view.findViewById(R.id.surrouding_video_tv);
				son_text.setText(als.get(i).content);
				// 距离
				TextView surrouding_tv_distance = (TextView) son_view.findViewById(R.id.video_tv_distance);
				Float f = new Float(als.get(i).distance);
				// The distance label truncates to whole metres, so 49.9 shows as 49m.
				surrouding_tv_distance.setText(f.intValue() + "m");
				son_text.setTag(i);
				son_text.setOnClickListener(onclick_linear);
				son_image.setTag(i);
				son_image.setOnClickListener(onclick_linear);
				son_view.setTag(i);
				son_view.setOnClickListener(onclick_linear);
				linears.add(son_view);
				root_view.addView(son_view);
			}
			// 音乐
			else if (als.get(i).type.equals("music")) {

				View son_view;
				if (als.get(i).content.equals("") || als.get(i).content.length() == 0) {
					if (als.get(i).distance <= 50) {
						son_view = lif.inflate(R.layout.surrounding_item_music0, null);
					} else if (50 < als.get(i).distance && als.get(i).distance <= 200) {
						son_view = lif.inflate(R.layout.surrounding_item_music0_middle, null);
					} else {
						son_view = lif.inflate(R.layout.surrounding_item_music0_small, null);
					}

				} else {

					if (als.get(i).distance <= 50) {

						son_view = lif.inflate(R.layout.surrounding_item_music, null);

					} else if (50 < als.get(i).distance && als.get(i).distance <= 200) {
						son_view = lif.inflate(R.layout.surrounding_item_music_middle, null);
					} else {
						son_view = lif.inflate(R.layout.surrounding_item_music_small, null);
					}
				}

				ImageView son_image = (ImageView) son_view.findViewById(R.id.surrouding_music_image);
				// Music markers show the album picture key scaled to fit 400 by 400, rather than
				// the media key.
				ImageLoader.getInstance().displayImage("http://media-cdn.example/" + als.get(i).qiniu_album_pic + "?imageMogr2/thumbnail/400x400", son_image,
						ImageManager.getInstance().GetNullDisplayImageOptions());
				TextView son_text = (TextView) son_view.findViewById(R.id.surrouding_music_tv);
				son_text.setText(als.get(i).content);
				TextView surrouding_tv_distance = (TextView) son_view.findViewById(R.id.music_tv_distance);
				Float f = new Float(als.get(i).distance);
				surrouding_tv_distance.setText(f.intValue() + "m");
				son_text.setTag(i);
				son_text.setOnClickListener(onclick_linear);
				son_image.setTag(i);
				son_image.setOnClickListener(onclick_linear);
				son_view.setTag(i);
				son_view.setOnClickListener(onclick_linear);
				linears.add(son_view);
				root_view.addView(son_view);
			}
			// 照片
			else if (als.get(i).type.equals("picture")) {

				View son_view;
				if (als.get(i).content.equals("") || als.get(i).content.length() == 0) {
					if (als.get(i).distance <= 50) {
						son_view = lif.inflate(R.layout.surrounding_item_picture0, null);
					} else if (50 < als.get(i).distance && als.get(i).distance <= 200) {
						son_view = lif.inflate(R.layout.surrounding_item_picture0_middle, null);
					} else {
						son_view = lif.inflate(R.layout.surrounding_item_picture0_small, null);
					}

				} else {
					if (als.get(i).distance <= 50) {
						son_view = lif.inflate(R.layout.surrounding_item_picture, null);

					} else if (50 < als.get(i).distance && als.get(i).distance <= 200) {
						son_view = lif.inflate(R.layout.surrounding_item_picture_middle, null);
					} else {
						son_view = lif.inflate(R.layout.surrounding_item_picture_small, null);
					}

				}
				ImageView son_image = (ImageView) son_view.findViewById(R.id.surrouding_picture_image);
				// Pictures use the media key with the same 400 by 400 thumbnail query as album
				// art.
				ImageLoader.getInstance().displayImage("http://media-cdn.example/" + als.get(i).qiniu_key + "?imageMogr2/thumbnail/400x400", son_image,
						ImageManager.getInstance().GetNullDisplayImageOptions());
				TextView son_text = (TextView) son_view.findViewById(R.id.surrouding_video_tv);
				son_text.setText(als.get(i).content);
				TextView surrouding_tv_distance = (TextView) son_view.findViewById(R.id.picture_tv_distance);
				Float f = new Float(als.get(i).distance);
				surrouding_tv_distance.setText(f.intValue() + "m");
				son_text.setTag(i);
				son_text.setOnClickListener(onclick_linear);
				son_image.setTag(i);
				son_image.setOnClickListener(onclick_linear);
				son_view.setTag(i);
				son_view.setOnClickListener(onclick_linear);
				linears.add(son_view);
				root_view.addView(son_view);
			}
			// 文字
			else {

				View son_view;
				// Text tags have no image and no empty-content variant; only the distance band
				// picks the layout.
				if (als.get(i).distance <= 50) {
					son_view = lif.inflate(R.layout.surrounding_item_tag, null);
				} else if (50 < als.get(i).distance && als.get(i).distance <= 200) {
					son_view = lif.inflate(R.layout.surrounding_item_tag_middle, null);
				} else {
					son_view = lif.inflate(R.layout.surrounding_item_tag_small, null);
				}

				TextView son_text = (TextView) son_view.findViewById(R.id.surrouding_tag_tv);
				son_text.setText(als.get(i).content);
				TextView surrouding_tv_distance = (TextView) son_view.findViewById(R.id.tag_tv_distance);
				Float f = new Float(als.get(i).distance);
				surrouding_tv_distance.setText(f.intValue() + "m");
				son_text.setTag(i);
				son_text.setOnClickListener(onclick_linear);
				son_view.setTag(i);
				son_view.setOnClickListener(onclick_linear);
				linears.add(son_view);
				root_view.addView(son_view);
			}
		}
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the preview before releasing, which frees the camera for other apps and for the
		// next surfaceCreated, which opens it again.
		camera.stopPreview();
		camera.release();
	}

	private SensorEventListener mOrientationSensorEventListener;
	private Sensor mOrientationSensor;
	@Override
	public void onStart() {
		Log.e(TAG, "Compass: onStart");
		super.onStart();
		sm = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Takes the first orientation sensor, or null if there is none; onResume checks this every
		// time before registering.
		if (!sm.getSensorList(Sensor.TYPE_ORIENTATION).isEmpty() && sm.getSensorList(Sensor.TYPE_ORIENTATION).get(0) != null) {
			mOrientationSensor = sm.getSensorList(Sensor.TYPE_ORIENTATION).get(0);
		} else {
			mOrientationSensor = null;
		}
	}
	@Override
	protected void onResume() {
		Log.e(TAG, "Compass: onResume");
		super.onResume();
		if (mOrientationSensor == null) {
			Toast.makeText(SurroundingActivity.this, "您的设备不支持该传感器!", Toast.LENGTH_LONG).show();
		} else {
			// Devices with at least 500 MB of available memory get the fastest sensor rate; others
			// get the slower game rate.
			if (the_Memory_isEnough()) {
				sm.registerListener(mOrientationSensorEventListener, mOrientationSensor, SensorManager.SENSOR_DELAY_FASTEST);
			} else {
				sm.registerListener(mOrientationSensorEventListener, mOrientationSensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Matches the registration in onResume, so sensor events stop while this screen is not in
		// front.
		sm.unregisterListener(mOrientationSensorEventListener);
	}
	private boolean the_Memory_isEnough() {
		boolean is_enough = true;
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(outInfo);
		System.out.println("系统剩余内存:" + (outInfo.availMem >> 10) + "k");
		System.out.println("系统是否处于低内存运行：" + outInfo.lowMemory);// boolean
		System.out.println("当系统剩余内存低于" + outInfo.threshold + "时就看成低内存运行");// long
		// Converts available bytes to megabytes: 600 * 1024 * 1024 bytes gives 600, which passes,
		// while 499 fails.
		if (outInfo.availMem / 1024 / 1024 >= 500) {
			is_enough = true;
		} else {
			is_enough = false;
		}
		return is_enough;
	}
	////////////////////////////////////////指南针////////////////////////////////////////////////////// 
	 private float normalizeDegree(float degree) {
    	// Adding 720 keeps inputs down to -720 non-negative before the remainder, so -90 becomes
    	// 630 % 360 = 270. Java's float remainder keeps the sign of the dividend, so values below
    	// -720 would stay negative.
    	return (720 + degree) % 360;
  	}
	 float down = 0;
	 float up = 0;
	 int count = 0;
	 float last_f = 0;
	 ArrayList<Float> al_f = new ArrayList<Float>() ;
	// 根据方向传感器的值计算每个标记在屏幕上的位置
	private void format_xy(float value1, float value2, float value3) {
		// Runs first so that azimuths near the 0/360 seam are unwrapped before differences are
		// taken. Example: with origin 486, scalex 16, heading 30 and a marker at azimuth 40, posX
		// is 646. Pitch 315 folds to 45, and with scaley 14 that adds 630 to the marker's offset.
		fixup_rotation(value1);
		for (int i = 0; i < als.size(); i++) {
			float changex = value1;
			float changey = value2;
			float posX = screen_width + (als.get(i).azimuth - changex) * scalex;
			float abs = Math.abs(changey > 180 ? changey - 360 : changey);
			float posY = scaley * abs + als.get(i).distance2;
			setXY(i, posX, posY);
		}
	}
	// Record which seam zone the heading is in, so the azimuth remap runs once on entering a zone
	// rather than on every event.
	boolean left = false;
	boolean right = false;
	SurroundAnimationManager anim_manager = null;
	// 在0/360度附近修正各标记的方位角
	private void fixup_rotation(float x) {
		// Near north the heading jumps between 359 and 0, so markers across the seam are shifted
		// by 360 degrees to stay next to the heading. Example: heading 350 and a marker at 10
		// would give a difference of -340, off screen; remapping the marker to 370 gives 20. Every
		// remap and reset starts from azimuth2.
		if (x>300&&x<360) {
			// 触碰到左边
			right = false;
			if (!left) {
				for (int i = 0; i < als.size(); i++) {
					if (als.get(i).azimuth > 0&&als.get(i).azimuth<50) {
						als.get(i).azimuth = als.get(i).azimuth2+360;
					}else {
						als.get(i).azimuth = als.get(i).azimuth2;
					}
				}
				
				left = true;
			}
		}else if (x>=0&&x<50) {
			// 触碰到右边
			left = false;
			// For a heading from 0 up to 50, markers between 300 and 359 move to azimuth2 - 360,
			// so 320 becomes -40, which is 40 degrees left of heading 0.
			if (!right) {
				for (int i = 0; i < als.size(); i++) {
					if (als.get(i).azimuth > 300&&als.get(i).azimuth<359) {
						als.get(i).azimuth = als.get(i).azimuth2-360; 
					}else {
						als.get(i).azimuth = als.get(i).azimuth2;
					}
					
				}
				
				right = true;
			}
		}else {
			
			// Outside both zones, every marker returns to azimuth2 on each event and both flags
			// clear, so re-entering a zone remaps again.
			left = false;
			right = false;
			for (int i = 0; i < als.size(); i++) {
				als.get(i).azimuth = als.get(i).azimuth2;
			}
			
		}
		
	}

	Random random = null;
	private void start_random_animation(int animType) {
		
	}

	@SuppressWarnings("deprecation")
	private BitmapDrawable decodeStream(int id) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha; the purgeable flags are
		// deprecated and ignored on newer platforms.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = getResources().openRawResource(id);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			// The stream is closed after decoding, whether or not a bitmap was produced.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new BitmapDrawable(this.getResources(), bitmap);
	}

	private void setXY(int i, float posX, float posY) {
		// A fresh LayoutParams on each call sets the view's margins inside root_view, truncating
		// positions to whole pixels.
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.leftMargin = (int) posX;
		lp2.topMargin = (int) posY;
		linears.get(i).setLayoutParams(lp2);
	}
	// Only logs; this is not the SensorEventListener callback that onResume registers.
	public void onAccuracyChanged(int sensor, int accuracy) {
		Log.d(TAG, "onAccuracyChanged: " + sensor + ", accuracy: " + accuracy);
	}		
	///////////////////////////////////////指南针end///////////////////////////////////////////////////
	
	@SuppressWarnings("deprecation")
	public SurroundingActivity() {
		// Built in the constructor so the field is already set when onResume registers it.
		mOrientationSensorEventListener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				// For the orientation sensor, values[0] is azimuth: negating, subtracting from 360
				// and normalizing gives the azimuth back, so 30 becomes -30, then 390, then 1110 %
				// 360 = 30. Pitch is negated and wrapped into 0..360, so 45 becomes 315.
				float value1 = event.values[0] * -1;
				float value2 = event.values[1] * -1;
				float value3 = event.values[2] * -1;
				value1 = normalizeDegree(360 - value1);
				value2 = normalizeDegree(value2);
				value3 = normalizeDegree(value3);
				// Markers move only once a response has filled als.
				if (als != null && als.size() != 0) {
					format_xy(value1, value2, value3);
				}
				
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
	}

}
