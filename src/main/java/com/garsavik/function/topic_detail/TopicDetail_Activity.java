/*
 * Lists a topic's posts in a paged ListView with pull-to-refresh and load-more on scroll, and
 * starts publishing into that topic. doScene loads the current page, guarded by STATUS; page 1
 * replaces the list while later pages append. The publish button blurs the screen and opens a
 * quick-publish chooser, whose result picks gallery, camera, video capture or search. The returned
 * media goes to a crop or video-publish screen under request code 99 with the topic id. When such
 * a screen returns result code 100 with data, the list reloads from page 1, and imageUri is kept
 * in the saved state so a camera result after recreation can still find its photo.
 */
package com.garsavik.function.topic_detail;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.faradaj.blurbehind.BlurBehind;
import com.faradaj.blurbehind.OnBlurCompleteListener;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.function.mooddetail.MoodwallDetail_Surround_Data;
import com.garsavik.function.publish.photo.ui.picture.CropActivity;
import com.garsavik.function.publish.video.PublishTypeVideoActivity;
import com.garsavik.function.publish_quickly.QuickPublish_Activity;
import com.garsavik.function.search.SearchActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.UtilTools;

import java.io.File;
import java.util.ArrayList;

/**
 * 话题正文列表
 * 
 */

public class TopicDetail_Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
	ImageView iv_left;
	TextView tv_right;
	TextView tv_title;
	
	String topic_id = "";
	
	/**
	 * Android API level; 19 (Android 4.4) and above uses a different helper to turn a picked
	 * content Uri into a file path.
	 */
	int version_code = 0;
	int page = 1;
	/**
	 * Set in doScene and cleared only by a callback for the current page, which stops the scroll
	 * listener from starting a second load meanwhile.
	 */
	int STATUS = 0;//0是没加载，1是在加载
	
	int screen_width;
	
	String s_title = "";
	
	/**
	 * Request codes for media pickers, numbered apart from the quick_p_type values 1 to 4 that the
	 * chooser returns.
	 */
	private static final int TAKE_SMALL_PICTURE = 2;//拍照
	private static final int CHOOSE_SMALL_PICTURE = 4;//选择本地
	private static final int CHOOSE_VIDEO_PATH = 5;//选择视频
	private static final int CASE_VIDEO = 6;//录制视频
	/**
	 * The chooser is started with request code 1 and reports a choice with result code 10.
	 */
	private static final int Blur_Request_Code = 1;
	private static final int Blur_Result_Code = 10;
	
	private static String IMAGE_FILE_LOCATION = "";// 图片地址初始化
	/**
	 * Camera output target, set just before the camera launches and read back in the
	 * TAKE_SMALL_PICTURE case.
	 */
	private Uri imageUri;// 图片输出路径Uri
	Intent intent;
	
	ListView topicdetail_list;
	TopicDetail_Adapter madapter;
	SwipeRefreshLayout topicdetail_refresh_view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topicdetail);
		// Restores the camera Uri when the activity was recreated while the camera was open.
		if(savedInstanceState != null){
			imageUri = savedInstanceState.getParcelable(IMAGE_URI);
		}
		
		topic_id = getIntent().getStringExtra("topic_id");
		
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Screen width in pixels, handed to the adapter.
		screen_width = wm.getDefaultDisplay().getWidth();
		version_code = UtilTools.getAndroidSDKVersion();
		initview();
		initrefresh();
		doScene();
	}
	
	private void initview(){
		
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(onclick);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setOnClickListener(onclick);
		tv_right.setText("发布");
		tv_title = (TextView) findViewById(R.id.tv_title);
		topicdetail_refresh_view = (SwipeRefreshLayout) findViewById(R.id.topicdetail_refresh_view);
		topicdetail_list = (ListView) findViewById(R.id.topicdetail_list);
		madapter = new TopicDetail_Adapter(this, screen_width,-1);
		topicdetail_list.setAdapter(madapter);
		
		topicdetail_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState){
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// With 20 rows, the next page loads when scrolling stops with row 17 or
						// a later one as the last visible one.
						if(topicdetail_list.getLastVisiblePosition() >= topicdetail_list.getCount()-3&&STATUS ==0){
							// page is advanced before the request; doScene's callbacks step it
							// back if that page fails or comes back empty.
							page++;
							doScene();
						}
						break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	private void initrefresh(){
		topicdetail_refresh_view = (SwipeRefreshLayout) findViewById(R.id.topicdetail_refresh_view);
		topicdetail_refresh_view.setColorSchemeResources(R.color.blue_new,R.color.red2,R.color.greentz,R.color.orange2);
		topicdetail_refresh_view.setOnRefreshListener(this);
	}

	@Override
	public void onRefresh() {
		// Resetting page makes any in-flight reply for a later page stale, so its callbacks return
		// early.
		page = 1;
		doScene();
	}

	private void doScene(){
		
		String lat = MyLocalStorage.getInstance().getLatitude();
		String lng = MyLocalStorage.getInstance().getLongitude();

		STATUS = 1;
		// The callbacks ignore a reply whose page no longer matches the current one.
		final int req_page = page;
		// E.g. topic 7, page 2 gives ...&topic_id=7&p=2, with latitude and longitude taken from
		// local storage.
		HttpAPI.request("/api/topic/nr_list"+"?lng="+lng+"&lat="+lat+"&topic_id="+topic_id+"&p="+page,null, MoodwallDetail_Surround_Data.class,new HttpAPI.Listener<MoodwallDetail_Surround_Data>() {
			
			@Override
			public void onSuccess(MoodwallDetail_Surround_Data data,String message) {
				super.onSuccess(data, message);
				// A stale reply returns before touching STATUS; the newer request that replaced it
				// clears the flag.
				if(req_page != page) return;
				STATUS= 0;
				
				s_title = data.topic_title;
				tv_title.setText(s_title);
				
				ArrayList<MoodwallDetail_Surround_Data.tag_list> objects = new ArrayList<MoodwallDetail_Surround_Data.tag_list>();
				objects.addAll(data.tag_list);
				// Page 1 stops the refresh spinner, scrolls to the top and replaces the rows.
				if(page == 1){
					topicdetail_refresh_view.setRefreshing(false);
					topicdetail_list.smoothScrollToPosition(0);
					madapter.SetItems(objects);
				}else{
					if(objects.size()==0){
						// An empty later page steps back, e.g. an empty page 3 leaves page at 2,
						// so the next scroll to the end asks for page 3 again.
						page--;
					}
					madapter.AddItems(objects);
				}
			}
			
			@Override
			public void onError(int code, String message) {
				super.onError(code, message);
				if(req_page != page) return;
				STATUS= 0;
				if(page == 1){
					topicdetail_refresh_view.setRefreshing(false);
				}else{
					// A failed later page steps back the same way so it is retried; a failed page
					// 1 only stops the spinner and keeps the old rows.
					page--;
				}
			}
		});
	}
	

	View.OnClickListener onclick = new View.OnClickListener() {
		
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
				case R.id.iv_left:
					finish();
					break;
				case R.id.tv_right:
					// The blurred snapshot is taken first; the chooser opens only when the blur
					// completes, with the topic title as an extra and no transition animation.
					BlurBehind.getInstance().execute(TopicDetail_Activity.this,new OnBlurCompleteListener() {
						
						@Override
						public void onBlurComplete() {
							Intent intent = new Intent(TopicDetail_Activity.this,QuickPublish_Activity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							intent.putExtra("s_title", s_title);
							startActivityForResult(intent,Blur_Request_Code);
						}
					});
					break;
			}
		}
	};
	
	String file_name = "";
	Intent start_intent = null;
	final int requestCode_list = 200;
	
	/**
	 * Bundle key for imageUri, also used as the extra name for the Uri handed to CropActivity.
	 */
	String IMAGE_URI = "iamge_uri";
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(IMAGE_URI, imageUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {//图片设置
			switch (requestCode) {
			case TAKE_SMALL_PICTURE:// 相机
				// 跳转到裁剪
				file_name = UtilTools.imageUriToPath(imageUri, this);
				start_intent = new Intent(TopicDetail_Activity.this, CropActivity.class);
				start_intent.putExtra(IMAGE_URI, imageUri);
				start_intent.putExtra("path", file_name);
				start_intent.putExtra("is_topic",true);
				start_intent.putExtra("topic_id",topic_id);
				startActivityForResult(start_intent, 99);
				break;
			case CHOOSE_SMALL_PICTURE:// 图库
				if (data != null) {
					// At API 19 and above a different helper resolves the picked Uri to a path.
					if(version_code>=19){
						file_name = UtilTools.getPath_for_more4_4(this, data.getData());
					}else{
						file_name = UtilTools.imageUriToPath(data.getData(), this);
					}
					
					// 跳转到裁剪
					start_intent = new Intent(TopicDetail_Activity.this, CropActivity.class);
					start_intent.putExtra(IMAGE_URI, data.getData());
					start_intent.putExtra("path", file_name);
					start_intent.putExtra("is_topic",true);
					start_intent.putExtra("topic_id",topic_id);
					startActivityForResult(start_intent, 99);

				}
				break;
			case CHOOSE_VIDEO_PATH://视频选择
				if(data!=null){
					if(version_code>=19){
						file_name = UtilTools.getPath_for_more4_4(this, data.getData());
					}else{
						file_name = UtilTools.imageUriToPath(data.getData(), this);
					}
					start_intent = new Intent(TopicDetail_Activity.this,PublishTypeVideoActivity.class);
					start_intent.putExtra("path", file_name);
					start_intent.putExtra("is_topic", true);
					start_intent.putExtra("topic_id",topic_id);
					startActivityForResult(start_intent,99);
				}
				break;
			case CASE_VIDEO://拍摄视频
				if(data!=null){
					 Uri uri = data.getData();
	                    // The recorded video's content Uri is queried and its "_data" column read
	                    // as the file path; if no row comes back a toast is shown instead.
	                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
	                    if(cursor != null && cursor.moveToNext()){
	                    	    String filePath = cursor.getString(cursor.getColumnIndex("_data"));
	                    	    start_intent = new Intent(TopicDetail_Activity.this,PublishTypeVideoActivity.class);
	                    	    start_intent.putExtra("path", filePath);
	                    	    start_intent.putExtra("is_topic", true);
	                    		start_intent.putExtra("topic_id",topic_id);
	                    		startActivityForResult(start_intent,99);
	                    }else{
	                    	Toast.makeText(TopicDetail_Activity.this, "未获取到视频", Toast.LENGTH_SHORT).show();
	                    }
	                    // The cursor is closed in both branches after its value has been read.
	                    if(cursor != null) cursor.close();
				}
				
				
				break;
			default:
				break;
			}
		}
		// Only the request-99 screens (crop, video publish, search) trigger a reload, and only
		// when they return result 100 with non-null data.
		if(resultCode==100){
			if(requestCode == 99){
				if(data == null)return;
				page = 1;
				doScene();
			}
		}
		
		if(requestCode == Blur_Request_Code&&resultCode == Blur_Result_Code){
			if(data == null) return;
			// A missing extra gives 0, which matches no case, so nothing opens.
			int quick_p_type = data.getIntExtra("quick_p_type", 0);
			switch(quick_p_type){
			case 1://图库
				intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(intent, CHOOSE_SMALL_PICTURE);
				break;
			case 2://拍照
				try {
					// 创建sdcard目录（不标准的错误处理方法）
					File sdcardDir = null;
					String path = null;
					// 判断sd卡是否存在
					boolean sdcardExist = Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED);
					if (sdcardExist) {
						// 获取根目录
						path = Environment.getExternalStorageDirectory().getAbsolutePath();
					} else {
						path = getFilesDir().getAbsolutePath();
					}
					// Creates the photo folder if absent; any exception is caught and the camera
					// is still launched.
					if (!TextUtils.isEmpty(path)) {
						String tempPath = path + File.separator + "/DCIM/Camera/" + "FunHerePhoto";
						sdcardDir = new File(tempPath);
						if (!sdcardDir.exists()) {
							sdcardDir.mkdirs();
						}
					}
				} catch (Exception e) {

				}
				// The current time in milliseconds makes each photo's file name distinct.
				IMAGE_FILE_LOCATION = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + "FunHerePhoto" + "/" +"FunHereImage" + System.currentTimeMillis()
						+ ".jpg";// 照片保存路径
				imageUri = Uri.parse(IMAGE_FILE_LOCATION);

				// 指定开启系统相机的Action
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, TAKE_SMALL_PICTURE);
				break;
			case 3://视频录制
				// Recording is capped at 15 seconds, low quality and 1024 × 1024 = 1,048,576
				// bytes.
				intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);//限制15秒，秒是单位
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,0); //视频质量，0或1
				intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024L);//限制文件大小
				startActivityForResult(intent, CASE_VIDEO);
				break;
			case 4:
				// Search is opened under request 99 with the topic id, so a result 100 from it
				// also reloads the list.
				intent = new Intent(TopicDetail_Activity.this,SearchActivity.class);
				intent.putExtra("is_topic", true);
				intent.putExtra("topic_id",topic_id);
				startActivityForResult(intent, 99);
				break;
			}
		}
		
	}	
	
}
