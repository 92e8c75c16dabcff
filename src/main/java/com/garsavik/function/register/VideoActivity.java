/*
 * Shows the entry screen before registration: a three-page ViewPager of welcome images with white
 * captions, a row of indicator dots that follows the selected page, and buttons that open
 * registration, login or the main screen and then close this screen. A TimerTask and the Handler
 * work as a pair to pan a HorizontalScrollView back and forth. Each tick, the task reads
 * Orientation_2, count and the current scroll X, then posts a message code. The handler turns that
 * code into a scrollTo call on the main thread. The user cannot drag the scroll view, so only this
 * pair moves it.
 */
package com.garsavik.function.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.function.login.LoginActivity;
import com.garsavik.function.main.Main_activity;
import com.garsavik.tools.animationlist.MyDrawableTools;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * 注册入口
 * 动画
 * */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class VideoActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	HorizontalScrollView video_scrollview;
	ButtonFlat btflat_sbkk;
	Button register01_btn_login,register01_btn_regist;
	Intent intent = null;

	RelativeLayout rela_video_root;

	// Read in onCreate before any view is set up; screenWidth is the far end of the pan in both
	// the task and the handler.
	int screenWidth,screenHeight;
	// Current pan direction, held as Left or Right; its start value 0 matches neither, so no
	// branch of the task runs until it is set.
	int Orientation_2 = 0;
	// Left and Right are both direction values and handler message codes, so they must stay
	// distinct from each other and from the codes 0 and -1.
	final int Left = 1;
	final int Right = 2;

	//viewpager
	private final int[] pics = { R.drawable.welcome_1,R.drawable.welcome_2,R.drawable.welcome_3};

	// One dot per page, taken from the children of video_layout; the enabled dot marks the current
	// page.
	private ImageView[] mPoints;
	private int currentIndex = 0;
	// Filled once by init_pageview; the adapter adds and removes these same view instances instead
	// of inflating new ones.
	private List<View> lists = new ArrayList<View>();
	ViewPager vide_viewpager;
	ImageView imagev_video;

	LinearLayout video_layout;
	

	// Codes 0 and -1 snap the scroll view near the left end (x=4) or near the right end
	// (screenWidth-4). Codes Left and Right step by count*2 from one end. For example, with count
	// 5 and screenWidth 1080, Left scrolls to x=10 and Right scrolls to x=1070.
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				video_scrollview.scrollTo(4, 0);
				break;
			case -1:
				video_scrollview.scrollTo(screenWidth - 4, 0);
				break;
			case Left :
				video_scrollview.scrollTo(count * 2, 0);
				break;
			case Right:
				video_scrollview.scrollTo(screenWidth - count * 2, 0);
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}

	};

	// Step counter for the pan; each step tick adds one, and each turn at an end resets it to 1.
	int count = 1;
	// Runs off the main thread, so it does not scroll directly; it only picks a message code and
	// sends it to the handler.
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			// Moving right: while X is below screenWidth, send Left, which scrolls to the growing
			// offset count*2.
			if (Orientation_2 == Right && Math.abs(video_scrollview.getScrollX()) < screenWidth) {
				count++;
				Message message = new Message();
				message.what = Left;
				handler.sendMessage(message);
			}else if(Orientation_2 == Right && video_scrollview.getScrollX() >= screenWidth){
				//重置counter
				Orientation_2 = Left;
				count = 1;

				Message message = new Message();
				message.what = -1;
				handler.sendMessage(message);
			}else if(Orientation_2 == Left && video_scrollview.getScrollX() < screenWidth && video_scrollview.getScrollX()!=0){
				count++;
				Message message = new Message();
				message.what = Right;
				handler.sendMessage(message);
			}else if(Orientation_2 == Left && Math.abs(video_scrollview.getScrollX()) <= 0){
				//重置counter
				count = 1;
				Orientation_2 = Right;

				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Measured before setContentView, so screenWidth is set before the handler or the task can
		// use it.
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		setContentView(R.layout.activity_register_01);
		init_view();
		
		init_pageview();
	}


	// Builds three pages that share one layout, an image from pics above a centered white caption,
	// then binds the pager and the dots.
	private void init_pageview() {
		
		//第一页
		LinearLayout linear01 = new LinearLayout(this);
		linear01.setOrientation(LinearLayout.VERTICAL);
		linear01.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		ImageView image01 = new ImageView(this);
		image01.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		image01.setScaleType(ScaleType.CENTER_INSIDE);
		MyDrawableTools.setImageResoure_Src(getApplicationContext(), image01, pics[0]);
		linear01.addView(image01);
		
		TextView tv01 = new TextView(this);
		tv01.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tv01.setText("在实景中落下自己的照片和心情");
		tv01.setTextColor(Color.WHITE);
		tv01.setGravity(Gravity.CENTER);
		linear01.addView(tv01);
		
		lists.add(linear01);

		//第二页
		LinearLayout linear02 = new LinearLayout(this);
		linear02.setOrientation(LinearLayout.VERTICAL);
		linear02.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		ImageView image02 = new ImageView(this);
		image02.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		image02.setScaleType(ScaleType.CENTER_INSIDE);
		MyDrawableTools.setImageResoure_Src(getApplicationContext(), image02, pics[1]);
		linear02.addView(image02);
		
		TextView tv02 = new TextView(this);
		tv02.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tv02.setText("用摄像头去发现身边的内容");
		tv02.setTextColor(Color.WHITE);
		tv02.setGravity(Gravity.CENTER);
		linear02.addView(tv02);

		lists.add(linear02);


		//第三页
		LinearLayout linear03 = new LinearLayout(this);
		linear03.setOrientation(LinearLayout.VERTICAL);
		linear03.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		ImageView image03 = new ImageView(this);
		image03.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		image03.setScaleType(ScaleType.CENTER_INSIDE);
		MyDrawableTools.setImageResoure_Src(getApplicationContext(), image03, pics[2]);
		linear03.addView(image03);
		
		TextView tv03 = new TextView(this);
		tv03.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tv03.setText("在话题区你会找到爱好相同的朋友");
		tv03.setTextColor(Color.WHITE);
		tv03.setGravity(Gravity.CENTER);
		linear03.addView(tv03);
		
		lists.add(linear03);
		
		video_layout = (LinearLayout) findViewById(R.id.video_layout);

		vide_viewpager = (ViewPager) findViewById(R.id.vide_viewpager);
		vide_viewpager.setAdapter(new ViewPagerAdapter());
		vide_viewpager.setOnPageChangeListener(this);
		vide_viewpager.setCurrentItem(currentIndex);

		// video_layout must hold at least pics.length ImageView children. Every dot starts
		// disabled and tagged with its index, then only the dot for currentIndex is enabled.
		mPoints = new ImageView[pics.length];
		for(int i = 0;i < pics.length;i++) {
			mPoints[i] = (ImageView) video_layout.getChildAt(i);
			mPoints[i].setEnabled(false);
			mPoints[i].setTag(i);
			
		}

		mPoints[currentIndex].setEnabled(true);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init_view() {
		video_scrollview = (HorizontalScrollView) findViewById(R.id.video_scrollview);
		// 屏蔽手动滑动
		video_scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionevent) {
				return true;
			}
		});
		imagev_video = (ImageView) findViewById(R.id.imagev_video);

		register01_btn_login = (Button) findViewById(R.id.register01_btn_login);
		register01_btn_login.setOnClickListener(onclick);
		register01_btn_regist = (Button) findViewById(R.id.register01_btn_regist);
		register01_btn_regist.setOnClickListener(onclick);

		btflat_sbkk = (ButtonFlat) findViewById(R.id.btflat_sbkk);
		btflat_sbkk.setOnClickListener(onclick);

		rela_video_root = (RelativeLayout) findViewById(R.id.rela_video_root);
	}

	// Puts a left-to-right gradient of five base colors on the root layout. It then hands that
	// drawable, the colors and five color arrays from resources to MyDrawableTools.
	private void setGradientColor() {
		int colors[] = new int[] { 0xff5757, 0xff5d57,0xff6457,0xff6e57,0xff7857 };
		//下面是设置5种渐变模式
		int[] other_color0 = getResources().getIntArray(R.array.color_gradient01);
		int[] other_color1 = getResources().getIntArray(R.array.color_gradient02);
		int[] other_color2 = getResources().getIntArray(R.array.color_gradient03);
		int[] other_color3 = getResources().getIntArray(R.array.color_gradient04);
		int[] other_color4 = getResources().getIntArray(R.array.color_gradient05);
		//下面的orientation是代表背景渐变的方向
		GradientDrawable gd2 = new GradientDrawable();	
		gd2.setColors(colors);
		gd2.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		rela_video_root.setBackground(gd2);
		MyDrawableTools.setAnimationColorBackground("#ff", colors, gd2, other_color0,other_color1,other_color2,other_color3,other_color4);
	}
	// Register and login pass needbg=true to the next screen. All three buttons call finish, so
	// Back from the next screen does not return here.
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.register01_btn_regist:
				intent = new Intent(VideoActivity.this, RegisterFristActivity.class);
				intent.putExtra("needbg", true);
				startActivity(intent);
				finish();
				break;
			case R.id.register01_btn_login:
				intent = new Intent(VideoActivity.this, LoginActivity.class);
				intent.putExtra("needbg", true);
				startActivity(intent);
				finish();
				break;
			case R.id.btflat_sbkk:
				// a guest looks around the main screen without logging in
				startActivity(new Intent(VideoActivity.this, Main_activity.class));
				finish();
				break;

			default:
				break;
			}

		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so each key is consumed here and only Back has an effect,
		// closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		//切换点
		setpoints(arg0);

	}
	private void setpoints(int pos) {

		// Skips negative positions and the page already shown. Otherwise it enables the new dot
		// before disabling the old one. For example, going from page 0 to page 2 enables dot 2,
		// disables dot 0 and sets currentIndex to 2.
		if(pos < 0 || pos > pics.length || currentIndex == pos) {
			return;
		}

		mPoints[pos].setEnabled(true);
		mPoints[currentIndex].setEnabled(false);

		currentIndex = pos;
		if (currentIndex == pics.length - 1) {
			
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
				}
			}, 100);

		}

	}

	// isViewFromObject can compare by identity because instantiateItem returns the same page view
	// it adds to the container.
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pics.length;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(lists.get(position));
			return lists.get(position);
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View)object;
			container.removeView(view);
		}
	}

}
