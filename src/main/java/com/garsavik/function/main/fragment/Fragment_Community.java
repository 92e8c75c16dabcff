/*
 * Shows a two-page community section: a hot list and a push list sit in a pager backed by a fixed
 * list of child fragments, with two tab labels above them and an image cursor beneath. The root
 * view is inflated and wired once, then reused whenever the view is created again. A tab click
 * moves the pager. Each page change, and each resume after the first change, runs a 300 ms slide
 * of the cursor and swaps the tab colours and tags. A double tap on the top bar scrolls the
 * visible page's list to its first row.
 */
package com.garsavik.function.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garsavik.function.R;
import com.garsavik.function.main.Main_activity;
import com.garsavik.tools.model.MyViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class Fragment_Community extends Fragment implements
		ViewPager.OnPageChangeListener {

	View rootview;
	Intent intent = null;
	MyViewPager community_viewpager;
	ImageView image_cursor;
	TextView text_hot, text_push;
	private List<Fragment> mTabs = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	LinearLayout linear_community_top;
	int page = 1;
	private Fragment[] frag_al;
	Main_activity parrent;
	private int currIndex = 0;// 当前页卡编号
	private int offset = 0;// 动画图片偏移量
	/**
	 * Width in pixels of the tab line image, decoded from resources in initview.
	 */
	int bmpW;
	/**
	 * one is the cursor's travel between adjacent tabs, offset*2+bmpW; two is twice that.
	 */
	int one, two;
	/**
	 * Last cursor animation built; it stays null until the page first changes, which gates the
	 * replay in onResume.
	 */
	Animation animation = null;

	public Fragment_Community() {

	}

	/**
	 * Keeps the host activity for display metrics and for the child fragments; with the no-arg
	 * constructor it stays null and getActivity is used instead.
	 */
	public Fragment_Community(Main_activity this_root) {
		parrent = this_root;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and wiring happen only on the first call; later calls return the same view
		// tree, so the pager, its fragments and listeners carry over.
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.activity_main_frag_community,
					null);
			try {
				initview();
			} catch (Exception e) {
			}
		}
		// A cached view may still be attached to the container from an earlier creation, and a
		// view can have only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (parent != null) {
			parent.removeView(rootview);
		}

		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Fragment统计代码
		MobclickAgent.onPageStart("Fragment_Community");
		if (animation != null) {
			doAnimation_and_color(currIndex);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Fragment_Community");
	}

	private void initview() {
		linear_community_top = (LinearLayout) rootview
				.findViewById(R.id.linear_community_top);
		linear_community_top.setOnClickListener(new View.OnClickListener() {
			// Times of the last two taps, oldest first; both start at zero, so a single first tap
			// does not count as a double tap.
			long[] mHits = new long[2];

			@Override
			public void onClick(View arg0) {
				/**
				 * 500毫秒内连续点击两次，则当前列表回到最顶部
				 */
				System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
				mHits[mHits.length - 1] = SystemClock.uptimeMillis();
				// The older tap must fall within 500 ms of now: taps at 1000 and 1300 leave [1000,
				// 1300], and 1000 >= 800 passes.
				if (mHits[0] >= (SystemClock.uptimeMillis() - 500)) {
					// 回到顶部
					if (community_viewpager.getCurrentItem() == 0) {
						((Comunity_frag_hot) frag_al[0]).community_list
								.setSelection(0);
					} else {
						((Comunity_frag_push) frag_al[1]).community_push_list
								.setSelection(0);
					}
				}
			}
		});
		community_viewpager = (MyViewPager) rootview
				.findViewById(R.id.community_viewpager);
		image_cursor = (ImageView) rootview.findViewById(R.id.image_cursor);
		text_hot = (TextView) rootview.findViewById(R.id.text_hot);
		// Tag "1" marks the selected tab; hot starts selected, push starts with "0".
		text_hot.setTag("1");
		text_hot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				community_viewpager.setCurrentItem(0, false);
			}
		});
		text_push = (TextView) rootview.findViewById(R.id.text_push);
		text_push.setTag("0");
		text_push.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				community_viewpager.setCurrentItem(1, false);
			}
		});

		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_tab_line).getWidth();// 获取图片宽度

		DisplayMetrics dm = new DisplayMetrics();
		if (parrent == null) {
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		} else
			parrent.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度

		// Centres the line in a sixth of the screen: with screenW 1080 and bmpW 60, offset is
		// (180-60)/2 = 60 and one is 60*2+60 = 180.
		offset = (screenW / 6 - bmpW) / 2;// 计算偏移量

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		one = offset * 2 + bmpW;// 移动一页的偏移量,比如1->2,或者2->3
		two = one * 2;// 移动两页的偏移量,比如1->3
		Comunity_frag_hot frag_hot = new Comunity_frag_hot(parrent);
		Comunity_frag_push frag_hot2 = new Comunity_frag_push(parrent);

		frag_al = new Fragment[] { frag_hot, frag_hot2 };

		for (int i = 0; i < frag_al.length; i++) {
			mTabs.add(frag_al[i]);
		}

		// Serves the same fragment instances held in mTabs, so getItem never builds new ones.
		mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return mTabs.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mTabs.get(position);
			}

		};

		community_viewpager.setAdapter(mAdapter);
		community_viewpager.setOnPageChangeListener(this);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		doAnimation_and_color(arg0);
	}

	/**
	 * A new animation is built only when the target page differs from currIndex. A call with the
	 * current index, as onResume makes, therefore replays the last animation, and fill-after
	 * leaves the cursor under the selected tab.
	 */
	private void doAnimation_and_color(int arg0) {
		switch (arg0) {
		case 0:
			if (currIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
				text_hot.setTextColor(Color.parseColor("#737373"));
				text_hot.setTag("1");
				text_push.setTextColor(Color.parseColor("#c8c7cc"));
				text_push.setTag("0");
			}
			break;
		case 1:
			if (currIndex == 0) {
				text_push.setTextColor(Color.parseColor("#737373"));
				text_push.setTag("1");
				text_hot.setTextColor(Color.parseColor("#c8c7cc"));
				text_hot.setTag("0");
				animation = new TranslateAnimation(offset, one, 0, 0);
			}
			break;
		}
		// Stored before the animation starts, so the next call compares against the page just
		// shown.
		currIndex = arg0;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300); // 0.3秒
		image_cursor.startAnimation(animation);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
