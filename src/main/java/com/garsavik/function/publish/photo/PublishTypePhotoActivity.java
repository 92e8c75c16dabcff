/*
 * Screen for publishing a photo post. It shows the chosen image and lets the user write text, pick
 * mentioned users, topics, one share target and a location. Publishing first uploads the image
 * file to Qiniu storage using the stored upload token. The key returned by that upload becomes
 * type_content, and only then does doScene send the post with the location fields, the tag JSON
 * and the user and topic id lists. Location comes from a one-shot AMap fix started in onCreate and
 * can be replaced by a result from the range screen. After a successful post, the selected share
 * target (if any) is sent and the activity finishes with result 100 carrying mood_id.
 */
package com.garsavik.function.publish.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.gc.materialdesign.views.ButtonIcon;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.function.atsomebody.AtSbActivity;
import com.garsavik.function.publish.photo.ui.Constant;
import com.garsavik.function.publish.photo.ui.tag.TagInfo;
import com.garsavik.function.publish.photo.ui.tag.TagView;
import com.garsavik.function.publish.photo.ui.tag.TagViewLeft;
import com.garsavik.function.publish.photo.ui.tag.TagViewRight;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the tag click listener and the AMap location listener. Fields such as longitude,
 * latitude, uid_al, topicid_al and share_type are shared state: the click handler, the location
 * callback, child-screen results and the publish request all read or overwrite them.
 */
@SuppressLint("NewApi")
public class PublishTypePhotoActivity extends BaseActivity implements TagView.TagViewListener ,AMapLocationListener{
	/**
	 * Inflated once in onCreate; every findViewById and the keyboard-height check go through this
	 * view.
	 */
	View rootview;
	ImageView iv_left;
	
	TextView tv_title, tv_right,publish_type_photo_locationText;
	LinearLayout linear_publish_photo;
	Button publish_type_photo_sure;
	TextView publish_type_photo_huatiText,publish_type_photo_atText;
	/**
	 * minheight is the pixel threshold for the gap between the window root height and the content
	 * height; above it the soft keyboard is treated as shown. onCreate raises it on taller
	 * screens.
	 */
	int screen_height,minheight=75;
	View publish_type_view_bottom;
	EditText publish_typephoto_edit;
	ButtonIcon publish_typephoto_dele;
	/**
	 * json_str is the tag data string from the launching intent; it is sent as "sign" and passed
	 * to the range screen. path is the local photo file, both displayed and uploaded.
	 */
	String json_str ="",path;
	
	private List<TagView> tagViews = new ArrayList<TagView>();
	/**
	 * Filled from json_str by parseInfoData in onCreate and read by addTagView.
	 */
	private List<TagInfo> tagInfoList = new ArrayList<TagInfo>();
	RelativeLayout rela_add_tag;int screen_width;
	ImageView publish_type_photo;
	/**
	 * One request code serves all three child screens; onActivityResult tells them apart by result
	 * code.
	 */
	private final int mRequestCode = 105;
	/**
	 * When launched for a topic, topic_id is pre-added to topicid_al and the topic picker label is
	 * hidden.
	 */
	boolean is_topic=false;String topic_id="";
	/**
	 * Width of the tag area in pixels, set from 270 dp by getScreen_xy.
	 */
	int screen_width_tag=0;

	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * Holds the id name of the selected share icon, or empty for none; read in onSuccess after the
	 * post is published.
	 */
	String share_type="";
	Intent intent =null;
	ImageView image_share_qq,image_share_qzone,image_share_wechat,image_share_friends,image_share_weibo;
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_left:
				finish();
				break;
			// Each share icon toggles. Tapping the selected icon clears share_type and shows its
			// _press drawable. Tapping another icon selects it, resets all five to their _press
			// drawables, then gives the chosen one its plain drawable, so at most one target is
			// selected.
			case R.id.image_share_qq:
				if(share_type.equals("image_share_qq")){
					share_type="";
					image_share_qq.setImageResource(R.drawable.qq_icon_press);
				}else{
					share_type="image_share_qq";
					reset_other();
					image_share_qq.setImageResource(R.drawable.qq_icon);
				}
				break;
			case R.id.image_share_qzone:
				if(share_type.equals("image_share_qzone")){
					share_type="";
					image_share_qzone.setImageResource(R.drawable.qzone_icon_press);
				}else{
					share_type="image_share_qzone";
					reset_other();
					image_share_qzone.setImageResource(R.drawable.qzone_icon);
				}
				break;
			case R.id.image_share_wechat:
				if(share_type.equals("image_share_wechat")){
					share_type="";
					image_share_wechat.setImageResource(R.drawable.wechat_icon_press);
				}else{
					share_type="image_share_wechat";
					reset_other();
					image_share_wechat.setImageResource(R.drawable.wechat_icon);
				}
				break;
			case R.id.image_share_friends:
				if(share_type.equals("image_share_friends")){
					share_type="";
					image_share_friends.setImageResource(R.drawable.pengyouquan_icon_press);
				}else{
					share_type="image_share_friends";
					reset_other();
					image_share_friends.setImageResource(R.drawable.pengyouquan_icon);
				}
				break;
			case R.id.image_share_weibo:
				if(share_type.equals("image_share_weibo")){
					share_type="";
					image_share_weibo.setImageResource(R.drawable.weibo_icon_press);
				}else{
					share_type="image_share_weibo";
					reset_other();
					image_share_weibo.setImageResource(R.drawable.weibo_icon); 
				}
				break;
			case R.id.publish_typephoto_dele:
				publish_typephoto_edit.setText("");
				break;
			case R.id.publish_type_photo_locationText:
				// Opens the range screen only after coordinates are set by a location fix or an
				// earlier 108 result. It passes the current text, photo and tag data along.
				if(longitude!=null && latitude !=null&&!latitude.equals("")&&!latitude.equals("")){
					intent = new Intent(PublishTypePhotoActivity.this, RangeLimitActivity.class);
					intent.putExtra("content",publish_typephoto_edit.getText().toString().trim());
					intent.putExtra("type", "picture");
					intent.putExtra("longitude", longitude);
					intent.putExtra("latitude", latitude);
					intent.putExtra("photo_path", path);
					intent.putExtra("json_str", json_str);
					intent.putExtra("is_show_location", is_show_location);
					startActivityForResult(intent, mRequestCode);
				}
				break;
			case R.id.publish_type_photo_huatiText:
				// Passes the current topic ids so the picker can preselect them; the picker
				// answers with result code 107.
				intent = new Intent(PublishTypePhotoActivity.this,TopicListActivity.class);
				intent.putStringArrayListExtra("topicid_al", topicid_al);
				startActivityForResult(intent, mRequestCode);
				break;
			case R.id.publish_type_photo_atText:
				// Passes the current user id and the users already chosen; the answer comes back
				// with result code 106.
				intent = new Intent(PublishTypePhotoActivity.this,AtSbActivity.class);
				intent.putExtra("uid", MyLocalStorage.getInstance().getUserid());
				intent.putStringArrayListExtra("uid_al", uid_al);
				startActivityForResult(intent, mRequestCode);
				break;
			case R.id.publish_type_photo_sure:
				// Hides the keyboard and shows progress before uploading. Progress is hidden by an
				// upload failure branch or by the publish callbacks. The coordinates passed may
				// still be empty strings if no fix has arrived.
				InputTools.HideKeyboard(rootview);
				MobclickAgent.onEvent(PublishTypePhotoActivity.this, "click_publish");
				ShowRunning("", PublishTypePhotoActivity.this);
				doscene_qiniu(longitude,latitude);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * uid_al holds the chosen user ids, sent as at_users JSON. Only the size of topicid_al_ss is
	 * used, for the topic label.
	 */
	private ArrayList<String> uid_al,topicid_al_ss;
	private ArrayList<String> topicid_al;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootview = getLayoutInflater().inflate(R.layout.activity_publishtypephoto, null);
		setContentView(rootview);
		// The lists are created before the intent is read so that topic_id can be added to
		// topicid_al.
		uid_al = new ArrayList<String>();
		topicid_al = new ArrayList<String>();
		
		// Screen size in pixels from the default display; screen_height selects minheight below.
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		screen_width = wm.getDefaultDisplay().getWidth();
		screen_height = wm.getDefaultDisplay().getHeight();
		path = getIntent().getStringExtra("path");
		// Missing or failing extras are swallowed here; json_str may stay null if the intent lacks
		// it.
		try {
			json_str = getIntent().getStringExtra("json_str");
			is_topic = getIntent().getBooleanExtra("is_topic", false);
			if(is_topic){
				topic_id = getIntent().getStringExtra("topic_id");
				topicid_al.add(topic_id);
			}
		} catch (Exception e) {}
		// Example: a 1920 px tall screen gets 78 and a 2400 px screen gets 100; exactly 2000 px,
		// or 950 px and below, keeps 75.
		if(screen_height>950 && screen_height<2000){minheight=78;}
		else if(screen_height>2000){minheight=100;}
		try {
			// The same tag string is parsed into tagInfoList; JSON errors are caught inside
			// parseInfoData.
			String tagInfoListStr = getIntent().getStringExtra("json_str");
			parseInfoData(tagInfoListStr);
		} catch (Exception e) {}
		
		initview();
		ViewTreeObserver.OnGlobalLayoutListener onLayoutListener=new ViewTreeObserver.OnGlobalLayoutListener() {
			  private int preHeight=0;
			  
			  public void onGlobalLayout() {
			    // When the soft keyboard shrinks the content, the gap between the full root height
			    // and the content height grows.
			    int newHeight = rootview.getRootView().getHeight() - rootview.getHeight();
			    // Acts only when the gap changes, so repeated layout passes do not toggle
			    // visibility again.
			    if (preHeight==newHeight) 
			      return;
			      preHeight = newHeight;
			      if(linear_publish_photo!=null){
					// If the gap exceeds the threshold, the bottom panel is hidden to give the
					// edit field room. Otherwise the panel is restored and focus is cleared, which
					// also hides the delete button.
					if (preHeight> minheight)// 显示键盘
					{
						linear_publish_photo.setVisibility(View.GONE);
						publish_type_view_bottom.setVisibility(View.GONE);
					} else {
						linear_publish_photo.setVisibility(View.VISIBLE);
						publish_type_view_bottom.setVisibility(View.VISIBLE);
						publish_typephoto_dele.setVisibility(View.GONE);
						publish_typephoto_edit.clearFocus();
					}
			      }
				  
			    }
			  };
			  
		 rootview.getViewTreeObserver().addOnGlobalLayoutListener(onLayoutListener);
		 //定位
		start_location_init();
		// The topic picker is hidden when the launcher already fixed the topic.
		if(is_topic) publish_type_photo_huatiText.setVisibility(View.GONE);
	}
	@SuppressWarnings("deprecation")
	private void initview() {
		// Every clickable view shares the single onclick listener, which dispatches by view id.
		image_share_qq=(ImageView)rootview.findViewById(R.id.image_share_qq);
		image_share_qq.setOnClickListener(onclick);
		image_share_qzone=(ImageView)rootview.findViewById(R.id.image_share_qzone);
		image_share_qzone.setOnClickListener(onclick);
		image_share_wechat=(ImageView)rootview.findViewById(R.id.image_share_wechat);
		image_share_wechat.setOnClickListener(onclick);
		image_share_friends=(ImageView)rootview.findViewById(R.id.image_share_friends);
		image_share_friends.setOnClickListener(onclick);
		image_share_weibo=(ImageView)rootview.findViewById(R.id.image_share_weibo);
		image_share_weibo.setOnClickListener(onclick);
		
		tv_title = (TextView) rootview.findViewById(R.id.tv_title);
		tv_right = (TextView) rootview.findViewById(R.id.tv_right);
		tv_right.setOnClickListener(onclick);
		tv_title.setText("图片发布");
		tv_right.setText("");
		iv_left = (ImageView) rootview.findViewById(R.id.iv_left);
		iv_left.setOnClickListener(onclick);
		publish_type_photo_locationText= (TextView) rootview.findViewById(R.id.publish_type_photo_locationText);
		publish_type_photo_locationText.setOnClickListener(onclick);
		Drawable drawable = this.getResources().getDrawable(R.drawable.location_white);
		// setCompoundDrawables draws using the bounds as given, so the icon is sized here to 12×16
		// dp converted to pixels.
		drawable.setBounds(0, 0, (int) UtilTools.dip2px(this, 12), (int) UtilTools.dip2px(this, 16));
		publish_type_photo_locationText.setCompoundDrawables(drawable, null, null, null);
		
		publish_type_photo_huatiText= (TextView) rootview.findViewById(R.id.publish_type_photo_huatiText);
		publish_type_photo_huatiText.setOnClickListener(onclick);
		publish_type_photo_atText= (TextView) rootview.findViewById(R.id.publish_type_photo_atText);
		publish_type_photo_atText.setText("@某人");
		publish_type_photo_atText.setOnClickListener(onclick);
		publish_type_photo_sure= (Button) rootview.findViewById(R.id.publish_type_photo_sure);
		publish_type_photo_sure.setOnClickListener(onclick);
		
		rela_add_tag = (RelativeLayout) rootview.findViewById(R.id.rela_add_tag);
		publish_type_photo = (ImageView) rootview.findViewById(R.id.publish_type_photo);
		// The image loader needs a file scheme, so the local path is prefixed with it.
		ImageLoader.getInstance().displayImage("file://"+path, publish_type_photo, ImageManager.getInstance().GetNullDisplayImageOptions());
		
		linear_publish_photo = (LinearLayout) rootview.findViewById(R.id.linear_publish_photo);
		publish_type_view_bottom = rootview.findViewById(R.id.publish_type_view_bottom);
		publish_typephoto_dele = (ButtonIcon) rootview.findViewById(R.id.publish_typephoto_dele);
		publish_typephoto_dele.setOnClickListener(onclick);
		publish_typephoto_edit =(EditText) rootview.findViewById(R.id.publish_typephoto_edit);
		// The delete button is visible only while the field contains text.
		EditerWatcher_Listener wat_listener = new EditerWatcher_Listener() {
			@Override
			public void ishaveString(boolean ishave) {
				if(!ishave) publish_typephoto_dele.setVisibility(View.GONE);
				else publish_typephoto_dele.setVisibility(View.VISIBLE);
			}
		};
		publish_typephoto_edit.addTextChangedListener(wat_listener );
		View.OnFocusChangeListener changelistener= new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// While focused, the delete button follows whether there is text; losing focus
				// always hides it.
				if(hasFocus){
					if(publish_typephoto_edit.getText().toString().equals("")) publish_typephoto_dele.setVisibility(View.GONE);
					else publish_typephoto_dele.setVisibility(View.VISIBLE);
				}else{
					publish_typephoto_dele.setVisibility(View.GONE);
				}
				
			}
		};
		publish_typephoto_edit.setOnFocusChangeListener(changelistener);
		getScreen_xy();
	}

	private void getScreen_xy(){
		// Example: at density 2.0, 270 × 2 + 0.5 = 540.5, which truncates to 540 px.
		screen_width_tag = (int) dip2px(270);
	}
	
	@Deprecated
	private void addTagView() {
		double pointX = 0;
		double pointY = 0;
		for (TagInfo tagInfo : tagInfoList) {
			TagView tagView = null;
			pointX = tagInfo.sign_x * UtilTools.px2dip(this.getApplicationContext(),
					screen_width_tag) * Constant.scale;
			pointY = tagInfo.sign_y * UtilTools.px2dip(this.getApplicationContext(),
					screen_width_tag) * Constant.scale;
			 Log.e("pointX=" + pointX, "pointY=" + pointY,HttpAPI.LOG_STATUS);
			 Log.e("tagInfo.sign_x=" + tagInfo.sign_x, "tagInfo.sign_y=" + tagInfo.sign_y,HttpAPI.LOG_STATUS);
			switch (tagInfo.sign_position) {
			case Left:
				tagView = new TagViewLeft(this, null);
				tagInfo.leftMargin = (int) (pointX - 15 * Constant.scale);
				tagInfo.topMargin = (int) (pointY - 15 * Constant.scale);
				tagInfo.rightMargin = 0;
				tagInfo.bottomMargin = 0;
				break;
			case Right:
				tagView = new TagViewRight(this, null);
				tagInfo.leftMargin = 0;
				tagInfo.topMargin = (int) (pointY - 15 * Constant.scale);
				tagInfo.rightMargin = (int) (UtilTools.px2dip(getApplicationContext(),
						screen_width_tag)* Constant.scale)
						- (int) pointX - (int) (15 * Constant.scale);
				tagInfo.bottomMargin = 0;
				break;
			default:
				break;
			}
			tagView.setData(tagInfo);
			TagView.TagViewListener tag_listener = new TagView.TagViewListener() {
				@Override
				public void onTagViewClicked(View view, TagInfo info) {
					Toast.makeText(PublishTypePhotoActivity.this,
							info.sign_content, Toast.LENGTH_SHORT).show();
				}
			};
			tagView.setTagViewListener(tag_listener, true);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(tagInfo.leftMargin, tagInfo.topMargin,
					tagInfo.rightMargin, tagInfo.bottomMargin);
			Log.e("leftMargin=" + tagInfo.leftMargin, "topMargin=" + tagInfo.topMargin,HttpAPI.LOG_STATUS);
			Log.e("rightMargin=" + tagInfo.rightMargin, "bottomMargin=" + tagInfo.bottomMargin,HttpAPI.LOG_STATUS);
			// Shrinks each tag to 80% around its centre; the layout margins computed above are not
			// affected.
			tagView.setScaleX(0.8f);
			tagView.setScaleY(0.8f);
			rela_add_tag.addView(tagView, params);
			tagViews.add(tagView);
		}
	}
	/**
	 * Expects a JSON array of tag objects and appends one TagInfo per element. On a malformed
	 * string it stops at the first error and keeps the tags added so far.
	 */
	private void parseInfoData(String infoStr) {
		try {
			JSONArray jsonArray = new JSONArray(infoStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject infoObject = jsonArray.getJSONObject(i);
				TagInfo tagInfo = new TagInfo().getInstance(infoObject);
				tagInfoList.add(tagInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onTagViewClicked(View view, TagInfo info) {
		// Shows the tapped tag's content as a short toast.
		Toast.makeText(this, info.sign_content, Toast.LENGTH_SHORT).show();
    }
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public float dip2px(float dpValue) {
		final float scale = this.getApplicationContext().getResources()
				.getDisplayMetrics().density;
		// Adds 0.5 so that callers truncating to int get the nearest whole pixel.
		return dpValue * scale + 0.5f;
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(float pxValue) {
		final float scale = this.getApplicationContext().getResources()
				.getDisplayMetrics().density;
		// Rounds to the nearest dp; for example, 540 px at density 2.0 gives 270.
		return (int) (pxValue / scale + 0.5f);
	}
	
	
	/**
	 * Needs the mood_id from a successful publish; without it only an error toast is shown. Empty
	 * text is replaced by a default sign string. The image link is built from the uploaded key
	 * type_content plus a resize query, and the target link is built from mood_id.
	 */
	private void setShareContent(SHARE_MEDIA media) {
		String content = publish_typephoto_edit.getText().toString();
		if(mood_id!=null && !mood_id.equals("")){
			if(content==null || content.equals(""))content = getString(R.string.funhere_sign);
			ShareTools sha = new ShareTools(mController, getApplicationContext());
			sha.setShare_Media(media,content,getString(R.string.funhere_from)+MyLocalStorage.getInstance().getNickName(),"http://cdn.example/"+type_content+"?imageView2/0/w/800/interlace/1","http://www.app.example/api/mood/mood_wall_detail?type=share&mood_id="+mood_id);
		}else Toast.makeText(this, "网络错误!", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Sets all five icons to their _press drawables before one is highlighted.
	 */
	private void reset_other(){
		 image_share_qq.setImageResource(R.drawable.qq_icon_press);
		 image_share_qzone.setImageResource(R.drawable.qzone_icon_press);
		 image_share_wechat.setImageResource(R.drawable.wechat_icon_press);
		 image_share_friends.setImageResource(R.drawable.pengyouquan_icon_press);
		 image_share_weibo.setImageResource(R.drawable.weibo_icon_press);
	}
	
	/**
	 * The upload key is the user id followed by the current milliseconds; for example, user "123"
	 * at 1000 ms gives "1231000". Without a stored token it shows a permission message and hides
	 * progress, and nothing is published.
	 */
	private void doscene_qiniu(String lon,String lat) {
		String upload_path =path;
		UploadManager uploadManager = new UploadManager(HttpAPI.qiniu_config);
		String key =MyLocalStorage.getInstance().getUserid()+""+System.currentTimeMillis();
		String token = MyLocalStorage.getInstance().getQiniu_token();
		if(token!=null && !token.equals("")) {
			//上传回调
			UpCompletionHandler qiniu_handler =new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo arg1, JSONObject arg2) {
					// The status is taken from the response's string form by splitting on commas
					// and reading the text after the first colon of any piece containing "status".
					// The last such piece wins; if none matches, the status stays "-1". Example: a
					// piece "status:200" gives "200".
					String status_code ="-1";
					Log.e("ResponseInfo", "arg1="+arg1,HttpAPI.LOG_STATUS);
					String[] srr =arg1.toString().split(",");
					int i;
					for (i = 0; i < srr.length; i++) {
						if(srr[i].contains("status")){
							int colon_index = srr[i].indexOf(":");
							status_code = srr[i].substring(colon_index+1, srr[i].length());
						}
					}
					String key_path = "";
					if(status_code.equals("200")){
						try {
							// If the response JSON lacks "key" or cannot be parsed, key_path stays
							// empty and the upload is reported as failed.
							JsonElement je = new JsonParser().parse(arg2.toString());
							JsonObject jo = je.getAsJsonObject();
							if(jo.has("key")){key_path=jo.get("key").getAsString();
							}if(jo.has("hash")){String hash_ss=jo.get("hash").getAsString();	Log.i("rangelimitActivity", "hash_ss="+hash_ss,HttpAPI.LOG_STATUS);}
						} catch (Exception e) {	}
						if(key_path!=null && !key_path.equals("")){
							// Stores the uploaded key, which doScene sends and setShareContent
							// uses. The publish request is chained from here, and progress stays
							// visible until it answers.
							type_content=key_path;
							doScene(lon,lat);
						}else{
							HideProgress();
							Toast.makeText(PublishTypePhotoActivity.this, "上传失败！未获取到路径："+status_code,
									Toast.LENGTH_LONG).show();
						}
					}else{
						HideProgress();
						Toast.makeText(PublishTypePhotoActivity.this, "上传失败！错误代码："+status_code,
								Toast.LENGTH_LONG).show();
					}
				}
			};
			uploadManager.put(upload_path, key, token, qiniu_handler, null);
		}else{ Toast.makeText(this,getString(R.string.have_no_permission), Toast.LENGTH_SHORT).show();
			HideProgress();
		}
	}
	
	/**
	 * Storage key of the uploaded photo, set only by the upload callback.
	 */
	String type_content="";
	private void doScene(String geoLng,String geoLat) {

		// Gson turns the id lists into JSON arrays, for example ["7","9"]; empty lists become
		// "[]". The location fields may still be empty strings if neither a fix nor a range result
		// arrived.
		String at_str_json = HttpAPI.gson.toJson(uid_al);	
		String topic_info = 	HttpAPI.gson.toJson(topicid_al);
		
		HttpAPI.request(
				HttpAPI.Urlapi_Get("/api/mood/release_mood", "song_name"),
				HttpAPI.map(
						"content", publish_typephoto_edit.getText().toString(), 
						"type","picture", 
						"song_id","", 
						"province",province, 
						"address",address, 
						"type_content", type_content, 
						"longitude",geoLng, 
						"latitude",geoLat, 
						"sign",json_str, 
						"is_show_location",is_show_location, 
						"street_address",street_address, 
						"at_users",at_str_json, 
						"topic_info",topic_info), 
				PublishSuccess_Data.class,
				new HttpAPI.Listener<PublishSuccess_Data>() {
					@Override
					public void onSuccess(PublishSuccess_Data data, String message) {
						super.onSuccess(data, message);
						HideProgress();
						mood_id = data.mood_id;
						Intent data1=new Intent();
						data1.putExtra("mood_id", mood_id);
				        setResult(100, data1);	
				        if(share_type.equals("image_share_qq")){
				        	setShareContent(SHARE_MEDIA.QQ);
						}else if(share_type.equals("image_share_qzone")){
							setShareContent(SHARE_MEDIA.QZONE);
						}else if(share_type.equals("image_share_wechat")){
							setShareContent(SHARE_MEDIA.WEIXIN);
						}else if(share_type.equals("image_share_friends")){
							setShareContent(SHARE_MEDIA.WEIXIN_CIRCLE);
						}else if(share_type.equals("image_share_weibo")){
							setShareContent(SHARE_MEDIA.SINA);
						}
				        finish();
					}

					@Override
					public void onError(int code, String message) {
						super.onError(code, message);
						HideProgress();
						mood_id = "";
					}
				});
	}
/**
 * Server id of the published post, set by the publish callback.
 */
private String mood_id="";
	
	
	
	//定位
		final int LOCATION_UPDATE_MIN_TIME = 500*1000;
		final int LOCATION_UPDATE_MIN_DISTANCE = 15;//米
		/**
		 * Created in start_location_init and released in onDestroy.
		 */
		private AMapLocationClient mLocationClient= null;
		private AMapLocationClientOption locationOption = null;
		/**
		 * Filled by onLocationChanged or by a 108 result, and sent unchanged as strings in the
		 * publish request.
		 */
		private String province="";
		private String address="";
		private String longitude = "";
		private String latitude = "";
		private String street_address="";
		
		/**
		 * Requests a single high-accuracy fix with address; the result arrives in
		 * onLocationChanged.
		 */
		private void start_location_init(){
			mLocationClient = new AMapLocationClient(this);	//初始化AMapLocationClient
			mLocationClient.setLocationListener(this);		// 设置定位监听
			locationOption = new AMapLocationClientOption(); 
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); 	// 设置定位模式为高精度模式
			locationOption.setNeedAddress(true);
			locationOption.setOnceLocation(true);	// 只定位一次
			locationOption.setWifiActiveScan(true);				// 强制刷新WIFI
			locationOption.setMockEnable(false);			// 不允许模拟位置
			locationOption.setInterval(LOCATION_UPDATE_MIN_TIME);	//设置定位间隔,单位毫秒
			mLocationClient.setLocationOption(locationOption); // 设置定位参数
			mLocationClient.startLocation();// 开始定位
		}
		@Override
		protected void onDestroy() {  
			super.onDestroy();  
			finish_and_destroy_view();
		}
		/**
		 * Releases the client and clears both references; the null check makes a repeated call do
		 * nothing.
		 */
		private void finish_and_destroy_view() {
			if (null != mLocationClient) {
				mLocationClient.onDestroy();  
				mLocationClient = null;
				locationOption = null;
			}
		}
		
		public void onLocationChanged(AMapLocation amapLocation) {
			if(amapLocation!=null){
				// Error code 0 means success. The address is shown on the location label, and the
				// coordinates are stored as strings and saved in MyLocalStorage. Any other code is
				// only logged, and the fields keep their earlier values, empty at start, so the
				// location label stays inactive.
				if(amapLocation.getErrorCode()==0){
					Double geoLat = amapLocation.getLatitude(); 
					Double geoLng =  amapLocation.getLongitude();
					publish_type_photo_locationText.setText(amapLocation.getAddress());
					province = amapLocation.getProvince();
					address = amapLocation.getAddress();
					street_address = amapLocation.getRoad();
					this.longitude  =String.valueOf(geoLng);
					this.latitude =String.valueOf(geoLat);	
					MyLocalStorage.getInstance().setLongitude(longitude);
					MyLocalStorage.getInstance().setLatitude(latitude);
				}else{
					Log.e("TestUnity1", "error信息="+amapLocation.getErrorCode()+", errInfo:"+amapLocation.getErrorInfo(),HttpAPI.LOG_STATUS);
				}
			}else{
				Log.e("TestUnity2", "error信息arg0=null",HttpAPI.LOG_STATUS);
			}
		}

		protected void onActivityResult(int requestCode, int resultCode,Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
				// The result is first passed to the share SDK's sign-on handler when one is
				// registered for this request code.
				UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
				if (ssoHandler != null) {
					ssoHandler.authorizeCallBack(requestCode, resultCode, data);
				}
			// All three child screens share mRequestCode, so the result code tells them apart:
			// 106 returns mentioned users, 107 returns topics, and 108 returns a location from the
			// range screen. Results without data are ignored.
			if(requestCode==mRequestCode && data!=null  ){
				switch(resultCode){
				case 106:
					// The count is read before the list is replaced; for example, three users
					// shows "@ 3".
					int num = data.getStringArrayListExtra("uid_al").size();
					uid_al = data.getStringArrayListExtra("uid_al");
					if(num==0)publish_type_photo_atText.setText("@某人");
					else publish_type_photo_atText.setText("@ "+num);
					break;
				case 107:
					// The empty check uses topicid_al, but the count shown comes from
					// topicid_al_ss.
					num = data.getStringArrayListExtra("topicid_al").size();
					topicid_al= data.getStringArrayListExtra("topicid_al");
					topicid_al_ss= data.getStringArrayListExtra("topicid_al_ss");
					if(num==0)publish_type_photo_huatiText.setText("#话题");
					else {
						String ss ="#";
						ss+=topicid_al_ss.size();
						publish_type_photo_huatiText.setText(ss);
					}
					break;
					
					
				case 108:
					// Replaces every location field, including is_show_location. Concatenating
					// with "" makes a null address display as "null".
					province = data.getStringExtra("province");
					address = data.getStringExtra("address");
					street_address = data.getStringExtra("street_address");
					longitude = data.getStringExtra("longitude");
					latitude = data.getStringExtra("latitude");
					is_show_location = data.getStringExtra("is_show_location");
					publish_type_photo_locationText.setText(""+address);
					break;
				}
			}
		}
		/**
		 * Defaults to "0"; it is sent with the post and to the range screen, and a 108 result
		 * replaces it.
		 */
		String is_show_location="0";
}
