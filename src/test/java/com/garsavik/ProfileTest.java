/*
 * Exercises the profile hub and the settings screens reached from the personal centre. Each test
 * starts from a new user who has logged in through the app in hub(). Edits made on screen are
 * checked against the server's user centre, login and push endpoints, and against local storage.
 * For the avatar tests, a MediaStoreProvider registered before each test maps content uris to JPEG
 * files the test writes, and the camera's or gallery's result goes back to the hub through the
 * shadow's receiveResult. Outside screens never run: systemScreen returns the intent the app asked
 * for.
 */
package com.garsavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChatManager;
import com.garsavik.function.R;
import com.garsavik.function.aboutUs.AboutUsActivity;
import com.garsavik.function.changemynote.ChangeMyNoteActivity;
import com.garsavik.function.changenickname.ChangeNicknameActivity;
import com.garsavik.function.changepassword.ChangePassWordActivity;
import com.garsavik.function.changephone.ChangePhoneActivity;
import com.garsavik.function.changephone.ChangePhoneSure_Activity;
import com.garsavik.function.changesex.ChangeSexActivity;
import com.garsavik.function.feedback.FeedbackActivity;
import com.garsavik.function.main.Main_activity;
import com.garsavik.function.myset.MySetActivity;
import com.garsavik.function.systemset.SystemSetActivity;
import com.garsavik.function.systemset.clearCache.ClearCacheActivity;
import com.garsavik.function.systemset.notific.SetNotifactionActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ProfileTest extends AppTest {
	/**
	 * A new provider per test, so its uris count from 1 each time.
	 */
	MediaStoreProvider media;

	@Before
	public void deviceMediaStore() {
		// Registered under MediaStore's authority, so queries the app makes there reach this
		// provider.
		media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	@Test
	public void theHubShowsTheProfileAndAnAvatarFromTheCameraIsUploadedAndShown() throws Exception {
		AppDriver app = hub();
		MySetActivity hub = app.current(MySetActivity.class);
		assertEquals(MyLocalStorage.getInstance().getNickName(), app.text("my_set_changeuname"));
		assertEquals("有点暖", app.text("my_set_mynote"));
		app.tap("tv_set_changicon");
		// The camera intent's EXTRA_OUTPUT must be a uri this provider handed out, or path()
		// fails. The test writes the photo to that file, then answers RESULT_OK.
		Intent camera = systemScreen(app, "tv_change_camera");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		writeJpeg(media.path(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT)), Color.RED);
		shadowOf(hub).receiveResult(camera, Activity.RESULT_OK, null);
		app.until(() -> "更换成功!".equals(ShadowToast.getTextOfLatestToast()));
		String key = MyLocalStorage.getInstance().getUserImage();
		// The uploaded file now exists on the test server under the key saved locally, and the
		// user centre names the same key.
		assertTrue(server.file(key).length > 0);
		assertEquals(key, center().get("user_img").getAsString());
		Bitmap shown = ((BitmapDrawable) ((ImageView) app.view("tv_set_changicon")).getDrawable()).getBitmap();
		// The hub's icon holds the uploaded photo scaled down to 500 px wide.
		assertEquals(500, shown.getWidth());
		// The personal centre's avatar must load red too; tapping it reopens the hub, whose icon
		// loads from the server again.
		app.back().until(() -> showsRed(app, "personal_userimage"));
		app.tap("personal_userimage").waitFor(MySetActivity.class);
		app.until(() -> showsRed(app, "tv_set_changicon"));
	}

	/** The image view shows a picture loaded from the server, red as the uploaded one, not its placeholder. */
	private static boolean showsRed(AppDriver app, String id) {
		Drawable drawable = ((ImageView) app.view(id)).getDrawable();
		if (!(drawable instanceof BitmapDrawable)) return false;
		Bitmap shown = ((BitmapDrawable) drawable).getBitmap();
		// Checks the centre pixel against thresholds, because JPEG compression shifts the colour
		// slightly from pure red.
		int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		return Color.red(pixel) > 200 && Color.green(pixel) < 50;
	}

	@Test
	public void aGalleryPictureIsUploadedTooButNotWithoutAnUploadToken() throws Exception {
		AppDriver app = hub();
		MySetActivity hub = app.current(MySetActivity.class);
		// Written to the app's external files directory and then registered with the provider, so
		// the picked intent carries a content uri.
		String picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "picked.jpg").getPath();
		writeJpeg(picture, Color.BLUE);
		Intent picked = new Intent().setData(media.add(picture));
		// With an empty upload token, the first gallery result stops at an authentication toast. A
		// new token from the server lets the same result go through.
		MyLocalStorage.getInstance().setQiniu_token("");
		app.tap("tv_set_changicon");
		Intent gallery = systemScreen(app, "tv_change_photo");
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(hub).receiveResult(gallery, Activity.RESULT_OK, picked);
		assertEquals("身份验证失败!", ShadowToast.getTextOfLatestToast());
		MyLocalStorage.getInstance().setQiniu_token(answerData("/api/qiniu/create_token", null).get("qiniu_token").getAsString());
		shadowOf(hub).receiveResult(gallery, Activity.RESULT_OK, picked);
		app.until(() -> "更换成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.file(center().get("user_img").getAsString()).length > 0);
	}

	@Test
	public void nicknameSignatureSexAndPasswordAreChangedOnTheServer() {
		AppDriver app = hub();
		app.tap("rela_set_nickname").waitFor(ChangeNicknameActivity.class);
		app.type("changenick_edittext", "小暖").tap("tv_right").waitFor(MySetActivity.class);
		app.tap("rela_set_mynote").waitFor(ChangeMyNoteActivity.class);
		app.type("changemynote_edit", "晴天").tap("tv_right").waitFor(MySetActivity.class);
		app.tap("rela_set_sex").waitFor(ChangeSexActivity.class);
		app.tap("sex_radio_girl").tap("tv_right").waitFor(MySetActivity.class);
		assertEquals("小暖", app.text("my_set_changeuname"));
		assertEquals("晴天", app.text("my_set_mynote"));
		JsonObject me = center();
		assertEquals("小暖", me.get("nickname").getAsString());
		assertEquals("晴天", me.get("signature").getAsString());
		// Choosing girl is stored on the server as sex 0.
		assertEquals("0", me.get("sex").getAsString());
		app.tap("rela_set_password").waitFor(ChangePassWordActivity.class);
		app.type("edit_old_password", PASSWORD).type("edit_new_password", "newpass").type("edit_new_password_again", "newpass");
		app.tap("tv_right").waitFor(MySetActivity.class);
		// Status 1 means the new password now logs in.
		assertEquals(1, answer("/api/user/login", null, "username", MyLocalStorage.getInstance().getPhone(), "password", "newpass").get("status").getAsInt());
	}

	@Test
	public void theEditsRefuseWhatTheirRulesForbid() {
		AppDriver app = hub();
		app.tap("rela_set_nickname").waitFor(ChangeNicknameActivity.class);
		app.type("changenick_edittext", "一二三四五六七八九");
		// Nine characters are typed but eight are kept, with a toast about the limit.
		assertEquals("一二三四五六七八", app.text("changenick_edittext"));
		assertEquals("最多输入8个文字", ShadowToast.getTextOfLatestToast());
		// A single space counts as no nickname.
		app.type("changenick_edittext", " ").tap("tv_right");
		assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
		app.tap("iv_left").waitFor(MySetActivity.class);
		// With the stored sex cleared, saving without tapping a choice is refused.
		MyLocalStorage.getInstance().setSex("");
		app.tap("rela_set_sex").waitFor(ChangeSexActivity.class);
		app.tap("tv_right");
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
		app.tap("iv_left").waitFor(MySetActivity.class);
		app.tap("rela_set_password").waitFor(ChangePassWordActivity.class);
		// The checks come in order: the new password's length, then an empty old password, then a
		// mismatch between the two new ones, and only then the server.
		app.type("edit_new_password", "short").tap("tv_right");
		assertEquals("密码至少6个字符!", ShadowToast.getTextOfLatestToast());
		// The old password is still empty, so this is refused as bad input.
		app.type("edit_new_password", "newpass").type("edit_new_password_again", "newpass").tap("tv_right");
		assertEquals("您的输入有误", ShadowToast.getTextOfLatestToast());
		app.type("edit_old_password", "wrong1").type("edit_new_password_again", "newpas2").tap("tv_right");
		assertEquals("两次输入不一致", ShadowToast.getTextOfLatestToast());
		// Every local check passes now; only the server rejects the wrong old password, and the
		// screen stays open.
		app.type("edit_new_password_again", "newpass").tap("tv_right");
		app.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(app.current() instanceof ChangePassWordActivity);
	}

	@Test
	public void theNewBoundPhoneLogsInAndBothScreensClose() {
		AppDriver app = hub();
		String old = MyLocalStorage.getInstance().getPhone(), phone = newPhone();
		app.tap("rela_set_phone").waitFor(ChangePhoneActivity.class);
		ChangePhoneSure_Activity codeScreen = app.type("edit_changephone", phone).tap("tv_right").waitFor(ChangePhoneSure_Activity.class);
		// Uses the code the test server last sent to the new number, together with the current
		// password.
		app.type("edit_code", server.lastCode(phone)).type("changephone_edit_password", PASSWORD).tap("tv_right");
		app.waitFor(MySetActivity.class);
		assertEquals(phone, MyLocalStorage.getInstance().getPhone());
		assertEquals(1, answer("/api/user/login", null, "username", phone, "password", PASSWORD).get("status").getAsInt());
		// Status 0: the old number no longer logs in.
		assertEquals(0, answer("/api/user/login", null, "username", old, "password", PASSWORD).get("status").getAsInt());
		endCountdown(codeScreen);
	}

	@Test
	public void changingThePhoneRefusesABadNumberAMissingCodeAndAWrongPassword() {
		AppDriver app = hub();
		String phone = newPhone();
		app.tap("rela_set_phone").waitFor(ChangePhoneActivity.class);
		// Seven digits fail the number check. toast() is used here because it also reads the app's
		// own toast layout.
		app.type("edit_changephone", "1234567").tap("tv_right");
		assertEquals("请输入正确的手机号码", toast());
		ChangePhoneSure_Activity codeScreen = app.type("edit_changephone", phone).tap("tv_right").waitFor(ChangePhoneSure_Activity.class);
		// With no code entered, this is refused as bad input.
		app.type("changephone_edit_password", PASSWORD).tap("tv_right");
		assertEquals("您的输入有误", ShadowToast.getTextOfLatestToast());
		app.type("edit_code", server.lastCode(phone)).type("changephone_edit_password", "wrong1").tap("tv_right");
		app.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(app.current() instanceof ChangePhoneSure_Activity);
		// A wrong password leaves the new number unbound, so it cannot log in.
		assertEquals(0, answer("/api/user/login", null, "username", phone, "password", PASSWORD).get("status").getAsInt());
		endCountdown(codeScreen);
	}

	@Test
	public void feedbackReachesTheServerAndAboutShowsTheVersionAndOpensItsLinks() {
		AppDriver app = hub();
		app.tap("iv_left").waitFor(Main_activity.class);
		app.tap("rela_frag_preson_feedback").waitFor(FeedbackActivity.class);
		app.type("feedback_edit", "  ").tap("tv_right");
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		app.type("feedback_edit", "很好用").tap("tv_right").waitFor(Main_activity.class);
		assertEquals("感谢您的反馈!", ShadowToast.getTextOfLatestToast());
		// Reads the test server's feedbacks list by reflection; index 1 of the last entry is the
		// text.
		List<String[]> feedbacks = ReflectionHelpers.getField(server, "feedbacks");
		assertEquals("很好用", feedbacks.get(feedbacks.size() - 1)[1]);
		app.tap("rela_frag_preson_about").waitFor(AboutUsActivity.class);
		assertEquals("V2.5.0", app.text("aboutus_beat"));
		// Each link asks for ACTION_VIEW on an http uri, and the browser is never launched.
		for (String link : new String[] { "our_web", "our_sina", "our_baidu" }) {
			Intent web = systemScreen(app, link);
			assertEquals(Intent.ACTION_VIEW, web.getAction());
			assertEquals("http", web.getData().getScheme());
		}
	}

	@Test
	public void systemSettingsSwitchPrivacySoundAndVibrateAndCheckTheVersion() {
		AppDriver app = hub();
		app.tap("iv_left").waitFor(Main_activity.class);
		app.tap("rela_frag_preson_set").waitFor(SystemSetActivity.class);
		HXSDKModel model = HXSDKHelper.getInstance().getModel();
		// Location starts shown at 0. Flipping the stealth switch stores 1, and sound and vibrate
		// both end up off in the chat SDK's model.
		assertEquals("0", MyLocalStorage.getInstance().getIs_show_location());
		flip(app, "SwitchButton_yinshen");
		flip(app, "SwitchButton_sound");
		flip(app, "SwitchButton_Vibrate");
		app.until(() -> "1".equals(MyLocalStorage.getInstance().getIs_show_location()));
		assertFalse(model.getSettingMsgSound() || model.getSettingMsgVibrate());
		app.tap("rela_sysset_version").until(() -> ("当前已是最新版本,版本号：2.5.0").equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void notificationSwitchesAreSavedOnTheServerAndReadBack() {
		AppDriver app = hub();
		String token = MyLocalStorage.getInstance().getToken();
		app.tap("iv_left").waitFor(Main_activity.class);
		app.tap("rela_frag_preson_set").waitFor(SystemSetActivity.class);
		app.tap("rela_sysset_notification").waitFor(SetNotifactionActivity.class);
		app.until(AppDriver::everyRequestAnswered); // the screen's read of the switches came before they are flipped
		flip(app, "switchButton_praise");
		flip(app, "switchButton_comment");
		flip(app, "switchButton_sixin");
		// Praise and comment pushes are stored off locally, and the server's push_info then
		// reports both as 0. The private-message switch turns notifications off in the chat
		// manager's options and in the model alike.
		app.until(() -> "0".equals(MyLocalStorage.getInstance().getOpen_zan_push()) && "0".equals(MyLocalStorage.getInstance().getOpen_comment_push()));
		JsonObject push = answerData("/api/user/push_info", token).getAsJsonObject("push_info");
		assertEquals("0", push.get("dianzan_push").getAsString());
		assertEquals("0", push.get("pinglun_push").getAsString());
		assertFalse(EMChatManager.getInstance().getChatOptions().getNotificationEnable());
		assertFalse(HXSDKHelper.getInstance().getModel().getSettingMsgNotification());
		// Turns the @ push off on the server directly, then reopens the screen, which must read it
		// back into local storage.
		answerData("/api/user/at_push", token, "status", "0");
		app.tap("iv_left").waitFor(SystemSetActivity.class);
		app.tap("rela_sysset_notification").waitFor(SetNotifactionActivity.class);
		app.until(() -> "0".equals(MyLocalStorage.getInstance().getOpen_at_push()));
	}

	@Test
	public void clearCacheEmptiesTheImageCacheAndDeletesTheChatHistory() throws Exception {
		// Clearing first leaves only the 2048-byte file, which the screen shows as 2048 / 1024 =
		// 2.0K.
		ImageLoader.getInstance().clearDiskCache();
		File cache = ImageLoader.getInstance().getDiskCache().getDirectory();
		cache.mkdirs();
		Files.write(new File(cache, "cached").toPath(), new byte[2048]);
		AppDriver app = hub();
		// A received message creates a conversation for the chat clearing to delete.
		EMChatManager.getInstance().receiveMessage("friend", "你好");
		app.tap("iv_left").waitFor(Main_activity.class);
		app.tap("rela_frag_preson_set").waitFor(SystemSetActivity.class);
		app.tap("rela_sysset_huancun").waitFor(ClearCacheActivity.class);
		assertEquals("2.0K", app.text("tv_cache"));
		// In these dialogs the negative button confirms; the size then drops to 0B.
		app.tap("linear_sysset_clearcache").tap("negativeButton").until(() -> "0B".equals(app.text("tv_cache")));
		app.tap("linear_sysset_clearchat").tap("negativeButton").until(() -> "清除成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(EMChatManager.getInstance().getAllConversations().isEmpty());
	}

	/** A new user logged in through the app's screens, on the profile hub opened from the personal centre. */
	private static AppDriver hub() {
		Account me = registerUser("nick");
		// Set on the server before login, so the hub has a known signature to show.
		answerData("/api/user/upt_signature", me.token, "signature", "有点暖");
		AppDriver app = logIn(me);
		// main_radio03 opens the personal centre, whose avatar opens the hub.
		app.tap("main_radio03").tap("personal_userimage").waitFor(MySetActivity.class);
		return app;
	}

	/** The user's own data as the personal centre reads it from the server. */
	private static JsonObject center() {
		return answerData("/api/user/center", MyLocalStorage.getInstance().getToken());
	}

	/** Lifts a finger off a switch, which flips it. */
	private static void flip(AppDriver app, String id) {
		// An up event at time 0 and position 0,0; settling then lets the requests and storage
		// writes it causes run.
		app.view(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		app.settle(0);
	}

	/** The latest toast's text, also for the app's own toast layout. */
	private static String toast() {
		View own = ShadowToast.getLatestToast().getView();
		// If the latest toast has a view, the text is read from tvTitleToast in it; otherwise it
		// comes from the shadow.
		return own == null ? ShadowToast.getTextOfLatestToast() : ((TextView) own.findViewById(R.id.tvTitleToast)).getText().toString();
	}

	/** Taps a choice that opens an outside screen (camera, gallery, browser) and returns what it was asked. */
	private static Intent systemScreen(AppDriver app, String choice) {
		app.view(choice).performClick();
		// Takes the next started intent off the shadow's queue, so the outside activity never
		// runs.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A photo as the camera or the gallery stores it: a JPEG four times the size the hub shows. */
	private static void writeJpeg(String path, int color) throws Exception {
		// A 2000 by 1800 ARGB bitmap filled with one colour, saved as a JPEG at quality 90.
		Bitmap shot = Bitmap.createBitmap(2000, 1800, Bitmap.Config.ARGB_8888);
		shot.eraseColor(color);
		try (OutputStream out = new FileOutputStream(path)) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * The device's media store as the camera and the gallery use it: a scanned file (Android hands the camera a
	 * content uri for a file:// output) gets a content uri, whose _data is with that file.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * The file at index i belongs to the uri with id i + 1.
		 */
		final List<String> files = new ArrayList<String>();

		Uri add(String path) {
			files.add(path);
			// The id is the new list size, so the first file gets id 1 and path() subtracts one.
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size());
		}

		String path(Uri uri) {
			// An id this provider never handed out throws IndexOutOfBoundsException.
			return files.get((int) ContentUris.parseId(uri) - 1);
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Registers the file named in arg and returns its uri under EXTRA_STREAM, the scan
			// step the class comment describes.
			out.putParcelable(Intent.EXTRA_STREAM, add(arg));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// A one-row cursor holding only _data, whatever projection or selection was asked for.
			MatrixCursor row = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			row.addRow(new Object[] { path(uri) });
			return row;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
