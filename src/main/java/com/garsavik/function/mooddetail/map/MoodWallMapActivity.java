/*
 * Shows one location on a 2D map with a round avatar marker. onCreate reads the coordinates,
 * nickname and image URL from the intent. It then starts loading the avatar, or decodes the
 * bundled logo when the URL is empty, and builds the map centred at zoom 17 with the marker
 * dropped. The field mbitmap is shared between the asynchronous image callback and
 * addMarkersToMap; when the download finishes, the map is cleared and the marker is redrawn with
 * it. The MapView's lifecycle is forwarded from the activity's callbacks and torn down on destroy.
 */
package com.garsavik.function.mooddetail.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.tools.img.ImageManager;
import com.garsavik.tools.model.CircleImageView;

public class MoodWallMapActivity extends BaseActivity {

	ImageView iv_left;
	TextView tv_right;
	TextView tv_title;
	private MapView check_amap;
	private AMap myAMap;
	Marker marker;
	ImageView check_map_location;
	String longitude = "";
	String latitude = "";
	String nickname = "";
	String image_URL = "";
	View markerWindow;
	Bitmap mbitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moodwallmap);
		longitude = (getIntent().getStringExtra("longitude"));
		latitude = (getIntent().getStringExtra("latitude"));
		nickname = (getIntent().getStringExtra("nickname"));
		image_URL = getIntent().getStringExtra("image_URL");

		// An empty URL uses the bundled logo at once, so the first marker already has an image.
		if (image_URL.equals("")) {
			mbitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.logo_yl);
		} else {
			ImageLoader.getInstance().loadImage(image_URL, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					mbitmap = loadedImage;
					// The map may not exist yet when this runs, so the null check skips the redraw
					// then. A null bitmap leaves the existing marker as it is.
					if (myAMap != null && loadedImage != null) {
						// Clearing first removes the marker drawn with the fallback image, so only
						// one marker remains.
						myAMap.clear();
						addMarkersToMap(Double.valueOf(latitude), Double.valueOf(longitude));
					}
				}
			});
		}
		init_baseactivity_view01();
		initview(savedInstanceState);
		// Must follow initview, which assigns myAMap, the field setLayer dereferences.
		setLayer("1");
	}

	private void init_baseactivity_view01() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void setLayer(String layerName) {
		if (layerName.equals("1")) {
			myAMap.setMapType(AMap.MAP_TYPE_NORMAL);
		} else if (layerName.equals("2")) {
			myAMap.setMapType(AMap.MAP_TYPE_SATELLITE);
		}
	}

	private void initview(Bundle savedInstanceState) {

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(nickname);

		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("");

		check_map_location = (ImageView) findViewById(R.id.check_map_location);
		check_map_location.setOnClickListener(onclick);

		check_amap = (MapView) findViewById(R.id.check_amap);
		check_amap.onCreate(savedInstanceState);
		if (myAMap == null) {
			myAMap = check_amap.getMap();
		}

		UiSettings mUiSettings = myAMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(false);
		mUiSettings.setLogoPosition(2);
		mUiSettings.setMyLocationButtonEnabled(false);
		// 不能自己定位
		myAMap.setMyLocationEnabled(false);
		myAMap.clear();
		// Latitude and longitude arrive as strings, and Double.valueOf throws
		// NumberFormatException if either is not a number: "30.5" parses, but "" does not.
		LatLng latlng = new LatLng(Double.valueOf(latitude),
				Double.valueOf(longitude));
		myAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 17));

		addMarkersToMap(Double.valueOf(latitude), Double.valueOf(longitude));

	}

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.check_map_location:
				// Recentres on the original point and redraws the marker, undoing any pan or zoom
				// the user made.
				myAMap.clear();
				LatLng latlng = new LatLng(Double.valueOf(latitude),
						Double.valueOf(longitude));
				myAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 17));
				addMarkersToMap(Double.valueOf(latitude),
						Double.valueOf(longitude));
				break;
			}
		}
	};

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		check_amap.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		check_amap.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		check_amap.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish_and_destroy_view();
	}

	private void finish_and_destroy_view() {
		if (myAMap != null) {
			myAMap.clear();
		}
		// Nulling the fields after teardown lets later null checks, such as the one in the image
		// callback, skip the destroyed map.
		myAMap = null;
		if (check_amap != null) {
			check_amap.removeAllViews();
			check_amap.onDestroy();
		}
		check_amap = null;
	}

	/**
	 * Adds a marker centred on the point (anchor 0.5, 0.5). Its icon is rendered from an inflated
	 * layout holding the current avatar bitmap.
	 */
	private void addMarkersToMap(double geoLat, double geoLng) {

		// 实例化一个地理坐标点
		LatLng current_point = new LatLng(geoLat, geoLng);
		// 在指定经纬度添加一个图钉
		marker = myAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.position(current_point)); // 指定定位位置

		// 用自定义视图作为图钉图标
		markerWindow = getLayoutInflater().inflate(R.layout.custom_info_window,
				null);

		CircleImageView iv_map_circle = (CircleImageView) markerWindow
				.findViewById(R.id.iv_map_circle);
		// A null bitmap, for example one not loaded yet or a failed load, falls back to a drawable
		// loaded by the image loader.
		if (mbitmap == null) {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.logo_yl,
					iv_map_circle,
					ImageManager.getInstance().GetNullDisplayImageOptions());
		} else {
			iv_map_circle.setImageBitmap(mbitmap);
		}

		// fromView turns the layout into an image at this moment, so a later change to mbitmap
		// shows only after this method runs again.
		marker.setIcon(BitmapDescriptorFactory.fromView(markerWindow));

	}

	/**
	 * Fills the circle image in the given view from image_URL, or with the bundled logo when the
	 * URL is empty. The marker argument is not read.
	 */
	public void render(Marker marker, View view) {
		CircleImageView imageView = (CircleImageView) view
				.findViewById(R.id.iv_map_circle);
		if (image_URL.equals("")) {
			imageView.setImageResource(R.drawable.logo_yl);
		} else {
			ImageLoader.getInstance().displayImage(image_URL, imageView,
					ImageManager.getInstance().GetNullDisplayImageOptions());
		}
	}

}
