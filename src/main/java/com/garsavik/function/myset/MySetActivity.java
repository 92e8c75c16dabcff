/*
 * Shows the user's profile settings screen, with nickname, signature and avatar read from
 * MyLocalStorage; tapping a row opens the matching edit screen. To change the avatar, the user
 * picks the camera or gallery through startActivityForResult, and onActivityResult turns the
 * result into a file path and a compressed bitmap. do_postdata then uploads that file with the
 * stored upload token, and do_publish sends the returned key to the server before saving it
 * locally and showing the bitmap. These steps pass file_name and bitmap between them as shared
 * fields, so each must be set before the next step runs. onResume runs initview again so that
 * values changed in child screens show on return.
 */
package com.garsavik.function.myset;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kogitune.activity_transition.ExitActivityTransition;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.garsavik.base.BaseActivity;
import com.garsavik.base.Base_Data;
import com.garsavik.function.R;
import com.garsavik.function.changemynote.ChangeMyNoteActivity;
import com.garsavik.function.changenickname.ChangeNicknameActivity;
import com.garsavik.function.changepassword.ChangePassWordActivity;
import com.garsavik.function.changephone.ChangePhoneActivity;
import com.garsavik.function.changesex.ChangeSexActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.UtilTools;
import com.garsavik.tools.img.ImageManager;
import com.garsavik.tools.model.CircleImageView;

import org.json.JSONObject;

/**
 * 
 * 我的设置页面
 */
public class MySetActivity extends BaseActivity {
	TextView tv_title,my_set_mynote,my_set_changeuname;
	TextView tv_right,tv_change_camera,tv_change_photo,tv_change_cancle;
	CircleImageView tv_set_changicon;
	/**
	 * Reused for every navigation and holds only the most recently built intent.
	 */
	Intent intent = null;
	LinearLayout linear_the_board;
	/**
	 * Kept so that onResume can pass the creation bundle back into initview.
	 */
	Bundle savedbundle;
	RelativeLayout rela_set_avatar,rela_set_mynote,rela_set_nickname,rela_set_phone,rela_set_password,rela_set_sex;
	ExitActivityTransition exitTransition;
	/**
	 * The SDK level, read in initview and used to choose how a gallery result is turned into a
	 * file path.
	 */
	int version_code = 0;
	/**
	 * One listener serves every clickable view and branches on its id. A new row therefore needs
	 * both a case here and a setOnClickListener call in initview.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// 跳到昵称修改页面
				case R.id.rela_set_avatar:
				case R.id.my_set_changeuname:
				case R.id.rela_set_nickname:
					intent = new Intent(MySetActivity.this,ChangeNicknameActivity.class);
					MySetActivity.this.startActivity(intent);
					break;
				// 相机.相册头像点击处理
				case R.id.tv_set_changicon:
				case R.id.linear_the_board:
				case R.id.tv_change_cancle:
					// The avatar, the board's backdrop and its cancel button all toggle the
					// chooser board between shown and hidden.
					if (linear_the_board.isShown()) {
						linear_the_board.setVisibility(View.GONE);
					} else {
						linear_the_board.setVisibility(View.VISIBLE);
					}
					break;
				// 跳转签名修改页面
				case R.id.my_set_mynote:
				case R.id.rela_set_mynote:
					intent = new Intent(MySetActivity.this, ChangeMyNoteActivity.class);
					intent.putExtra("mynote", MyLocalStorage.getInstance().getSignature());
					MySetActivity.this.startActivity(intent);
					break;
					// 跳转性别修改页面
				case R.id.rela_set_sex:
					intent = new Intent(MySetActivity.this,ChangeSexActivity.class);
					MySetActivity.this.startActivity(intent);
					break;
				case R.id.rela_set_password:
					intent=new Intent(MySetActivity.this, ChangePassWordActivity.class);
					MySetActivity.this.startActivity(intent);
					break;
				case R.id.rela_set_phone:
					intent=new Intent(MySetActivity.this, ChangePhoneActivity.class);
					MySetActivity.this.startActivity(intent);
					break;
				// 调用系统相机拍照
				case R.id.tv_change_camera:
					// Hides the chooser first. The camera is told to write the full image to
					// imageUri, which onActivityResult later reads back.
					linear_the_board.setVisibility(View.GONE);
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent,
							TAKE_SMALL_PICTURE);
					break;
				// 调用系统相册
				case R.id.tv_change_photo:
					linear_the_board.setVisibility(View.GONE);
					intent = new Intent(Intent.ACTION_GET_CONTENT, null);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					startActivityForResult(intent, CHOOSE_SMALL_PICTURE);
					break;

				default:
					break;
			}
		}
	};
	
	/**
	 * Request codes that onActivityResult matches to tell a camera result from a gallery result.
	 */
	private static final int TAKE_SMALL_PICTURE = 2;
	private static final int CHOOSE_SMALL_PICTURE = 6;
	/**
	 * Built in onCreate as a file URI on external storage. Because it is static, every instance
	 * shares the same path.
	 */
	private static String IMAGE_FILE_LOCATION;
	private Uri imageUri;// to store the big bitmap  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myset_activity);
		savedbundle = savedInstanceState;
		// Computed before initview so that imageUri is ready by the time a camera tap passes it to
		// the capture intent.
		IMAGE_FILE_LOCATION = "file://"
				+ android.os.Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/WarmImage.jpg";
		imageUri = Uri.parse(IMAGE_FILE_LOCATION);
		initview(savedInstanceState);
		init_baseactivity_view();
	}
	@SuppressLint("ResourceAsColor")
	private void initview(Bundle savedInstanceState) {
		version_code = UtilTools.getAndroidSDKVersion();
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("个人设置");
		tv_right = (TextView)findViewById(R.id.tv_right);
		tv_right.setOnClickListener(onclick);
		tv_right.setText("");
		
		linear_the_board = (LinearLayout)findViewById(R.id.linear_the_board);
		linear_the_board.setOnClickListener(onclick);
		
		tv_change_camera = (TextView)findViewById(R.id.tv_change_camera);
		tv_change_camera.setOnClickListener(onclick);
		
		tv_change_photo = (TextView)findViewById(R.id.tv_change_photo);
		tv_change_photo.setOnClickListener(onclick);
		
		tv_change_cancle = (TextView)findViewById(R.id.tv_change_cancle);
		tv_change_cancle.setOnClickListener(onclick);
		
		tv_set_changicon = (CircleImageView)findViewById(R.id.tv_set_changicon);
		tv_set_changicon.setOnClickListener(onclick);
		
		my_set_changeuname = (TextView)findViewById(R.id.my_set_changeuname);
		my_set_changeuname.setOnClickListener(onclick);
		my_set_changeuname.setText(MyLocalStorage.getInstance().getNickName());

		// The avatar URL is built from the stored image key. After a successful change, do_publish
		// stores the new key, so the next initview loads the new avatar.
		ImageLoader.getInstance().displayImage("http://cdn.example/"+ MyLocalStorage.getInstance().getUserImage()+"?imageMogr2/thumbnail/400x400", tv_set_changicon,ImageManager.getInstance().GetNullDisplayImageOptions());

		my_set_mynote = (TextView)findViewById(R.id.my_set_mynote);
		my_set_mynote.setText(MyLocalStorage.getInstance().getSignature());
		my_set_mynote.setOnClickListener(onclick);
		
		rela_set_avatar = (RelativeLayout)findViewById(R.id.rela_set_avatar);
		rela_set_avatar.setOnClickListener(onclick);
		
		rela_set_sex = (RelativeLayout)findViewById(R.id.rela_set_sex);
		rela_set_sex.setOnClickListener(onclick);
		
		rela_set_nickname = (RelativeLayout)findViewById(R.id.rela_set_nickname);
		rela_set_nickname.setOnClickListener(onclick);

		rela_set_mynote = (RelativeLayout)findViewById(R.id.rela_set_mynote);
		rela_set_mynote.setOnClickListener(onclick);
		
		rela_set_phone = (RelativeLayout)findViewById(R.id.rela_set_phone);
		rela_set_phone.setOnClickListener(onclick);
		
		rela_set_password = (RelativeLayout)findViewById(R.id.rela_set_password);
		rela_set_password.setOnClickListener(onclick);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-runs the whole setup so that nickname, signature and avatar reflect anything saved by
		// the edit screens; the listeners are simply set again.
		initview(savedbundle);
	}
	
	String file_name = "";
	
	Bitmap bitmap;
	/**
	 * Checks file_name and the stored upload token first; if either is missing it shows a toast
	 * and returns before any progress dialog opens. The upload passes a null key and takes the
	 * stored key from the response body, which is what do_publish sends.
	 */
	private void do_postdata(){
		if (file_name == null || file_name.equals("") || file_name=="") {
			Toast.makeText(this, "未读取到图片", Toast.LENGTH_SHORT).show();
			return;
		}
		String key = null;
		String token = MyLocalStorage.getInstance().getQiniu_token();
		if(token == null || token.equals("")){
			Toast.makeText(this, "身份验证失败!", Toast.LENGTH_SHORT).show();
			return;
		}
		// From here on, every path through the callback ends in HideProgress.
		ShowRunning("", this);
		UploadManager uploadManager = new UploadManager(HttpAPI.qiniu_config);
		uploadManager.put(file_name, key, token, new UpCompletionHandler() {

			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				// Stays -1 if no status segment is found, which is treated as a failure.
				String status_code = "-1";

				// The status is read from the response info's text. The text is split on commas,
				// and for a segment containing "status" everything after its first colon is kept,
				// so a segment status:200 yields 200. If several segments match, the last one
				// wins.
				String[] messages = info.toString().split(",");

				for (int i = 0; i < messages.length; i++) {
					if (messages[i].contains("status")) {
						int a = messages[i].indexOf(":");

						status_code = messages[i].substring(a + 1, messages[i].length());
					}
				}
				String key_path = "";
				// Only a status of exactly "200" goes on to read the key from the JSON body; any
				// other status is shown in a toast.
				if (status_code.equals("200")) {
					try{
						JsonElement je = new JsonParser().parse(response.toString());
						JsonObject jo = je.getAsJsonObject();
						if(jo.has("key")){
							key_path =  jo.get("key").getAsString();
						}
						if(jo.has("hash")){
							jo.get("hash").getAsString();
						}
					}catch(Exception e){
						HideProgress();
					}
					// A missing or empty key ends the flow with the dialog hidden. Only a
					// non-empty key reaches do_publish.
					if(key_path== null || key_path.equals("")){
						HideProgress();
					}else{
						do_publish(key_path);
					}
				} else {
					HideProgress();
					Toast.makeText(MySetActivity.this, "上传失败！错误代码：" + status_code, Toast.LENGTH_SHORT).show();
				}
			}
		}, null);

	}
	
	/**
	 * Sends the username and the uploaded key to the avatar endpoint. Only on success is the key
	 * saved to local storage and the already decoded bitmap shown, so a failure leaves the old
	 * avatar in place.
	 */
	private void do_publish(final String key){
		HttpAPI.request("/api/user/upt_headimg", HttpAPI.map("username", MyLocalStorage.getInstance().getUsername(), "img", key),Base_Data.class,new HttpAPI.Listener<Base_Data>() {
			@Override
			public void onSuccess(final Base_Data data, String retMsg) {
				super.onSuccess(data, retMsg);
				HideProgress();
				Toast.makeText(MySetActivity.this, "更换成功!", Toast.LENGTH_SHORT).show();
				MyLocalStorage.getInstance().setUserImage(key);
				tv_set_changicon.setImageBitmap(bitmap);
			}

			@Override
			public void onError(final int errorNo, String strMsg) {
				super.onError(errorNo, strMsg);
				HideProgress();
				// Error 100 logs the user out before the message is shown.
				if(errorNo==100){
					logut();
            	}
				Toast.makeText(MySetActivity.this, strMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any earlier bitmap is detached from the view before it is recycled, so the view never
		// draws a recycled bitmap. This happens before the result code is checked.
		if(bitmap!=null){
			tv_set_changicon.setImageDrawable(null);
			bitmap.recycle();
			bitmap = null;
		}
		// A result other than RESULT_OK stops here with file_name unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_SMALL_PICTURE:
			file_name = UtilTools.imageUriToPath(imageUri,this);
			bitmap = UtilTools.setCompressImage(file_name);
			// Uploads only when compression produced a live bitmap, because do_publish later shows
			// this same bitmap.
			if(bitmap!=null && !bitmap.isRecycled()){
				do_postdata();
			}
			break;
		case CHOOSE_SMALL_PICTURE:
			if (data != null) {
				// From SDK 19 up, gallery URIs are resolved by getPath_for_more4_4; below that,
				// imageUriToPath is used.
				if(version_code>=19//如果当前版本不低于4.4，两个版本分开解析图片
						){
					file_name = UtilTools.getPath_for_more4_4(this,data.getData());
				}else{
					file_name = UtilTools.imageUriToPath(data.getData(),this);
				}
				bitmap = UtilTools.setCompressImage(file_name);
				if(bitmap!=null && !bitmap.isRecycled()){
					do_postdata();
				}
			}
			break;
		default:
			break;
		}
	}
}

}
