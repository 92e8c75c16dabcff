/*
 * A full-screen gallery: a ViewPager whose pages are ZoomImageViews loaded by Universal Image
 * Loader from the URL array, with an "n/total" counter kept in step with the selected page. The
 * array is read once in onCreate. getCount, instantiateItem and showIndex all read that same
 * array.
 */
package com.garsavik.function.zoom;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.tools.img.ImageManager;

/**
 * 查看大图: the images of extra "al_ss" (URLs), opened at extra "position", each zoomable.
 */
public class PictureViewActivity extends BaseActivity {
	String[] al_ss;
	ViewPager pic_gallery;
	TextView picture_bottom_of;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pictureview);
		al_ss = getIntent().getStringArrayExtra("al_ss");
		// A missing extra becomes an empty array, so the pager has no pages and the counter reads
		// "1/0".
		if (al_ss == null)
			al_ss = new String[0];
		findViewById(R.id.picture_relative_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		picture_bottom_of = (TextView) findViewById(R.id.picture_bottom_of);
		pic_gallery = (ViewPager) findViewById(R.id.pic_gallery);
		pic_gallery.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return al_ss.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is built when the pager asks for it and removed in destroyItem. The
				// view itself is the key object, which is why isViewFromObject compares the two
				// directly.
				ZoomImageView image = new ZoomImageView(PictureViewActivity.this);
				ImageLoader.getInstance().displayImage(al_ss[position], image, ImageManager.getInstance().GetNullDisplayImageOptions());
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pic_gallery.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// The counter is also set directly here, because selecting the page that is already
		// current, such as 0, calls no listener. Example: position 2 with 5 URLs shows "3/5".
		int position = getIntent().getIntExtra("position", 0);
		pic_gallery.setCurrentItem(position);
		showIndex(position);
	}

	private void showIndex(int position) {
		picture_bottom_of.setText((position + 1) + "/" + al_ss.length);
	}
}
