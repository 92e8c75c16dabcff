/*
 * Lets the user pick a location on a map and hands it back to the calling screen, and also holds a
 * publish-and-share flow for the same post. onCreate reads the post fields and a starting position
 * from the intent, builds the map and starts continuous device location. Tapping the pin turns its
 * tip into a coordinate and sends it for reverse geocoding; a full address finishes the activity
 * with result 108. A title tap opens a search screen whose text drives a place search drawn on the
 * map. The publish path uploads a video or picture to Qiniu when needed, then posts through
 * HttpAPI, and the returned mood_id enables the share buttons and close. Fields such as lat/lon,
 * province, address, is_show_location, type_content and mood_id are shared state between these
 * callbacks.
 */
package com.garsavik.function.rangelimit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.garsavik.base.BaseActivity;
import com.garsavik.base.CustomDialog;
import com.garsavik.function.R;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.Log;
import com.garsavik.tools.ShareTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the location, geocoding and place-search listeners itself, so each asynchronous
 * result arrives on one of its own callback methods.
 */
@SuppressLint({ "NewApi", "ShowToast" })
public class RangeLimitActivity extends BaseActivity implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener
{
	ImageView finish_icon, image_share_qq, image_share_wechat, image_share_friends, image_share_qzone, image_share_weibo;
	LinearLayout linear_share_close_iv, linear_title, linear_success_share;
	TextView text_publish_success, tv_cancel, searchmap_myedit;
	Intent intent;
	GeocodeSearch geocoderSearch;
	// type chooses the branch in onCreate and in the publish path; type_content is sent to the
	// server and also builds the share image URL, and after an upload it holds the stored file
	// key.
	String type, content, song_id, type_content, video_path, photo_path, song_pic;
	private MapView range_amap;
	// Last successful device fix, left at 0 until onLocationChanged first succeeds; the recenter
	// button uses these values.
	double geoLat = 0, geoLng = 0;
	TextView mappin_tagtv, map_locationtv, map_seetv;
	// json_str is sent as "sign" and at_str_json as "at_users"; both stay empty unless the picture
	// branch in onCreate fills json_str.
	String json_str = "", at_str_json = "";
	// Every failure path in the upload, publish and geocoding callbacks resets this to false.
	boolean is_doing_scene = false;
	private AMapLocationClient mLocationClient = null;
	private AMapLocationClientOption locationOption = null;
	// Request code for the search screen; onActivityResult matches on it to tell search results
	// apart from share sign-in callbacks.
	private final int mRequestCode = 101;
	final int LOCATION_UPDATE_MIN_TIME = 10000;
	final int LOCATION_UPDATE_MIN_DISTANCE = 15;
	private AMap myAMap;
	// The chosen point: it starts from the intent extras, is replaced by each pin tap, and is what
	// the result intent returns.
	double lat = 0, lon = 0;
	private String mProvince;
	// The code only ever writes "0" or "1" here; map_seetv's label follows it, and it is returned
	// with the result and sent when publishing.
	String is_show_location = "0", street_address = "";

	// One listener shared by every clickable view; it dispatches on the view id, and views whose
	// id has no case do nothing.
	View.OnClickListener onclick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.image_share_qq:
				setShareContent(SHARE_MEDIA.QQ);
				break;

			case R.id.image_share_qzone:
				setShareContent(SHARE_MEDIA.QZONE);
				break;

			case R.id.image_share_wechat:
				setShareContent(SHARE_MEDIA.WEIXIN);
				break;

			case R.id.image_share_friends:
				setShareContent(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;

			case R.id.image_share_weibo:
				setShareContent(SHARE_MEDIA.SINA);
				break;
			case R.id.tv_cancel:
				// -1 equals Activity.RESULT_OK, so cancelling reports OK with no data; the caller
				// can tell a picked location apart by its result code 108.
				setResult(-1, null);
				finish();
				break;
			case R.id.mappin_tagtv:
				// Screen point under the pin's tip, at the middle of its width and its bottom
				// edge; for example a pin at x=500, y=800 with width 60 and height 80 gives (530,
				// 880).
				Point mpoint = new Point((int) mappin_tagtv.getX() + mappin_tagtv.getWidth() / 2, (int) mappin_tagtv.getY() + mappin_tagtv.getHeight());
				// The map projection turns that screen point into a coordinate, which then becomes
				// the chosen lat/lon before the reverse-geocode request.
				LatLng centerPoint = myAMap.getProjection().fromScreenLocation(mpoint);
				lat = centerPoint.latitude;
				lon = centerPoint.longitude;
				LatLonPoint latLonPoint = new LatLonPoint(lat, lon);
				getadress(latLonPoint);
				break;

			case R.id.map_locationtv:
				// clear() removes every overlay, including the earlier circle and marker, before
				// redrawing at the device fix; with no fix yet this centres on 0,0.
				myAMap.clear();
				LatLng latlng = new LatLng(geoLat, geoLng);
				myAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 17));
				addMarkersToMap(geoLat, geoLng);// 向地图上添加marker
				break;

			case R.id.map_seetv:
				// On the first use the stored flag is turned off before the dialog opens, so the
				// prompt appears only once and the dialog's buttons set the value; later taps just
				// toggle between "0" and "1".
				if (MyLocalStorage.getInstance().getIsFirst_publish())
				{
					MyLocalStorage.getInstance().setIsFirst_publish(false);
					show_dialog();
				} else
				{
					if (is_show_location.equals("0"))
					{
						is_show_location = "1";
						map_seetv.setText("未公开");
					} else
					{
						is_show_location = "0";
						map_seetv.setText("已公开");
					}
				}
				break;
			case R.id.linear_title:// 标题地址
				// The search screen reports back through onActivityResult with mRequestCode, where
				// its "search_ss" text starts a place search.
				intent = new Intent(getApplicationContext(), com.garsavik.function.rangelimit.SearchMap_Activity.class);
				intent.putExtra("city", "1");
				startActivityForResult(intent, mRequestCode);
				break;

			case R.id.linear_share_close_iv:
				// Closing only works after a successful publish has set mood_id, and it returns
				// code 100 with that id to the caller.
				if (!mood_id.equals(""))
				{
					Intent result_data = new Intent();
					result_data.putExtra("mood_id", mood_id);
					setResult(100, result_data);
					finish();
				}
				break;
			}

		}
	};
	// The same social service serves the share buttons and the sign-in callback lookup in
	// onActivityResult.
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	String mood_id = "";
	// Result code sent with a picked location; inside onActivityResult the parameter of the same
	// name hides this field.
	private final int resultCode = 108;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rangelimit_activity);
		intent = getIntent();
		content = intent.getStringExtra("content");// 发布文本
		type = intent.getStringExtra("type");// 发布类型
		// is_show_location must be read before initview, which sets map_seetv's label from it.
		is_show_location = intent.getStringExtra("is_show_location");
		// Double.valueOf throws if the extra is missing or not a number, so callers must always
		// pass both coordinates as strings.
		lon = Double.valueOf(intent.getStringExtra("longitude"));
		lat = Double.valueOf(intent.getStringExtra("latitude"));
		mProvince = MyLocalStorage.getInstance().getProvince();
		// initview must run before the map calls below, because it is what assigns myAMap.
		initview(savedInstanceState);
		// type must be present, since equals is called on it; each non-music branch sets song_id
		// to "" so the publish request never carries a stale id.
		if (type.equals("music"))
		{
			type_content = intent.getStringExtra("type_content");
			song_id = intent.getStringExtra("song_id");// 音乐ID
			song_pic = intent.getStringExtra("song_pic");
		} else if (type.equals("video"))
		{
			song_id = "";
			video_path = intent.getStringExtra("video_path");// 视频文件路径
		} else if (type.equals("picture"))
		{
			song_id = "";
			photo_path = intent.getStringExtra("photo_path");// 选择的图片路径
			try
			{
				// json_str stays "" if the extra is absent; getStringExtra then returns null,
				// which is assigned here.
				json_str = intent.getStringExtra("json_str");
			} catch (Exception e)
			{
			}
		} else if (type.equals("tag"))
		{
			song_id = "";
			type_content = "";
		}
		// Layer "1" shows the normal map; setLayer leaves the map type unchanged for any value
		// other than "1" or "2".
		setLayer("1");
		myAMap.clear();
		LatLng latlng = new LatLng(lat, lon);
		// 修改地图显示为中心位置
		myAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 17));
		addMarkersToMap(lat, lon);
	}

	private void setLayer(String layerName)
	{
		if (layerName.equals("1"))
		{
			myAMap.setMapType(AMap.MAP_TYPE_NORMAL);
		} else if (layerName.equals("2"))
		{
			myAMap.setMapType(AMap.MAP_TYPE_SATELLITE);
		}
	}

	// Binds every view to the shared listener, creates the map view with the saved state before
	// taking its AMap, configures the map controls, prepares the geocoder and finally starts
	// location updates.
	private void initview(Bundle savedInstanceState)
	{
		linear_title = (LinearLayout) findViewById(R.id.linear_title);
		linear_title.setOnClickListener(onclick);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(onclick);
		searchmap_myedit = (TextView) findViewById(R.id.searchmap_myedit);
		finish_icon = (ImageView) findViewById(R.id.finish_icon);

		text_publish_success = (TextView) findViewById(R.id.text_publish_success);

		image_share_qq = (ImageView) findViewById(R.id.image_share_qq);
		image_share_qq.setOnClickListener(onclick);
		image_share_wechat = (ImageView) findViewById(R.id.image_share_wechat);
		image_share_wechat.setOnClickListener(onclick);
		image_share_friends = (ImageView) findViewById(R.id.image_share_friends);
		image_share_friends.setOnClickListener(onclick);
		image_share_qzone = (ImageView) findViewById(R.id.image_share_qzone);
		image_share_qzone.setOnClickListener(onclick);
		image_share_weibo = (ImageView) findViewById(R.id.image_share_weibo);
		image_share_weibo.setOnClickListener(onclick);

		linear_share_close_iv = (LinearLayout) findViewById(R.id.linear_share_close_iv);
		linear_share_close_iv.setOnClickListener(onclick);

		linear_success_share = (LinearLayout) findViewById(R.id.linear_success_share);
		linear_success_share.setOnClickListener(onclick);

		mappin_tagtv = (TextView) findViewById(R.id.mappin_tagtv);
		// 把view显示在中心上面
		mappin_tagtv.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Runs after layout so the pin's position and height are measured; raising it by
				// half its height puts its bottom tip on the spot its centre held, e.g. y=400 and
				// height 80 become y=360.
				int height = (int) (mappin_tagtv.getY() - mappin_tagtv.getHeight() / 2);
				mappin_tagtv.setY(height);
			}
		});
		mappin_tagtv.setOnClickListener(onclick);
		map_locationtv = (TextView) findViewById(R.id.map_locationtv);
		map_locationtv.setOnClickListener(onclick);
		map_seetv = (TextView) findViewById(R.id.map_seetv);
		map_seetv.setOnClickListener(onclick);
		// Any value other than "0", including one passed in from the intent, shows the not-public
		// label.
		if (is_show_location.equals("0"))
			map_seetv.setText("已公开");
		else
			map_seetv.setText("未公开");
		findViewById(R.id.rela_null).setOnClickListener(onclick);

		// The map view needs its own onCreate with the saved state before getMap; onResume,
		// onPause, onSaveInstanceState and onDestroy forward the matching calls to it.
		range_amap = (MapView) findViewById(R.id.range_amap);
		range_amap.onCreate(savedInstanceState);

		if (myAMap == null)
			myAMap = range_amap.getMap();

		UiSettings mUiSettings = myAMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(false);
		mUiSettings.setLogoPosition(2);
		mUiSettings.setMyLocationButtonEnabled(false);
		// The built-in my-location layer is off; the activity draws its own animated marker from
		// the location client's fixes instead.
		myAMap.setMyLocationEnabled(false);
		// 逆地址查询
		geocoderSearch = new GeocodeSearch(this);
		// The listener must be set before any pin tap, because reverse-geocode results only arrive
		// through onRegeocodeSearched.
		geocoderSearch.setOnGeocodeSearchListener(this);
		startLocation();
	}

	/**
	 * 定位
	 */
	private void startLocation()
	{
		// Continuous high-accuracy updates with address data, every 300000 ms (five minutes), with
		// mock locations refused; each fix goes to onLocationChanged.
		mLocationClient = new AMapLocationClient(this.getApplicationContext());
		mLocationClient.setLocationListener(this);
		locationOption = new AMapLocationClientOption();
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationOption.setNeedAddress(true);
		locationOption.setOnceLocation(false);
		locationOption.setWifiActiveScan(true);
		locationOption.setMockEnable(false);
		locationOption.setInterval(300000);
		mLocationClient.setLocationOption(locationOption);
		mLocationClient.startLocation();
	}

	@Deprecated
	private void start_publish_onclick()
	{
		// Only strictly positive latitude and longitude pass; for example 0 or a negative
		// longitude stops publishing with a toast.
		if (lat <= 0 || lon <= 0)
		{
			is_doing_scene = false;// 不让点
			Toast.makeText(this, "无法定位,请检测您的网络或相关设置", Toast.LENGTH_LONG).show();
		} else
		{
			// An empty province only warns; publishing still continues below.
			if (province.equals(""))
				Toast.makeText(this, "未获取到位置信息!", Toast.LENGTH_LONG).show();

			// Music and tag posts publish at once, while video and picture posts are uploaded
			// first and publish from the upload callback.
			if (type.equals("music"))
			{
				ShowRunning("正在上传,请稍后...", this);
				doScene(lon, lat);
			} else if (type.equals("video"))
			{
				ShowRunning("正在上传,请稍后...", this);
				doscene_qiniu(lon, lat);
			} else if (type.equals("picture"))
			{
				ShowRunning("正在上传,请稍后...", this);
				doscene_qiniu(lon, lat);
			} else if (type.equals("tag"))
			{
				ShowRunning("正在上传,请稍后...", this);
				doScene(lon, lat);
			}
		}
	}

	private void show_dialog()
	{
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder.setTitle("提示");
		// The positive button keeps the location public ("0") and the negative button hides it
		// ("1"), and each also updates the label to match.
		customBuilder.setMessage(getResources().getString(R.string.sure_hid_mylocation)).setPositiveButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				is_show_location = "0";
				map_seetv.setText("已公开");
			}
		}).setNegativeButton("确定", new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				is_show_location = "1";
				map_seetv.setText("未公开");
			}
		});

		customBuilder.create().show();
	}

	private void finish_and_destroy_view()
	{
		// Called from onDestroy after super; it releases the map view and location client and
		// drops myAMap so the map is no longer held.
		range_amap.onDestroy();
		if (null != mLocationClient)
		{
			mLocationClient.onDestroy();
			mLocationClient = null;
			locationOption = null;
		}
		if (myAMap != null)
		{
			myAMap.clear();
			myAMap = null;
		}
	}

	private void setShareContent(SHARE_MEDIA media)
	{
		// Sharing needs the mood_id from a successful publish; otherwise only a toast appears.
		if (mood_id == null || mood_id.equals(""))
		{
			Toast.makeText(this, "网络错误!", Toast.LENGTH_SHORT).show();
		} else
		{
			String ss0 = "";
			// Empty or null content falls back to a fixed string resource for the share text.
			if (content == null || content.equals(""))
				ss0 = getString(R.string.funhere_sign);
			else
				ss0 = content;
			ShareTools sha = new ShareTools(mController, getApplicationContext());
			// The image URL appends type_content with an image-resizing query, and the link
			// carries mood_id so it opens the published post.
			sha.setShare_Media(media, ss0, getString(R.string.funhere_from) + MyLocalStorage.getInstance().getNickName(), "http://cdn.app.example/" + type_content + "?imageView2/0/w/800/interlace/1", "http://www.app.example/api/mood/mood_wall_detail?type=share&mood_id=" + mood_id);
		}
	}

	private void doscene_qiniu(final double lon, final double lat)
	{

		String upload_path = "";
		// The upload source follows type; any type other than video or picture shows a toast and
		// returns without uploading.
		if (type.equals("video"))
		{
			upload_path = video_path;
		} else
		{
			if (type.equals("picture"))
				upload_path = photo_path;
			else
			{
				Toast.makeText(this, getString(R.string.have_no_res), Toast.LENGTH_LONG).show();
				return;
			}
		}
		UploadManager uploadManager = new UploadManager(HttpAPI.qiniu_config);
		// The storage key is the user id joined to the current milliseconds, for example user "42"
		// at 1000 ms gives "421000".
		final String key = MyLocalStorage.getInstance().getUserid() + "" + System.currentTimeMillis();
		String token = MyLocalStorage.getInstance().getQiniu_token();
		// Without a stored upload token nothing is sent, and the progress shown by the caller
		// goes away.
		if (token == null || token.equals(""))
		{
			Toast.makeText(this, getString(R.string.have_no_permission), Toast.LENGTH_SHORT).show();
			HideProgress();
		} else
		{
			UpCompletionHandler qiniu_handler = new UpCompletionHandler()
			{
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response)
				{
					String status_code = "-1";
					Log.e("ResponseInfo", "arg1=" + info, HttpAPI.LOG_STATUS);
					// 从ResponseInfo文本中解析出status的值
					String[] parts = info.toString().split(",");
					for (int i = 0; i < parts.length; i++)
					{
						if (parts[i].contains("status"))
						{
							int colonIndex = parts[i].indexOf(":");
							String status = parts[i].substring(colonIndex + 1, parts[i].length());
							status_code = status;
						}
					}

					String key_path = "";
					// Only a 200 status reads the returned JSON; "hash" is just logged and "key"
					// is the stored file path.
					if (status_code.equals("200"))
					{
						try
						{
							// 文件路径：key
							// 文件MD5值：hash
							JsonElement je = new JsonParser().parse(response.toString());
							JsonObject jo = je.getAsJsonObject();
							if (jo.has("key"))
								key_path = jo.get("key").getAsString();
							if (jo.has("hash"))
							{
								String hash_ss = jo.get("hash").getAsString();
								Log.i("rangelimitActivity", "hash_ss=" + hash_ss, HttpAPI.LOG_STATUS);
							}
						} catch (Exception e)
						{
						}
						// A parse error is swallowed and leaves key_path empty, which lands in
						// this failure branch.
						if (key_path == null || key_path.equals(""))
						{
							HideProgress();
							is_doing_scene = false;
							Toast.makeText(RangeLimitActivity.this, "上传失败！未获取到路径：" + status_code, Toast.LENGTH_LONG).show();
						} else
						{
							// The stored key becomes type_content so the publish request points at
							// the uploaded file.
							type_content = key_path;
							doScene(lon, lat);
						}
					} else
					{
						HideProgress();
						is_doing_scene = false;
						Toast.makeText(RangeLimitActivity.this, "上传失败！错误代码：" + status_code, Toast.LENGTH_LONG).show();
					}
				}
			};
			uploadManager.put(upload_path, key, token, qiniu_handler, null);
		}

	}

	// Draws a 200 m translucent circle and a ten-frame animated, draggable marker centred on the
	// point; it adds to the map without clearing, so callers clear first. The parameters hide the
	// fields of the same names.
	private void addMarkersToMap(double geoLat, double geoLng)
	{
		// 实例化坐标点
		LatLng current_point = new LatLng(geoLat, geoLng);

		// 绘制一个圆形
		CircleOptions circleoption = new CircleOptions().center(current_point).radius(200).strokeColor(Color.argb(10, 45, 124, 234)) // 边框颜色
				.fillColor(Color.argb(50, 45, 124, 234)) // 内部颜色
				.strokeWidth(10); // 边框宽度
		myAMap.addCircle(circleoption);

		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.map_mycenter1));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.map_mycenter2));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.map_mycenter3));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.map_mycenter4));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.map_mycenter5));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.map_mycenter6));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.map_mycenter7));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.map_mycenter8));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.map_mycenter9));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.map_mycenter10));

		MarkerOptions marker_option = new MarkerOptions();
		// An anchor of 0.5, 0.5 puts the icon's centre, not its bottom, on the coordinate.
		marker_option.anchor(0.5f, 0.5f);
		marker_option.position(current_point);
		marker_option.icons(giflist);
		marker_option.draggable(true);
		marker_option.period(-1);
		myAMap.addMarker(marker_option);
	}

	// The first argument is the longitude; callers pass (lon, lat), matching this order.
	private void doScene(double geoLng, double geoLat)
	{
		String urlString = HttpAPI.Urlapi_Get("/api/mood/release_mood", "song_name");
		// Sends the post text, type, ids, the reverse-geocoded province and addresses, the
		// coordinates, visibility, sign data and mentions in a single request.
		HttpAPI.request(urlString, HttpAPI.map("content", content, "type", type, "song_id", song_id, "province", province, "address", address, "type_content", type_content, "longitude", String.valueOf(geoLng), "latitude", String.valueOf(geoLat), "sign", json_str, "is_show_location", is_show_location, "street_address", street_address, "at_users", at_str_json), PublishSuccess_Data.class,
				new HttpAPI.Listener<PublishSuccess_Data>()
				{
					@Override
					public void onSuccess(PublishSuccess_Data data, String message)
					{
						super.onSuccess(data, message);
						// Success reveals the share panel and stores mood_id, which the share
						// buttons and the close button need.
						linear_success_share.setVisibility(View.VISIBLE);
						HideProgress();
						mood_id = data.mood_id;
					}

					@Override
					public void onError(int code, String message)
					{
						super.onError(code, message);
						HideProgress();
						// Clearing mood_id on error keeps the share and close actions disabled.
						mood_id = "";
						is_doing_scene = false;
					}
				});

	}

	private void getadress(LatLonPoint latLonPoint)
	{
		// Looks up addresses within 200 m of the point in the map's own coordinate system; the
		// answer arrives in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);// 异步逆地理编码请求
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode)
	{
	}

	// Filled by reverse geocoding; both are sent with the publish request and province also goes
	// into the result intent.
	String province = "", address = "";
	boolean is_frist_location = false;

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode)
	{
		if (rCode == 0)
		{
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null)
			{
				// Appending "" turns a null township into the text "null", so street_address is
				// never null.
				street_address = result.getRegeocodeAddress().getTownship() + "";
				address = result.getRegeocodeAddress().getFormatAddress() + "";
				String ss_city = "";
				// Uses the province when the city is missing or empty.
				if (result.getRegeocodeAddress().getCity() == null || result.getRegeocodeAddress().getCity().toString().equals(""))
					ss_city = result.getRegeocodeAddress().getProvince();
				else
					ss_city = result.getRegeocodeAddress().getCity();
				if (ss_city != null && ss_city.length() > 0)
					ss_city = ss_city.substring(0, ss_city.length() - 1);
				province = ss_city;

				// All four values must be present and non-zero; otherwise the user gets a toast
				// and stays on the map to try again.
				if (province == null || province.equals("") || address == null || address.equals("") || lon == 0 || lat == 0)
				{
					Toast.makeText(this, "暂未获取到位置,请重试!", Toast.LENGTH_SHORT).show();
				} else
				{
					Intent data = new Intent();
					data.putExtra("province", province);
					data.putExtra("address", address);
					data.putExtra("longitude", String.valueOf(lon));
					data.putExtra("latitude", String.valueOf(lat));
					data.putExtra("street_address", street_address);
					data.putExtra("is_show_location", is_show_location);
					// The caller reads province, address, longitude, latitude, street_address and
					// is_show_location from this intent.
					setResult(resultCode, data);
					finish();
				}
			} else
			{
				is_doing_scene = false;
				Toast.makeText(this, "未获取到地址", Toast.LENGTH_SHORT).show();
			}
		} else if (rCode == 27)
		{
			is_doing_scene = false;
			Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
		} else if (rCode == 32)
		{
			is_doing_scene = false;
			Toast.makeText(this, "key错误", Toast.LENGTH_SHORT).show();
		} else
		{
			is_doing_scene = false;
			Toast.makeText(this, "其它错误", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		range_amap.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		range_amap.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		range_amap.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		finish_and_destroy_view();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation)
	{
		if (amapLocation != null)
		{
			if (amapLocation.getErrorCode() == 0)
			{
				// 定位成功回调信息，设置相关消息
				Double geoLat = amapLocation.getLatitude();
				Double geoLng = amapLocation.getLongitude();
				this.geoLat = geoLat;
				this.geoLng = geoLng;
				MyLocalStorage.getInstance().setLongitude(String.valueOf(geoLng));
				MyLocalStorage.getInstance().setLatitude(String.valueOf(geoLat));
				mProvince = amapLocation.getProvince();
				MyLocalStorage.getInstance().setProvince(mProvince);
				// clear() removes the circle and marker drawn at the starting point, so after a
				// fix the marker shows the device position while the camera stays where it was.
				myAMap.clear();
				addMarkersToMap(geoLat, geoLng);// 向地图上添加marker
			} else
			{
				// 显示错误信息ErrCode是错误码，errInfo是错误信息
				Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo(), HttpAPI.LOG_STATUS);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK answer to the search request starts a place search; every other result goes
		// to the share sign-in handler for that request code, if there is one.
		if (requestCode == mRequestCode && resultCode == Activity.RESULT_OK)
		{
			isEmpty_andSearch(data.getStringExtra("search_ss"));
			searchmap_myedit.setText(data.getStringExtra("search_ss"));
		} else
		{
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null)
			{
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	private void isEmpty_andSearch(String ss)
	{
		// Null or empty search text is ignored, so no search runs.
		if (!TextUtils.isEmpty(ss))
		{
			doSearchQuery(ss);
		}
	}

	// Holds the latest place-search result; query is kept so onPoiSearched can drop answers to
	// older searches.
	private PoiResult poiResult;// poi返回的结果
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;

	protected void doSearchQuery(String ss)
	{
		// Always asks for the first page of 10 results, with no category, limited to mProvince
		// from local storage or the latest fix.
		currentPage = 0;
		query = new PoiSearch.Query(ss, "", mProvince);// 第一个参数表示查询关键字，第二个参数表示查询POI类型，第三个参数表示城市区号或城市名称
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查询页码
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode)
	{
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode)
	{
		// 解析result获取POI信息
		if (rCode == 0)
		{
			if (result != null && result.getQuery() != null)
			{ // 搜索poi的结果
				// An answer whose query differs from the latest one is ignored, so a slow earlier
				// search cannot redraw over a newer one.
				if (result.getQuery().equals(query))
				{ // 是否是同一条
					poiResult = result;

					List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键字建议

					if (poiItems != null && poiItems.size() > 0)
					{
						// Found places replace every overlay on the map, and the camera zooms so
						// all of them fit.
						myAMap.clear();
						PoiOverlay poiOverlay = new PoiOverlay(myAMap, poiItems);
						poiOverlay.removeFromMap();
						poiOverlay.addToMap();
						poiOverlay.zoomToSpan();
					} else if (suggestionCities != null)
					{
						suggestionCities.size();
					}
				}
			}
		}
	}
}
