/*
 * Lets the user publish a recorded video: it previews the clip's frame, takes a caption,
 * @-mentioned users, topics, a location and an optional share target, then uploads and posts.
 * onCreate reads the video path and optional topic from the Intent, builds the views, installs a
 * keyboard watcher and starts a one-shot location request whose result fills the location fields.
 * Pressing the publish button runs a chain: doscene_qiniu uploads the file, its callback stores
 * the returned key in type_content and calls doScene, which posts the mood. On success doScene
 * returns the mood_id, shares it through setShareContent if a target was chosen, and finishes.
 * Child screens for mentions, topics and location all use request code 105 and report back through
 * onActivityResult.
 */
package com.garsavik.function.publish.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.gc.materialdesign.views.ButtonIcon;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import com.garsavik.function.net_video.VideoPlayerActivity;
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

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Also serves as the location listener, so onLocationChanged is called by the client built in
 * start_location_init.
 */
public class PublishTypeVideoActivity extends BaseActivity implements AMapLocationListener {
    View rootview;
    LinearLayout video_edit_linear_player;
    View video_edit_view_bottom;
    EditText video_edit_typevideo_edit;
    ButtonIcon video_edit_publish_dele;
    ImageView video_image_frist;
    ImageView iv_left;
    TextView tv_title;
    TextView tv_right;
    /**
     * File path of the video from the "path" extra; it feeds the frame preview, the player screen,
     * the location screen and the upload.
     */
    String mPath;
    Intent intent;

    int screen_width;
    int screen_height;
    /**
     * Keyboard threshold in pixels: a gap between the window root and rootview taller than this is
     * treated as an open soft keyboard; onCreate may raise it for taller screens.
     */
    int minheight = 75;

    LinearLayout linear_recycle;

    /**
     * Shared request code for the mention, topic and location screens; onActivityResult tells
     * their replies apart by result code (106, 107, 108).
     */
    private final int mRequestCode = 105;
    TextView publish_type_video_huatiText;
    TextView publish_type_video_locationText;
    TextView publish_type_video_atText;
    Button publish_type_video_sure;

    /**
     * Selected user ids and topic ids; doScene sends both as JSON arrays, and they are handed to
     * the child pickers so earlier choices show as selected.
     */
    private ArrayList<String> uid_al;
    private ArrayList<String> topicid_al;
    private ArrayList<String> topicid_al_ss;

    ImageView image_share_qq, image_share_qzone;
    ImageView image_share_wechat, image_share_friends;
    ImageView image_share_weibo;
    /**
     * When true the activity was opened for one topic: its id is put in topicid_al and the topic
     * picker is hidden, so that topic is always sent.
     */
    boolean is_topic = false;
    String topic_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootview = getLayoutInflater().inflate(R.layout.activity_videoplayerandedit, null);
        setContentView(rootview);

        // The lists must exist before initview, because the click handler passes them to child
        // screens and doScene serialises them.
        uid_al = new ArrayList<String>();
        topicid_al = new ArrayList<String>();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screen_width = windowManager.getDefaultDisplay().getWidth();
        screen_height = windowManager.getDefaultDisplay().getHeight();
        // Example: a height of 1920 gives 78, a height of 2400 gives 100; heights of 950 or below,
        // or exactly 2000, keep the default 75.
        if (screen_height > 950 && screen_height < 2000) {
            minheight = 78;
        } else if (screen_height > 2000) {
            minheight = 100;
        }

        // Any failure reading the extras is swallowed, leaving mPath null and is_topic false.
        try {
            mPath = getIntent().getStringExtra("path");
            is_topic = getIntent().getBooleanExtra("is_topic", false);
            if (is_topic) {
                topic_id = getIntent().getStringExtra("topic_id");
                topicid_al.add(topic_id);
            }
        } catch (Exception e) {
        }
        // initview must run before initkeyboard and the location start, because both touch views
        // it looks up.
        initview();
        initkeyboard();

        start_location_init();

        // The topic label is found in initview, so hiding it has to wait until after that call.
        if (is_topic) {
            publish_type_video_huatiText.setVisibility(View.GONE);
        }
    }

    //发布涉及的分享
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Chosen share target, one of the image_share_* names or empty for none; only one target can
     * be set at a time.
     */
    String share_type = "";

    /**
     * Looks up all views, wires them to the shared onclick listener, and shows the video's frame
     * as a preview.
     */
    private void initview() {
        image_share_qq = (ImageView) rootview.findViewById(R.id.image_share_qq);
        image_share_qq.setOnClickListener(onclick);
        image_share_qzone = (ImageView) rootview.findViewById(R.id.image_share_qzone);
        image_share_qzone.setOnClickListener(onclick);
        image_share_wechat = (ImageView) rootview.findViewById(R.id.image_share_wechat);
        image_share_wechat.setOnClickListener(onclick);
        image_share_friends = (ImageView) rootview.findViewById(R.id.image_share_friends);
        image_share_friends.setOnClickListener(onclick);
        image_share_weibo = (ImageView) rootview.findViewById(R.id.image_share_weibo);
        image_share_weibo.setOnClickListener(onclick);

        video_image_frist = (ImageView) rootview.findViewById(R.id.video_image_frist);

        Environment.getExternalStorageDirectory().getPath();
        // Reads the video's frame at the default time to use as a still preview; the retriever is
        // released right after.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(mPath);
        Bitmap bitmap = media.getFrameAtTime();
        try {
            media.release();
        } catch (Exception e) {
        }
        video_image_frist.setImageBitmap(bitmap);

        video_image_frist.setOnClickListener(onclick);

        tv_title = (TextView) rootview.findViewById(R.id.tv_title);
        tv_right = (TextView) rootview.findViewById(R.id.tv_right);
        tv_right.setOnClickListener(onclick);

        tv_title.setText("视频发布");
        tv_right.setText("");

        iv_left = (ImageView) rootview.findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        publish_type_video_locationText = (TextView) rootview
                .findViewById(R.id.publish_type_video_locationText);
        publish_type_video_huatiText = (TextView) rootview
                .findViewById(R.id.publish_type_video_huatiText);
        publish_type_video_atText = (TextView) rootview
                .findViewById(R.id.publish_type_video_atText);
        publish_type_video_sure = (Button) rootview
                .findViewById(R.id.publish_type_video_sure);
        // Mention label starts as the placeholder; onActivityResult replaces it with a count after
        // users are picked.
        publish_type_video_atText.setText("@某人");

        publish_type_video_locationText.setOnClickListener(onclick);
        publish_type_video_huatiText.setOnClickListener(onclick);
        publish_type_video_atText.setOnClickListener(onclick);
        publish_type_video_sure.setOnClickListener(onclick);

        // A compound drawable needs bounds before setCompoundDrawables, so the pin icon is sized
        // to 12 by 16 dp converted to pixels.
        Drawable drawable = getResources().getDrawable(R.drawable.location_white);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, (int) UtilTools.dip2px(PublishTypeVideoActivity.this, 12),
                (int) UtilTools.dip2px(PublishTypeVideoActivity.this, 16));
        publish_type_video_locationText.setCompoundDrawables(drawable, null, null, null);

        linear_recycle = (LinearLayout) rootview.findViewById(R.id.linear_recycle);

        video_edit_typevideo_edit = (EditText) rootview.findViewById(R.id.video_edit_typevideo_edit);
        video_edit_publish_dele = (ButtonIcon) rootview.findViewById(R.id.video_edit_publish_dele);
        video_edit_publish_dele.setOnClickListener(onclick);

        // Shows the clear button only while the caption has text.
        video_edit_typevideo_edit.addTextChangedListener(new EditerWatcher_Listener() {

            @Override
            public void ishaveString(boolean ishave) {
                System.out.println("ishaveString");
                if (!ishave) {
                    video_edit_publish_dele.setVisibility(View.GONE);
                } else {
                    video_edit_publish_dele.setVisibility(View.VISIBLE);
                }
            }
        });
        // On focus the clear button follows the caption's content; on losing focus it is always
        // hidden.
        video_edit_typevideo_edit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (video_edit_typevideo_edit.getText().toString().equals("")) {
                        video_edit_publish_dele.setVisibility(View.GONE);
                    } else {
                        video_edit_publish_dele.setVisibility(View.VISIBLE);
                    }

                } else {
                    video_edit_publish_dele.setVisibility(View.GONE);
                }
            }
        });

        video_edit_linear_player = (LinearLayout) rootview.findViewById(R.id.video_edit_linear_player);
        video_edit_view_bottom = rootview.findViewById(R.id.video_edit_view_bottom);
    }

    /**
     * Single listener for every clickable view; it branches on the view id.
     */
    OnClickListener onclick = new OnClickListener() {

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Each share icon toggles: tapping the chosen one clears share_type and gives it
                // the press drawable, tapping another sets share_type, resets all five to press
                // drawables with reset_other, then gives the tapped one its plain drawable, so the
                // plain drawable marks the selection.
                case R.id.image_share_qq:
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
                        image_share_qzone.setImageResource(R.drawable.qzone_icon_press);
                    } else {
                        share_type = "image_share_qzone";
                        reset_other();
                        image_share_qzone.setImageResource(R.drawable.qzone_icon);
                    }
                    break;
                case R.id.image_share_wechat:
                    if (share_type.equals("image_share_wechat")) {
                        share_type = "";
                        image_share_wechat.setImageResource(R.drawable.wechat_icon_press);
                    } else {
                        share_type = "image_share_wechat";
                        reset_other();
                        image_share_wechat.setImageResource(R.drawable.wechat_icon);
                    }
                    break;
                case R.id.image_share_friends:
                    if (share_type.equals("image_share_friends")) {
                        share_type = "";
                        image_share_friends.setImageResource(R.drawable.pengyouquan_icon_press);
                    } else {
                        share_type = "image_share_friends";
                        reset_other();
                        image_share_friends.setImageResource(R.drawable.pengyouquan_icon);
                    }
                    break;
                case R.id.image_share_weibo:
                    if (share_type.equals("image_share_weibo")) {
                        share_type = "";
                        image_share_weibo.setImageResource(R.drawable.weibo_icon_press);
                    } else {
                        share_type = "image_share_weibo";
                        reset_other();
                        image_share_weibo.setImageResource(R.drawable.weibo_icon);
                    }
                    break;
                // Tapping the preview frame plays the local file in the player screen.
                case R.id.video_image_frist:
                    intent = new Intent(PublishTypeVideoActivity.this,
                            VideoPlayerActivity.class);
                    intent.putExtra("video_url", mPath);
                    startActivity(intent);
                    break;
                case R.id.video_edit_publish_dele:
                    video_edit_typevideo_edit.setText("");
                    break;
                // The location screen opens only after a fix or a returned location has filled
                // both coordinates; before that the tap does nothing.
                case R.id.publish_type_video_locationText:
                    if (longitude != null
                            && latitude != null && !longitude.equals("")
                            && !latitude.equals("")) {
                        intent = new Intent(PublishTypeVideoActivity.this, RangeLimitActivity.class);
                        intent.putExtra("content", video_edit_typevideo_edit.getText().toString().trim());
                        intent.putExtra("type", "video");
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("video_path", mPath);
                        intent.putExtra("song_id", "");
                        intent.putExtra("is_show_location", is_show_location);
                        startActivityForResult(intent, mRequestCode);
                    }

                    break;
                // The current topic ids go to the picker; the reply comes back with result code
                // 107.
                case R.id.publish_type_video_huatiText:
                    intent = new Intent(PublishTypeVideoActivity.this, TopicListActivity.class);
                    intent.putStringArrayListExtra("topicid_al", topicid_al);
                    startActivityForResult(intent, mRequestCode);
                    break;
                // Passes the current user's id and the chosen user ids; the reply comes back with
                // result code 106.
                case R.id.publish_type_video_atText:
                    intent = new Intent(PublishTypeVideoActivity.this, AtSbActivity.class);
                    intent.putExtra("uid", MyLocalStorage.getInstance().getUserid());
                    intent.putStringArrayListExtra("uid_al", uid_al);
                    startActivityForResult(intent, mRequestCode);
                    break;
                // Hides the keyboard, records the click event, shows the progress indicator and
                // starts the upload; the indicator is closed by whichever later step fails or
                // succeeds.
                case R.id.publish_type_video_sure:

                    InputTools.HideKeyboard(rootview);
                    //统计自定义事件数量unity
                    MobclickAgent.onEvent(PublishTypeVideoActivity.this, "click_publish");
                    ShowRunning("", PublishTypeVideoActivity.this);
                    doscene_qiniu(longitude, latitude);
                    break;
                default:
                    break;
            }
        }
    };


    //定位
    final int LOCATION_UPDATE_MIN_TIME = 500 * 1000;//定位需要的数据
    /**
     * Interval of 500 000 ms passed to the client; with once-location set, a single fix is
     * requested.
     */
    final int LOCATION_UPDATE_MIN_DISTANCE = 15;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Builds the location client with this activity as listener, high accuracy, address lookup and
     * no mock locations, then starts it; the result arrives in onLocationChanged.
     */
    private void start_location_init() {
        // 初始化定位
        mLocationClient = new AMapLocationClient(this);
        // 设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
        // 设置返回地址信息
        locationOption.setNeedAddress(true);
        // 设置只定位一次
        locationOption.setOnceLocation(true);
        // 设置强制刷新WIFI
        locationOption.setWifiActiveScan(true);
        // 设置不允许模拟位置
        locationOption.setMockEnable(false);
        // 设置定位间隔,单位毫秒
        locationOption.setInterval(LOCATION_UPDATE_MIN_TIME);
        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(locationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        finish_and_destroy_view();
        super.onDestroy();
    }

    /**
     * Releases the location client once and nulls the references, so a second call does nothing.
     */
    private void finish_and_destroy_view() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
            locationOption = null;
        }
    }

    /**
     * Watches each global layout pass to detect the soft keyboard and hides the player area while
     * it is open.
     */
    private void initkeyboard() {

        rootview.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            // Last seen height gap, so the views are changed only when the gap actually changes.
            private int preHeight = 0;

            @Override
            public void onGlobalLayout() {
                // Gap between the window root and this content view; it grows when the keyboard
                // pushes the content up. Example: 800 against a threshold of 78 counts as open, 0
                // as closed.
                int heightDiff = rootview.getRootView().getHeight() - rootview.getHeight();
                if (preHeight != heightDiff) {
                    preHeight = heightDiff;
                    if (video_edit_linear_player != null) {
                        if (heightDiff > minheight) {
                            video_edit_linear_player.setVisibility(View.GONE);
                            video_edit_view_bottom.setVisibility(View.GONE);
                        } else {
                            video_edit_linear_player.setVisibility(View.VISIBLE);
                            video_edit_view_bottom.setVisibility(View.VISIBLE);
                            video_edit_publish_dele.setVisibility(View.GONE);
                            video_edit_typevideo_edit.clearFocus();
                        }
                    }
                }
            }
        });

    }

    //发布成功，取到mood_id后调用的接口
    private void setShareContent(SHARE_MEDIA get_media) {

        // Builds the share from the caption, the poster's nickname, an image URL built from the
        // uploaded key in type_content and a detail URL built from mood_id.
        String content = video_edit_typevideo_edit.getText().toString();
        String ss0 = "";
        // Sharing needs the mood_id from a successful post; with none, only a failure toast is
        // shown.
        if (mood_id != null && !mood_id.equals("")) {
            if (content == null || content.equals("")) {
                ss0 = getString(R.string.funhere_sign);
            } else ss0 = content;
            ShareTools sha = new ShareTools(mController, getApplicationContext());
            sha.setShare_Media(get_media,
                    ss0,
                    getString(R.string.funhere_from) + MyLocalStorage.getInstance().getNickName(),
                    "http://media.example/" + type_content + "?imageView2/0/w/800/interlace/1",
                    "http://www.app.example/api/mood/mood_wall_detail?type=share&mood_id=" + mood_id);
        } else {
            Toast.makeText(this, "分享失败!", 0).show();
        }
    }

    /**
     * Sets all five share icons to their press drawable, the unselected look.
     */
    private void reset_other() {
        image_share_qq.setImageResource(R.drawable.qq_icon_press);
        image_share_qzone.setImageResource(R.drawable.qzone_icon_press);
        image_share_wechat.setImageResource(R.drawable.wechat_icon_press);
        image_share_friends.setImageResource(R.drawable.pengyouquan_icon_press);
        image_share_weibo.setImageResource(R.drawable.weibo_icon_press);
    }

    //使用七牛上传图片或者视频时获取路径后调用的接口
    String type_content = "";

    /**
     * Uploads the video file, then hands the returned storage key to doScene; lon and lat are
     * captured so the post uses the coordinates current when publish was pressed.
     */
    private void doscene_qiniu(final String lon, final String lat) {
        String upload_path = mPath;
        UploadManager uploadManager = new UploadManager(HttpAPI.qiniu_config);
        // Storage key is the user id followed by the current time in ms, for example id 42 at 1000
        // ms gives "421000".
        String key = String.valueOf(MyLocalStorage.getInstance().getUserid()) + System.currentTimeMillis();

        String token = MyLocalStorage.getInstance().getQiniu_token();

        // Without a stored upload token no upload is attempted: a toast is shown and the progress
        // indicator closed.
        if (token != null && !token.equals("")) {
            UpCompletionHandler qiniu_handler = new UpCompletionHandler() {

                @Override
                public void complete(String upload_key, ResponseInfo info, JSONObject response) {
                    // Stays "-1" unless a status segment is found in the response text.
                    String status_code = "-1";
                    Log.e("ResponseInfo", "arg1=" + info, HttpAPI.LOG_STATUS);
                    // 从响应信息文本中解析出status字段
                    String[] ss = info.toString().split(",");
                    // Splits the response text on commas and takes the text after the first colon
                    // of the last segment containing status; a segment "status:200" yields "200".
                    for (int i = 0; i < ss.length; i++) {
                        if (ss[i].contains("status")) {
                            int index = ss[i].indexOf(":");
                            status_code = ss[i].substring(index + 1, ss[i].length());
                        }
                    }

                    String key_path = "";
                    // Only status 200 goes on; any other code closes the progress indicator and
                    // shows the code in a toast.
                    if (status_code.equals("200")) {

                        try {
                            // Reads the key from the upload's JSON response; parse errors leave
                            // key_path empty, which ends in the failure branch below.
                            JsonElement je = new JsonParser().parse(response.toString());
                            JsonObject jo = je.getAsJsonObject();
                            if (jo.has("key")) {
                                key_path = jo.get("key").getAsString();
                            }
                            if (jo.has("hash")) {
                                String hash_ss = jo.get("hash").getAsString();
                                Log.i("rangelimitActivity", "hash_ss=" + hash_ss, HttpAPI.LOG_STATUS);
                            }
                        } catch (Exception e) {
                        }

                        // An empty key closes the progress indicator and reports the status.
                        if (key_path == null || key_path.equals("")) {
                            HideProgress();
                            Toast.makeText(PublishTypeVideoActivity.this, "上传失败！未获取到路径：" + status_code, Toast.LENGTH_LONG).show();
                        } else {
                            // The key is kept in type_content because both the post and the share
                            // URL need it.
                            type_content = key_path;
                            doScene(lon, lat);
                        }
                    } else {
                        HideProgress();
                        Toast.makeText(PublishTypeVideoActivity.this, "上传失败！错误代码：" + status_code, Toast.LENGTH_LONG).show();
                    }
                }
            };
            // Starts the upload; completion is delivered to qiniu_handler.
            uploadManager.put(upload_path, key, token, qiniu_handler, null);
        } else {
            Toast.makeText(this, getString(R.string.have_no_permission), Toast.LENGTH_SHORT).show();
            HideProgress();
        }
    }

    /**
     * Posts the mood with caption, location, mentions, topics and the uploaded key; the progress
     * indicator is closed on both success and error.
     */
    private void doScene(String geoLng, String geoLat) {
        //上传@用户,话题信息
        String at_str_json = HttpAPI.gson.toJson(uid_al);
        // The lists are sent as JSON arrays, for example ["7","9"]; an empty list gives [].
        String topic_info = HttpAPI.gson.toJson(topicid_al);

        // Besides the given coordinates, province, address, street_address and is_show_location
        // come from the latest fix or the location screen's reply.
        HttpAPI.request(HttpAPI.Urlapi_Get("/api/mood/release_mood", "song_name"),
                HttpAPI.map("content", video_edit_typevideo_edit.getText().toString(),
                        "type", "video",
                        "song_id", "",
                        "province", province,
                        "address", address,
                        "type_content", type_content,
                        "longitude", geoLng,
                        "latitude", geoLat,
                        "sign", "",
                        "is_show_location", is_show_location,
                        "street_address", street_address,
                        "at_users", at_str_json,
                        "topic_info", topic_info
                ),
                PublishSuccess_Data.class, new HttpAPI.Listener<PublishSuccess_Data>() {

                    @Override
                    public void onSuccess(PublishSuccess_Data data, String message) {
                        super.onSuccess(data, message);
                        HideProgress();
                        // mood_id is stored before sharing because setShareContent reads it from
                        // the field.
                        mood_id = data.mood_id;

                        Intent data_ss = new Intent();
                        data_ss.putExtra("mood_id", mood_id);
                        // Result code 100 with the new mood_id tells the caller the post was made.
                        setResult(100, data_ss);

                        // Maps the chosen share target to a share platform; with no target nothing
                        // is shared and the activity simply finishes.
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
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        HideProgress();
                        // Clearing mood_id keeps an old id from being shared after a failed post.
                        mood_id = "";
                    }
                }
        );
    }

    //定位相关设置
    String is_show_location = "0";
    /**
     * Id of the posted mood, set by doScene; empty means no post has succeeded yet.
     */
    String mood_id = "";
    private String province = "";
    private String address = "";
    /**
     * Coordinates as text, empty until a fix or the location screen fills them; the location
     * button checks for that.
     */
    private String longitude = "";
    private String latitude = "";
    private String street_address = "";

    /**
     * Handles the single fix: error code 0 fills the location fields and label, any other code or
     * a null result is only logged.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                Double geoLat = amapLocation.getLatitude();
                Double geoLng = amapLocation.getLongitude();
                // The label shows the full address; the same values are later sent with the post.
                publish_type_video_locationText.setText(amapLocation.getAddress());
                province = amapLocation.getProvince();
                address = amapLocation.getAddress();
                street_address = amapLocation.getRoad();
                // Coordinates are kept as text, for example 31.2 becomes "31.2", because they are
                // sent and passed in Intents as strings.
                longitude = String.valueOf(geoLng);
                latitude = String.valueOf(geoLat);
                //缓存经纬度
                MyLocalStorage.getInstance().setLongitude(longitude);
                // The fix is also cached in local storage for other screens.
                MyLocalStorage.getInstance().setLatitude(latitude);

            } else {
                Log.e("TestUnity1", "error信息=" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo(), HttpAPI.LOG_STATUS);
            }
        } else {
            Log.e("TestUnity2", "error信息arg0=null", HttpAPI.LOG_STATUS);
        }
    }

    /**
     * First forwards the result to the share SSO handler, then handles the replies of this
     * activity's own child screens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = mController.getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // Only replies to request code 105 that carry data are read; the result code says which
        // screen answered.
        if (requestCode == mRequestCode) {
            if (data != null) {
                switch (resultCode) {
                    case 106:
                        // Mentions: the list replaces uid_al and the label shows its size, for
                        // example three users give "@ 3"; an empty list restores the placeholder.
                        int num = data.getStringArrayListExtra("uid_al").size();
                        uid_al = data.getStringArrayListExtra("uid_al");
                        if (num == 0) {
                            publish_type_video_atText.setText("@某人");
                        } else {
                            publish_type_video_atText.setText("@ " + num);
                        }
                        break;
                    case 107:
                        // Topics: the ids replace topicid_al; the label shows "#" plus the size of
                        // topicid_al_ss, for example "#2", or the placeholder when no ids came
                        // back.
                        int num2 = data.getStringArrayListExtra("topicid_al").size();
                        topicid_al = data.getStringArrayListExtra("topicid_al");
                        topicid_al_ss = data.getStringArrayListExtra("topicid_al_ss");
                        if (num2 == 0) {
                            publish_type_video_huatiText.setText("#话题");
                        } else {
                            String ss = "#";
                            ss = ss + topicid_al_ss.size();
                            publish_type_video_huatiText.setText(ss);
                        }
                        break;
                    case 108:
                        // Location screen: its values replace all location fields, including
                        // is_show_location, and the label shows the chosen address.
                        province = data.getStringExtra("province");
                        address = data.getStringExtra("address");
                        street_address = data.getStringExtra("street_address");
                        longitude = data.getStringExtra("longitude");
                        latitude = data.getStringExtra("latitude");
                        is_show_location = data.getStringExtra("is_show_location");

                        publish_type_video_locationText.setText("" + address);

                        break;
                    default:
                        break;
                }
            }
        }
    }
}
