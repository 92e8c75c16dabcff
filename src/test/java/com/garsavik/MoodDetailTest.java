package com.garsavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.garsavik.function.login.LoginActivity;
import com.garsavik.function.main.Main_activity;
import com.garsavik.function.mooddetail.MoodWallDetailActivity;
import com.garsavik.function.mooddetail.map.MoodWallMapActivity;
import com.garsavik.function.mooddetail.report.ReportActivity;
import com.garsavik.function.net_video.VideoPlayerActivity;
import com.garsavik.function.otherUserInfo.OtherUserInfoActivity;
import com.garsavik.function.otherUserInfo.OtherUser_GridAdapter;
import com.garsavik.function.praise_list.PraiseListActivity;
import com.garsavik.function.surrounding.Test_surroundActivity;
import com.garsavik.function.zoom.PictureViewActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.LocationManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;

public class MoodDetailTest extends AppTest {
	static final Random random = new Random();
	static final String TAG = "[{\"sign_content\":\"咖啡\",\"sign_x\":\"0.5\",\"sign_y\":\"0.3\",\"sign_position\":\"left\"}]";

	static int places;
	/** Where the user stands in this test, away from other tests' moods: the moods around are this test's own. */
	static double lat, lng;

	/** The detail screen shows its turning progress dialog in onCreate: frames wait for the clock to move, or starting it never settles. */
	@Before
	public void framesFollowTheClockAndEachTestHasItsPlace() throws ReflectiveOperationException {
		ShadowChoreographer.setPaused(true);
		java.lang.reflect.Field located = LocationManager.class.getDeclaredField("instance");
		located.setAccessible(true);
		located.set(null, null);
		lat = 25 + 0.1 * places++;
		lng = 110;
		System.setProperty("warm.lat", String.valueOf(lat));
		System.setProperty("warm.lng", String.valueOf(lng));
	}

	@After
	public void backToTheDefaultPlace() {
		System.clearProperty("warm.lat");
		System.clearProperty("warm.lng");
	}

	@Test
	public void viewAMoodWithItsTagCommentsPagedAndTheMoodsAround() {
		String[] author = register("作者"), neighbour = register("邻居"), viewer = register("读者");
		for (int i = 0; i < 10; i++) publish(neighbour, "type", "tag", "content", "隔壁" + i, "longitude", String.valueOf(lng + 0.0009));
		String mood = publish(author, "type", "picture", "content", "湖边的风", "type_content", "pic/a.jpg", "sign", TAG);
		for (int i = 0; i < 10; i++) comment(author, mood, "第" + i + "条");
		AppDriver app = openDetail(viewer, mood);
		assertEquals("湖边的风", app.text("tagdetail_item_content"));
		assertEquals("作者", app.text("tagdetail_nickname"));
		assertFalse(app.text("tagdetail_time").isEmpty());
		assertEquals("浙江省-西湖大道-周围有10条内容", app.text("text_address"));
		assertEquals("15m", app.text("adress_text_distance"));
		assertEquals(View.GONE, app.view("tag_detail_type").getVisibility());
		RelativeLayout tags = (RelativeLayout) app.view("rela_addtag");
		assertEquals(1, tags.getChildCount());
		assertEquals("咖啡", ((TextView) tags.getChildAt(0).findViewById(id("textview"))).getText().toString());
		int width = MoodWallDetailActivity.screen_width;
		float density = app.current().getResources().getDisplayMetrics().density;
		assertEquals(width / 2 - 15 * density, ((RelativeLayout.LayoutParams) tags.getChildAt(0).getLayoutParams()).leftMargin, 2);
		assertEquals(9, rows(app, "tag_detail_list"));
		scrollToEnd(app, "tag_detail_list");
		app.until(() -> rows(app, "tag_detail_list") == 10);
		assertEquals(9, rows(app, "surround_detail_list"));
		scrollToEnd(app, "surround_detail_list");
		app.until(() -> rows(app, "surround_detail_list") == 10);
	}

	@Test
	public void aMoodWhosePlaceIsHiddenShowsOthersNoDistanceNorTheJump() {
		String[] author = register("作者"), viewer = register("读者");
		String mood = publish(author, "type", "picture", "type_content", "pic/k.jpg", "is_show_location", "1");
		AppDriver app = openDetail(viewer, mood);
		assertEquals("", app.text("adress_text_distance"));
		assertFalse(app.view("tagdetail_jump_unity").isShown());
	}

	@Test
	public void commentAndReplyButNotEmptyOrLoggedOut() {
		String[] author = register("作者"), viewer = register("读者");
		String mood = publish(author, "type", "picture", "type_content", "pic/b.jpg", "sign", TAG);
		comment(author, mood, "作者的话");
		AppDriver app = openDetail(viewer, mood);
		app.tap("tagdetail_comment_bt").type("tag_detail_linear_editmsg", "   ").tap("tag_detail_bt_send").settle(500);
		assertEquals(1, comments(mood).size());
		app.type("tag_detail_linear_editmsg", "好看").tap("tag_detail_bt_send");
		app.until(() -> rows(app, "tag_detail_list") == 2);
		assertEquals("好看", comments(mood).get(0).getAsJsonObject().get("content").getAsString());
		assertEquals(1, ((ViewGroup) app.view("rela_addtag")).getChildCount());

		TextView theirs = commentText(app, "作者的话");
		touch(theirs, true, 0);
		assertEquals("@作者", ((TextView) app.view("tag_detail_linear_editmsg")).getHint().toString());
		app.type("tag_detail_linear_editmsg", "谢谢").tap("tag_detail_bt_send");
		app.until(() -> rows(app, "tag_detail_list") == 3);
		JsonObject reply = comments(mood).get(0).getAsJsonObject();
		assertEquals(author[2], reply.get("atto_id").getAsString());
		assertEquals("读者  @作者 谢谢", commentText(app, "谢谢").getText().toString());

		MyLocalStorage.getInstance().Clean_All();
		app.tap("tagdetail_comment_bt");
		app.waitFor(LoginActivity.class);
	}

	@Test
	public void longPressCopiesAnyCommentAndDeletesOnlyOnesOwn() {
		String[] author = register("作者"), viewer = register("读者");
		String mood = publish(author, "type", "picture", "type_content", "pic/c.jpg");
		comment(author, mood, "作者的话");
		comment(viewer, mood, "我的话");
		AppDriver app = openDetail(viewer, mood);
		View copy = longPress(app, "作者的话");
		assertEquals(View.GONE, popupView("text_pop_delete").getVisibility());
		copy.performClick();
		assertEquals("作者的话", clipboard());
		longPress(app, "我的话");
		popupView("text_pop_delete").performClick();
		app.until(() -> rows(app, "tag_detail_list") == 1);
		assertEquals(1, comments(mood).size());
		assertEquals("作者的话", comments(mood).get(0).getAsJsonObject().get("content").getAsString());
	}

	@Test
	public void theLastCommentDeletedLeavesNoRow() {
		String[] author = register("作者"), viewer = register("读者");
		String mood = publish(author, "type", "picture", "type_content", "pic/d.jpg");
		comment(viewer, mood, "我的话");
		AppDriver app = openDetail(viewer, mood);
		longPress(app, "我的话");
		popupView("text_pop_delete").performClick();
		app.until(() -> comments(mood).size() == 0).settle(500);
		assertEquals(0, rows(app, "tag_detail_list"));
	}

	@Test
	public void praiseUnpraiseAndWhoPraisedPaged() {
		String[] author = register("作者"), viewer = register("读者");
		String mood = publish(author, "type", "picture", "type_content", "pic/e.jpg");
		String around = publish(author, "type", "tag", "content", "旁边的", "longitude", String.valueOf(lng + 0.0009));
		for (int i = 0; i < 9; i++) call("/api/mood/point_praise", register("赞" + i)[1], "mood_id", mood);
		AppDriver app = openDetail(viewer, mood);
		assertEquals("9", app.text("tagdetail_zan"));
		app.tap("tagdetail_zan_linear").until(() -> app.text("tagdetail_zan").equals("10"));
		assertEquals("1", detail(viewer[1], mood).get("is_praised").getAsString());

		app.tap("linear_click_zan").waitFor(PraiseListActivity.class);
		app.until(() -> rows(app, "praiselist_list") == 9);
		scrollToEnd(app, "praiselist_list");
		app.until(() -> rows(app, "praiselist_list") == 10);
		ListView praisers = (ListView) app.view("praiselist_list");
		praisers.setSelection(0);
		app.settle(100);
		praisers.performItemClick(praisers.getChildAt(0), 0, 0);
		assertEquals(viewer[2], app.waitFor(OtherUserInfoActivity.class).getIntent().getStringExtra("user_id"));
		back(app);
		back(app);
		app.waitFor(MoodWallDetailActivity.class);
		app.tap("tagdetail_zan_linear").until(() -> app.text("tagdetail_zan").equals("9"));
		assertEquals("0", detail(viewer[1], mood).get("is_praised").getAsString());

		app.tap("surround_zan_linear_click").until(() -> detail(viewer[1], around).get("is_praised").getAsString().equals("1"));
	}

	@Test
	public void shareToAPlatformAndCopyTheLink() {
		String[] author = register("作者"), viewer = register("读者");
		String mood = publish(author, "type", "picture", "content", "分享我", "type_content", "pic/f.jpg");
		UMSocialService.SHARED.clear();
		AppDriver app = openDetail(viewer, mood);
		app.tap("iv_right_moodwall_detail");
		assertTrue(app.view("deatil_share_bottom").isShown());
		app.tap("share_board_linear_wechat").settle(200);
		String[] shared = UMSocialService.SHARED.get(0);
		assertEquals("WEIXIN", shared[0]);
		assertEquals("分享我", shared[1]);
		assertTrue(shared[2].endsWith("作者") && shared[4].endsWith("mood_id=" + mood));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertFalse(app.view("deatil_share_bottom").isShown());
		app.tap("iv_right_moodwall_detail").tap("share_board_linear_copy");
		assertEquals(shared[4], clipboard());
	}

	@Test
	public void reportSendsTheChosenReasonAndNothingWithoutOne() throws Exception {
		String[] author = register("作者"), viewer = register("读者");
		String mood = publish(author, "type", "picture", "type_content", "pic/g.jpg");
		AppDriver app = openDetail(viewer, mood);
		app.tap("iv_right_moodwall_detail").tap("share_board_linear_report");
		ListView reasons = (ListView) app.waitFor(ReportActivity.class).findViewById(id("report_list"));
		app.until(() -> reasons.getAdapter() != null && reasons.getChildCount() == 6);
		assertEquals("广告骚扰", ((TextView) reasons.getChildAt(1).findViewById(id("reportlist_name"))).getText().toString());
		int before = reports().size();
		app.tap("tv_right").settle(500);
		assertEquals(before, reports().size());
		reasons.getChildAt(1).findViewById(id("linear_reportlist_checkbox")).performClick();
		app.tap("tv_right").waitFor(MoodWallDetailActivity.class);
		assertEquals("举报成功,我们会尽快处理", ShadowToast.getTextOfLatestToast());
		String[] report = reports().get(before);
		assertEquals(viewer[2] + mood + "广告骚扰", report[0] + report[1] + report[2]);
	}

	@Test
	public void theOwnerHidesAndShowsTheLocationThenDeletesTheMood() {
		String[] author = register("作者");
		String mood = publish(author, "type", "picture", "type_content", "pic/h.jpg");
		AppDriver app = openDetail(author, mood);
		app.tap("iv_right_moodwall_detail");
		assertTrue(app.view("share_board_linear_three").isShown());
		assertFalse(app.view("share_board_linear_report").isShown());
		app.tap("share_board_linear_gongkai").until(() -> app.text("share_board_tv_gongkai").equals("公开位置"));
		assertEquals("1", detail(mood).get("is_show_location").getAsString());
		assertEquals("", detail(mood).get("street_address").getAsString());
		app.tap("iv_right_moodwall_detail").tap("share_board_linear_gongkai").until(() -> app.text("share_board_tv_gongkai").equals("隐藏位置"));
		assertEquals("0", detail(mood).get("is_show_location").getAsString());

		app.tap("iv_right_moodwall_detail").tap("share_board_linear_dele");
		assertEquals("此操作不可恢复!", app.text("message"));
		app.tap("negativeButton").waitFor(Main_activity.class);
		assertEquals("该内容不存在或已被删除", answer("/api/mood/mood_wall_detail", null, "mood_id", mood).get("info").getAsString());
	}

	@Test
	public void playTheSongOpenTheVideoAndThePicture() {
		String[] author = register("作者"), viewer = register("读者");
		String picture = publish(author, "type", "picture", "type_content", "pic/i.jpg");
		String video = publish(author, "type", "video", "type_content", "video/v.mp4");
		String song = publish(author, "type", "music", "song_id", "101");
		String songUrl = "http://cdn.moodwall.example/" + detail(song).get("qiniu_key").getAsString();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songUrl), new ShadowMediaPlayer.MediaInfo(200000, 0));
		AppDriver app = openDetail(viewer, song);
		assertEquals("湖边的风 - 林夕阳", app.text("publishtype_name"));
		MediaPlayer player = mediaPlayer(app);
		app.tap("tag_detail_type").until(player::isPlaying);
		app.until(() -> app.text("max_progress").equals("03:20"));
		app.tap("tag_detail_type");
		assertFalse(player.isPlaying());
		app.tap("tag_detail_type");
		assertTrue(player.isPlaying());
		SeekBar bar = (SeekBar) app.view("music_progress");
		int[] at = { bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2 };
		bar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, at[0], bar.getHeight() / 2));
		bar.dispatchTouchEvent(event(MotionEvent.ACTION_UP, at[0], bar.getHeight() / 2));
		app.settle(100);
		assertEquals(100000, player.getCurrentPosition(), 5000);
		app.tap("tag_detail_bigimage");
		assertTrue(app.waitFor(PictureViewActivity.class).getIntent().getStringArrayExtra("al_ss")[0].contains("song/101.jpg"));
		back(app);
		app.tap("iv_left_moodwall_detail").waitFor(Main_activity.class);

		openFromFeed(app, video);
		assertTrue(app.view("tag_detail_type").isShown());
		app.tap("tag_detail_type");
		assertTrue(app.waitFor(VideoPlayerActivity.class).getIntent().getStringExtra("video_url").endsWith("/video/v.mp4"));
		back(app);
		app.tap("iv_left_moodwall_detail").waitFor(Main_activity.class);

		openFromFeed(app, picture).tap("tag_detail_bigimage").waitFor(PictureViewActivity.class);
		assertEquals("1/1", app.text("picture_bottom_of"));
	}

	@Test
	public void openTheProfilesTheMapAndTheSurroundings() {
		String[] author = register("作者"), other = register("路人"), viewer = register("读者");
		String mood = publish(author, "type", "picture", "type_content", "pic/j.jpg");
		comment(other, mood, "路过");
		AppDriver app = openDetail(viewer, mood);
		app.tap("tagdetail_nickname");
		assertEquals(author[2], app.waitFor(OtherUserInfoActivity.class).getIntent().getStringExtra("user_id"));
		back(app);
		TextView row = commentText(app, "路过");
		touch(row, false, 0);
		assertEquals(other[2], app.waitFor(OtherUserInfoActivity.class).getIntent().getStringExtra("user_id"));
		back(app);

		app.tap("image_detail_mapbt");
		MoodWallMapActivity map = app.waitFor(MoodWallMapActivity.class);
		assertEquals("作者", app.text("tv_title"));
		List<Marker> markers = ((MapView) map.findViewById(id("check_amap"))).getMap().getMapScreenMarkers();
		assertEquals(1, markers.size());
		assertEquals(lat + 0.0001, markers.get(0).getPosition().latitude, 1e-6);
		assertEquals(lng + 0.0001, markers.get(0).getPosition().longitude, 1e-6);
		back(app);

		app.tap("tagdetail_jump_unity");
		Test_surroundActivity surround = app.waitFor(Test_surroundActivity.class);
		assertEquals("mood_id", surround.getIntent().getStringExtra("type"));
		assertEquals(mood, surround.getIntent().getStringExtra("mood_id"));
	}

	// ---------------------------------------------------------------- the server, as the app posts to it

	/** Registers a user through the server's paths, as the register screens post them: {mobile, token, id, nickname}. */
	private static String[] register(String nickname) {
		String mobile = "139" + (10000000 + random.nextInt(89999999));
		call("/api/user/send_code", null, "mobile", mobile);
		JsonObject user = call("/api/user/register", null, "username", mobile, "password", "pw123456", "nickname", nickname,
				"sex", "1", "code", server.lastCode(mobile));
		return new String[] { mobile, user.get("token").getAsString(), user.get("userid").getAsString(), nickname };
	}

	/** Publishes a mood as the publish screens post it, 15 m from where the user stands unless told; returns its id. */
	private static String publish(String[] user, String... fields) {
		String[] all = new String[fields.length + 10];
		System.arraycopy(new String[] { "province", "浙江省", "street_address", "西湖大道", "longitude", String.valueOf(lng + 0.0001),
				"latitude", String.valueOf(lat + 0.0001), "is_show_location", "0" }, 0, all, 0, 10);
		System.arraycopy(fields, 0, all, 10, fields.length);
		return call("/api/mood/release_mood", user[1], all).get("mood_id").getAsString();
	}

	private static void comment(String[] user, String mood, String content) {
		call("/api/mood/comment", user[1], "mood_id", mood, "content", content, "atto_id", "", "system_type", "android");
	}

	private static JsonObject detail(String mood) {
		return detail(null, mood);
	}

	/** The mood as the server shows it to the holder of the token (null: to anyone). */
	private static JsonObject detail(String token, String mood) {
		return call("/api/mood/mood_wall_detail", token, "mood_id", mood).getAsJsonObject("mood_detail");
	}

	private static com.google.gson.JsonArray comments(String mood) {
		return detail(mood).getAsJsonArray("mood_comment");
	}

	@SuppressWarnings("unchecked")
	private static List<String[]> reports() throws ReflectiveOperationException {
		java.lang.reflect.Field reports = server.getClass().getDeclaredField("reports");
		reports.setAccessible(true);
		return (List<String[]>) reports.get(server);
	}

	private static JsonObject call(String path, String token, String... form) {
		JsonObject answer = answer(path, token, form);
		assertEquals(answer.toString(), 1, answer.get("status").getAsInt());
		return answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : new JsonObject();
	}

	private static JsonObject answer(String path, String token, String... form) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < form.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			if (token != null) c.setRequestProperty("Warmauthorization", token);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	// ---------------------------------------------------------------- the app's screens

	/** Signs the user in as the login screen stores a login, then from the app's start taps the mood's cell in the hot feed. */
	private static AppDriver openDetail(String[] user, String moodId) {
		MyLocalStorage.getInstance().SetInfo(user[2], "", user[0], user[1], user[3], "", "1", "hx" + user[2], "pw");
		AppDriver app = new AppDriver().start();
		app.waitFor(Main_activity.class);
		return openFromFeed(app, moodId);
	}

	private static AppDriver openFromFeed(AppDriver app, String moodId) {
		app.until(() -> cell(app.current().getWindow().getDecorView(), null, moodId) != null);
		cell(app.current().getWindow().getDecorView(), null, moodId).performClick();
		app.waitFor(MoodWallDetailActivity.class);
		return app.until(() -> !app.text("tv_title_moodwall_detail").isEmpty());
	}

	/** The shown cell of the mood in a grid feed (three moods a row), or null. */
	private static View cell(View view, OtherUser_GridAdapter grid, String moodId) {
		if (view instanceof ListView && ((ListView) view).getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) ((ListView) view).getAdapter()).getWrappedAdapter() instanceof OtherUser_GridAdapter) {
			grid = (OtherUser_GridAdapter) ((HeaderViewListAdapter) ((ListView) view).getAdapter()).getWrappedAdapter();
		}
		if (grid != null && view.isShown() && view.getTag() instanceof Integer && view.hasOnClickListeners()
				&& grid.all_items.get((Integer) view.getTag()).mood_id.equals(moodId)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = cell(((ViewGroup) view).getChildAt(i), grid, moodId);
			if (found != null) return found;
		}
		return null;
	}

	private static int id(String name) {
		Context app = RuntimeEnvironment.getApplication();
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	/** Rows of a list with a header or footer, those left out. */
	private static int rows(AppDriver app, String list) {
		return ((HeaderViewListAdapter) ((ListView) app.view(list)).getAdapter()).getWrappedAdapter().getCount();
	}

	/** Scrolls the list to its end and lets it come to rest there, as a fling does. */
	private static void scrollToEnd(AppDriver app, String list) {
		ListView view = (ListView) app.view(list);
		view.setSelection(view.getCount() - 1);
		app.settle(200);
		try {
			java.lang.reflect.Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
			listener.setAccessible(true);
			((AbsListView.OnScrollListener) listener.get(view)).onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		app.settle(0);
	}

	/** The shown text of the comment, the comments scrolled to the top. */
	private static TextView commentText(AppDriver app, String content) {
		ListView list = (ListView) app.view("tag_detail_list");
		list.setSelection(1);
		app.settle(100);
		for (int i = 0; i < list.getChildCount(); i++) {
			View text = list.getChildAt(i).findViewById(id("moodwalldetail_listitem_content"));
			if (text != null && ((TextView) text).getText().toString().contains(content)) return (TextView) text;
		}
		throw new AssertionError("no comment " + content);
	}

	/** Touches a comment's first line at its start (the author's name) or its end (the text) for ms, then lifts the finger. */
	private static void touch(TextView text, boolean atEnd, long ms) {
		Layout layout = text.getLayout();
		float x = text.getTotalPaddingLeft() + (atEnd ? layout.getLineRight(0) - 0.5f : 0.5f);
		float y = text.getTotalPaddingTop() + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f;
		text.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
		if (ms > 0) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
		text.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
	}

	private static MotionEvent event(int action, float x, float y) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
	}

	/** Long-presses the comment's author name; returns the popup's copy entry. */
	private static View longPress(AppDriver app, String content) {
		touch(commentText(app, content), false, 800);
		app.settle(0);
		return popupView("text_pop_copy");
	}

	private static View popupView(String name) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id(name));
	}

	private static String clipboard() {
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		return clip.getPrimaryClip().getItemAt(0).getText().toString();
	}

	private static MediaPlayer mediaPlayer(AppDriver app) {
		try {
			java.lang.reflect.Field player = MoodWallDetailActivity.class.getDeclaredField("player");
			player.setAccessible(true);
			return ((com.garsavik.tools.music.Player) player.get(app.current())).mediaPlayer;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The device's back key on the current screen. */
	private static void back(AppDriver app) {
		Activity top = app.current();
		top.onBackPressed();
		app.until(() -> app.current() != top);
	}
}
