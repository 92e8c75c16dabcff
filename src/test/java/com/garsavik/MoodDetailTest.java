/*
 * Drives the mood detail screen end to end under Robolectric. Each test first sets up its data
 * straight through the server endpoints the app itself posts to: registered accounts, published
 * moods, comments and praises. It then opens the mood from the hot feed through AppDriver and
 * checks both what the screen shows and what the server returns afterwards. The @Before step gives
 * every test its own latitude, so the moods found around a place belong to that test alone.
 * publish reads those static coordinates, so it works only after that setup has run. The helpers
 * at the bottom find a mood's cell in grid feeds, locate comment rows, synthesize touches at text
 * positions, and read popups, the clipboard and the screen's media player.
 */
package com.garsavik;

import static com.garsavik.AppDriver.adapter;
import static com.garsavik.AppDriver.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.gson.JsonObject;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class MoodDetailTest extends AppTest {
	/**
	 * One tag as the sign field carries it: a JSON array whose entry gives the text and a relative
	 * x and y. The first test checks the x of 0.5 against the tag view's left margin.
	 */
	static final String TAG = "[{\"sign_content\":\"咖啡\",\"sign_x\":\"0.5\",\"sign_y\":\"0.3\",\"sign_position\":\"left\"}]";

	/**
	 * Counts setups across this class's tests. Being static, it survives JUnit's fresh instance
	 * per test, so successive tests stand 0.1 degree of latitude apart: 25.0, 25.1, 25.2 and so
	 * on.
	 */
	static int places;
	/** Where the user stands in this test, away from other tests' moods: the moods around are this test's own. */
	static double lat, lng;

	/** The detail screen shows its turning progress dialog in onCreate: frames wait for the clock to move, or starting it never settles. */
	@Before
	public void framesFollowTheClockAndEachTestHasItsPlace() {
		ShadowChoreographer.setPaused(true);
		// Post-increment, so the first setup gets 25.0. The 0.1 degree step is about 11 km, far
		// beyond the 0.0009 degree offsets the tests use for neighbouring moods.
		lat = 25 + 0.1 * places++;
		lng = 110;
		// The same place is also published as the warm.lat and warm.lng system properties; publish
		// reads the static fields directly instead.
		System.setProperty("warm.lat", String.valueOf(lat));
		System.setProperty("warm.lng", String.valueOf(lng));
	}

	@Test
	public void viewAMoodWithItsTagCommentsPagedAndTheMoodsAround() {
		Account author = registerUser("作者"), neighbour = registerUser("邻居"), viewer = registerUser("读者");
		// Ten neighbour moods sit 0.0009 degrees east of the user, enough to need a second page in
		// the nearby list, while the author's mood keeps publish's default 0.0001 offset.
		for (int i = 0; i < 10; i++) publish(neighbour, "type", "tag", "content", "隔壁" + i, "longitude", String.valueOf(lng + 0.0009));
		String mood = publish(author, "type", "picture", "content", "湖边的风", "type_content", "pic/a.jpg", "sign", TAG);
		for (int i = 0; i < 10; i++) comment(author, mood, "第" + i + "条");
		AppDriver app = openDetail(viewer, mood);
		assertEquals("湖边的风", app.text("tagdetail_item_content"));
		assertEquals("作者", app.text("tagdetail_nickname"));
		assertFalse(app.text("tagdetail_time").isEmpty());
		// The address line joins the province and street from publish's defaults with the count of
		// moods around, here the ten neighbours.
		assertEquals("浙江省-西湖大道-周围有10条内容", app.text("text_address"));
		// 15m follows from publish's default offset of 0.0001 degree in both axes: near latitude
		// 25 that is about 11.1 m north and 10.1 m east, so roughly 15 m diagonally.
		assertEquals("15m", app.text("adress_text_distance"));
		// A picture mood hides the type button, which the song and video moods in a later test
		// show.
		assertEquals(View.GONE, app.view("tag_detail_type").getVisibility());
		RelativeLayout tags = (RelativeLayout) app.view("rela_addtag");
		assertEquals(1, tags.getChildCount());
		assertEquals("咖啡", ((TextView) tags.getChildAt(0).findViewById(id("textview"))).getText().toString());
		int width = MoodWallDetailActivity.screen_width;
		float density = app.current().getResources().getDisplayMetrics().density;
		// The tag's x of 0.5 places it at half the screen width less 15 dp; for a width of 480 and
		// density 1 that is 225 px, allowed 2 px off.
		assertEquals(width / 2 - 15 * density, ((RelativeLayout.LayoutParams) tags.getChildAt(0).getLayoutParams()).leftMargin, 2);
		// Ten comments show as nine rows at first; scrolling to the end loads the tenth.
		assertEquals(9, app.rows("tag_detail_list"));
		app.scrollToEnd("tag_detail_list");
		app.until(() -> app.rows("tag_detail_list") == 10);
		// The ten neighbours behave the same way in the nearby list: nine rows, then ten after
		// scrolling.
		assertEquals(9, app.rows("surround_detail_list"));
		app.scrollToEnd("surround_detail_list");
		app.until(() -> app.rows("surround_detail_list") == 10);
	}

	@Test
	public void aMoodWhosePlaceIsHiddenShowsOthersNoDistanceNorTheJump() {
		Account author = registerUser("作者"), viewer = registerUser("读者");
		// An is_show_location of 1 marks the place as hidden; it is sent after publish's default 0
		// for the same key.
		String mood = publish(author, "type", "picture", "type_content", "pic/k.jpg", "is_show_location", "1");
		AppDriver app = openDetail(viewer, mood);
		assertEquals("", app.text("adress_text_distance"));
		assertFalse(app.view("tagdetail_jump_unity").isShown());
	}

	@Test
	public void commentAndReplyButNotEmptyOrLoggedOut() {
		Account author = registerUser("作者"), viewer = registerUser("读者");
		String mood = publish(author, "type", "picture", "type_content", "pic/b.jpg", "sign", TAG);
		comment(author, mood, "作者的话");
		AppDriver app = openDetail(viewer, mood);
		// Whitespace-only text sends nothing: after half a second the mood still holds just the
		// author's comment.
		app.tap("tagdetail_comment_bt").type("tag_detail_linear_editmsg", "   ").tap("tag_detail_bt_send").settle(500);
		assertEquals(1, comments(mood).size());
		app.type("tag_detail_linear_editmsg", "好看").tap("tag_detail_bt_send");
		app.until(() -> app.rows("tag_detail_list") == 2);
		// The server lists the newest comment first, so index 0 is the one just sent.
		assertEquals("好看", comments(mood).get(0).getAsJsonObject().get("content").getAsString());
		// Sending a comment leaves the single tag view as it was, with no tag added again.
		assertEquals(1, ((ViewGroup) app.view("rela_addtag")).getChildCount());

		TextView theirs = commentText(app, "作者的话");
		// Touching the end of the first line lands on the comment's text rather than its author
		// name, and that turns the input into a reply to that author.
		touch(theirs, true, 0);
		assertEquals("@作者", ((TextView) app.view("tag_detail_linear_editmsg")).getHint().toString());
		app.type("tag_detail_linear_editmsg", "谢谢").tap("tag_detail_bt_send");
		app.until(() -> app.rows("tag_detail_list") == 3);
		JsonObject reply = comments(mood).get(0).getAsJsonObject();
		// The reply carries the addressee's id in atto_id, whereas comment() sends it empty.
		assertEquals(author.id, reply.get("atto_id").getAsString());
		// A reply row shows the sender, two spaces, then @ and the addressee before the text.
		assertEquals("读者  @作者 谢谢", commentText(app, "谢谢").getText().toString());

		// Wiping local storage logs the viewer out, so the comment button must now open the login
		// screen.
		MyLocalStorage.getInstance().Clean_All();
		app.tap("tagdetail_comment_bt");
		app.waitFor(LoginActivity.class);
	}

	@Test
	public void longPressCopiesAnyCommentAndDeletesOnlyOnesOwn() {
		Account author = registerUser("作者"), viewer = registerUser("读者");
		String mood = publish(author, "type", "picture", "type_content", "pic/c.jpg");
		comment(author, mood, "作者的话");
		comment(viewer, mood, "我的话");
		AppDriver app = openDetail(viewer, mood);
		View copy = longPress(app, "作者的话");
		// For someone else's comment the popup hides the delete entry, but copy still puts the
		// text on the clipboard.
		assertEquals(View.GONE, popupView("text_pop_delete").getVisibility());
		copy.performClick();
		assertEquals("作者的话", clipboard());
		// On the viewer's own comment, delete is offered; afterwards only the author's comment
		// remains, both on screen and on the server.
		longPress(app, "我的话");
		popupView("text_pop_delete").performClick();
		app.until(() -> app.rows("tag_detail_list") == 1);
		assertEquals(1, comments(mood).size());
		assertEquals("作者的话", comments(mood).get(0).getAsJsonObject().get("content").getAsString());
	}

	@Test
	public void theLastCommentDeletedLeavesNoRow() {
		Account author = registerUser("作者"), viewer = registerUser("读者");
		String mood = publish(author, "type", "picture", "type_content", "pic/d.jpg");
		comment(viewer, mood, "我的话");
		AppDriver app = openDetail(viewer, mood);
		longPress(app, "我的话");
		popupView("text_pop_delete").performClick();
		// Waits for the server first and then settles, so an empty list is checked only after the
		// deletion has gone through.
		app.until(() -> comments(mood).size() == 0).settle(500);
		assertEquals(0, app.rows("tag_detail_list"));
	}

	@Test
	public void praiseUnpraiseAndWhoPraisedPaged() {
		Account author = registerUser("作者"), viewer = registerUser("读者");
		String mood = publish(author, "type", "picture", "type_content", "pic/e.jpg");
		String around = publish(author, "type", "tag", "content", "旁边的", "longitude", String.valueOf(lng + 0.0009));
		// Nine other users praise through the endpoint, so the viewer's tap moves the count from 9
		// to 10.
		for (int i = 0; i < 9; i++) answerData("/api/mood/point_praise", registerUser("赞" + i).token, "mood_id", mood);
		AppDriver app = openDetail(viewer, mood);
		assertEquals("9", app.text("tagdetail_zan"));
		app.tap("tagdetail_zan_linear").until(() -> app.text("tagdetail_zan").equals("10"));
		assertEquals("1", detail(viewer.token, mood).get("is_praised").getAsString());

		// The praiser list opens with nine rows and loads the tenth when scrolled; its row 0 is
		// the latest praiser, the viewer.
		app.tap("linear_click_zan").waitFor(PraiseListActivity.class);
		app.until(() -> app.rows("praiselist_list") == 9);
		app.scrollToEnd("praiselist_list");
		app.until(() -> app.rows("praiselist_list") == 10);
		app.tapRow("praiselist_list", 0);
		assertEquals(viewer.id, app.waitFor(OtherUserInfoActivity.class).getIntent().getStringExtra("user_id"));
		// Two backs: the profile first, then the praiser list.
		app.back().back().waitFor(MoodWallDetailActivity.class);
		app.tap("tagdetail_zan_linear").until(() -> app.text("tagdetail_zan").equals("9"));
		assertEquals("0", detail(viewer.token, mood).get("is_praised").getAsString());

		// The like button in the nearby list praises that other mood, which the server then shows
		// as praised by the viewer.
		app.tap("surround_zan_linear_click").until(() -> detail(viewer.token, around).get("is_praised").getAsString().equals("1"));
	}

	@Test
	public void shareToAPlatformAndCopyTheLink() {
		Account author = registerUser("作者"), viewer = registerUser("读者");
		String mood = publish(author, "type", "picture", "content", "分享我", "type_content", "pic/f.jpg");
		AppDriver app = openDetail(viewer, mood);
		app.tap("iv_right_moodwall_detail");
		assertTrue(app.view("deatil_share_bottom").isShown());
		app.tap("share_board_linear_wechat").settle(200);
		// Each recorded share is an array of strings: 0 is the platform, 1 the text, 2 ends in the
		// author's name and 4 is the link ending in the mood id.
		String[] shared = UMSocialService.SHARED.get(0);
		assertEquals("WEIXIN", shared[0]);
		assertEquals("分享我", shared[1]);
		assertTrue(shared[2].endsWith("作者") && shared[4].endsWith("mood_id=" + mood));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertFalse(app.view("deatil_share_bottom").isShown());
		app.tap("iv_right_moodwall_detail").tap("share_board_linear_copy");
		// Copying the link puts the same link as the share onto the clipboard.
		assertEquals(shared[4], clipboard());
	}

	@Test
	public void reportSendsTheChosenReasonAndNothingWithoutOne() {
		Account author = registerUser("作者"), viewer = registerUser("读者");
		String mood = publish(author, "type", "picture", "type_content", "pic/g.jpg");
		AppDriver app = openDetail(viewer, mood);
		app.tap("iv_right_moodwall_detail").tap("share_board_linear_report");
		ListView reasons = (ListView) app.waitFor(ReportActivity.class).findViewById(id("report_list"));
		// Waits for the adapter and for six laid-out reason rows; row 1 is the reason chosen
		// below.
		app.until(() -> reasons.getAdapter() != null && reasons.getChildCount() == 6);
		assertEquals("广告骚扰", ((TextView) reasons.getChildAt(1).findViewById(id("reportlist_name"))).getText().toString());
		int before = reports().size();
		// Submitting with no reason chosen adds nothing to the server's reports.
		app.tap("tv_right").settle(500);
		assertEquals(before, reports().size());
		reasons.getChildAt(1).findViewById(id("linear_reportlist_checkbox")).performClick();
		app.tap("tv_right").waitFor(MoodWallDetailActivity.class);
		assertEquals("举报成功,我们会尽快处理", ShadowToast.getTextOfLatestToast());
		String[] report = reports().get(before);
		// A report holds the reporter id, the mood id and the reason, compared here joined into
		// one string.
		assertEquals(viewer.id + mood + "广告骚扰", report[0] + report[1] + report[2]);
	}

	@Test
	public void theOwnerHidesAndShowsTheLocationThenDeletesTheMood() {
		Account author = registerUser("作者");
		String mood = publish(author, "type", "picture", "type_content", "pic/h.jpg");
		AppDriver app = openDetail(author, mood);
		app.tap("iv_right_moodwall_detail");
		// The owner sees the owner's row of entries and no report entry.
		assertTrue(app.view("share_board_linear_three").isShown());
		assertFalse(app.view("share_board_linear_report").isShown());
		// Hiding the location switches the label, marks the mood hidden with is_show_location 1
		// and empties its street on the server; the second tap turns it back to 0.
		app.tap("share_board_linear_gongkai").until(() -> app.text("share_board_tv_gongkai").equals("公开位置"));
		assertEquals("1", detail(mood).get("is_show_location").getAsString());
		assertEquals("", detail(mood).get("street_address").getAsString());
		app.tap("iv_right_moodwall_detail").tap("share_board_linear_gongkai").until(() -> app.text("share_board_tv_gongkai").equals("隐藏位置"));
		assertEquals("0", detail(mood).get("is_show_location").getAsString());

		app.tap("iv_right_moodwall_detail").tap("share_board_linear_dele");
		// Delete asks for confirmation. In this dialog the negative button confirms, returning to
		// the main screen, after which the server answers that the mood is gone.
		assertEquals("此操作不可恢复!", app.text("message"));
		app.tap("negativeButton").waitFor(Main_activity.class);
		assertEquals("该内容不存在或已被删除", answer("/api/mood/mood_wall_detail", null, "mood_id", mood).get("info").getAsString());
	}

	@Test
	public void playTheSongOpenTheVideoAndThePicture() {
		Account author = registerUser("作者"), viewer = registerUser("读者");
		String picture = publish(author, "type", "picture", "type_content", "pic/i.jpg");
		String video = publish(author, "type", "video", "type_content", "video/v.mp4");
		String song = publish(author, "type", "music", "song_id", "101");
		// The song's url is a fixed prefix plus the server's qiniu_key. ShadowMediaPlayer is given
		// a 200000 ms duration for it, which is 03:20 on the max label, and no preparation delay.
		String songUrl = "http://cdn.moodwall.example/" + detail(song).get("qiniu_key").getAsString();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songUrl), new ShadowMediaPlayer.MediaInfo(200000, 0));
		AppDriver app = openDetail(viewer, song);
		assertEquals("湖边的风 - 林夕阳", app.text("publishtype_name"));
		// The player is fetched by reflection before the first tap, so the test holds the same
		// MediaPlayer the screen drives.
		MediaPlayer player = mediaPlayer(app);
		app.tap("tag_detail_type").until(player::isPlaying);
		app.until(() -> app.text("max_progress").equals("03:20"));
		// The type button toggles playback: it pauses and then resumes.
		app.tap("tag_detail_type");
		assertFalse(player.isPlaying());
		app.tap("tag_detail_type");
		assertTrue(player.isPlaying());
		SeekBar bar = (SeekBar) app.view("music_progress");
		// The midpoint of the track between the paddings. A down and an up there seek to half of
		// 200000 ms, that is 100000, allowed 5000 off.
		int[] at = { bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2 };
		bar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, at[0], bar.getHeight() / 2));
		bar.dispatchTouchEvent(event(MotionEvent.ACTION_UP, at[0], bar.getHeight() / 2));
		app.settle(100);
		assertEquals(100000, player.getCurrentPosition(), 5000);
		app.tap("tag_detail_bigimage");
		// For a song, the big image opens the cover, whose url contains the song id.
		assertTrue(app.waitFor(PictureViewActivity.class).getIntent().getStringArrayExtra("al_ss")[0].contains("song/101.jpg"));
		app.back();
		app.tap("iv_left_moodwall_detail").waitFor(Main_activity.class);

		// Back on the main screen, the video mood is opened from the same feed; its type button
		// starts the player with a url ending in the published path.
		openFromFeed(app, video);
		assertTrue(app.view("tag_detail_type").isShown());
		app.tap("tag_detail_type");
		assertTrue(app.waitFor(VideoPlayerActivity.class).getIntent().getStringExtra("video_url").endsWith("/video/v.mp4"));
		app.back();
		app.tap("iv_left_moodwall_detail").waitFor(Main_activity.class);

		openFromFeed(app, picture).tap("tag_detail_bigimage").waitFor(PictureViewActivity.class);
		// A picture mood holds one image, so the viewer reads page 1 of 1.
		assertEquals("1/1", app.text("picture_bottom_of"));
	}

	@Test
	public void openTheProfilesTheMapAndTheSurroundings() {
		Account author = registerUser("作者"), other = registerUser("路人"), viewer = registerUser("读者");
		String mood = publish(author, "type", "picture", "type_content", "pic/j.jpg");
		comment(other, mood, "路过");
		AppDriver app = openDetail(viewer, mood);
		app.tap("tagdetail_nickname");
		assertEquals(author.id, app.waitFor(OtherUserInfoActivity.class).getIntent().getStringExtra("user_id"));
		app.back();
		TextView row = commentText(app, "路过");
		// Touching the start of the row lands on the commenter's name, which opens that user's
		// profile.
		touch(row, false, 0);
		assertEquals(other.id, app.waitFor(OtherUserInfoActivity.class).getIntent().getStringExtra("user_id"));
		app.back();

		app.tap("image_detail_mapbt");
		MoodWallMapActivity map = app.waitFor(MoodWallMapActivity.class);
		assertEquals("作者", app.text("tv_title"));
		List<Marker> markers = ((MapView) map.findViewById(id("check_amap"))).getMap().getMapScreenMarkers();
		// The map shows one marker at the mood's published place: the test's position plus 0.0001
		// in each axis.
		assertEquals(1, markers.size());
		assertEquals(lat + 0.0001, markers.get(0).getPosition().latitude, 1e-6);
		assertEquals(lng + 0.0001, markers.get(0).getPosition().longitude, 1e-6);
		app.back();

		app.tap("tagdetail_jump_unity");
		Test_surroundActivity surround = app.waitFor(Test_surroundActivity.class);
		// The surroundings screen is told through its extras to show the places around this mood.
		assertEquals("mood_id", surround.getIntent().getStringExtra("type"));
		assertEquals(mood, surround.getIntent().getStringExtra("mood_id"));
	}

	// ---------------------------------------------------------------- the server, as the app posts to it

	/** Publishes a mood as the publish screens post it, 15 m from where the user stands unless told; returns its id. */
	private static String publish(Account user, String... fields) {
		// The ten default strings, five key and value pairs, come first and the caller's pairs
		// follow. Four caller fields, for example, give an array of 14, and a repeated key such as
		// longitude is sent after its default.
		String[] all = new String[fields.length + 10];
		System.arraycopy(new String[] { "province", "浙江省", "street_address", "西湖大道", "longitude", String.valueOf(lng + 0.0001),
				"latitude", String.valueOf(lat + 0.0001), "is_show_location", "0" }, 0, all, 0, 10);
		System.arraycopy(fields, 0, all, 10, fields.length);
		// answerData yields the response's data object, whose mood_id is the new mood's id.
		return answerData("/api/mood/release_mood", user.token, all).get("mood_id").getAsString();
	}

	private static void comment(Account user, String mood, String content) {
		// An empty atto_id makes it a plain comment rather than a reply.
		answerData("/api/mood/comment", user.token, "mood_id", mood, "content", content, "atto_id", "", "system_type", "android");
	}

	private static JsonObject detail(String mood) {
		return detail(null, mood);
	}

	/** The mood as the server shows it to the holder of the token (null: to anyone). */
	private static JsonObject detail(String token, String mood) {
		return answerData("/api/mood/mood_wall_detail", token, "mood_id", mood).getAsJsonObject("mood_detail");
	}

	private static com.google.gson.JsonArray comments(String mood) {
		return detail(mood).getAsJsonArray("mood_comment");
	}

	private static List<String[]> reports() {
		// Reads the test server's private reports list by reflection. Each entry holds the
		// reporter, the mood and the reason, in that order.
		return ReflectionHelpers.getField(server, "reports");
	}

	// ---------------------------------------------------------------- the app's screens

	/** Signs the user in as the login screen stores a login, then from the app's start taps the mood's cell in the hot feed. */
	private static AppDriver openDetail(Account user, String moodId) {
		// The login is stored before the app starts, so the main screen opens already signed in.
		storeLogin(user);
		AppDriver app = new AppDriver().start();
		app.waitFor(Main_activity.class);
		return openFromFeed(app, moodId);
	}

	private static AppDriver openFromFeed(AppDriver app, String moodId) {
		// Waits until the feed has drawn the mood's cell, then searches again to click it rather
		// than keeping the view found in the condition.
		app.until(() -> cell(app.current().getWindow().getDecorView(), null, moodId) != null);
		cell(app.current().getWindow().getDecorView(), null, moodId).performClick();
		app.waitFor(MoodWallDetailActivity.class);
		// The title becomes non-empty once the detail has loaded; the driver is returned so calls
		// can be chained.
		return app.until(() -> !app.text("tv_title_moodwall_detail").isEmpty());
	}

	/** The shown cell of the mood in a grid feed (three moods a row), or null. */
	private static View cell(View view, OtherUser_GridAdapter grid, String moodId) {
		// A grid feed's adapter is passed down to every descendant, so each cell is matched
		// against the adapter of the list that holds it.
		if (view instanceof ListView && adapter(view) instanceof OtherUser_GridAdapter) {
			grid = adapter(view);
		}
		// A cell is a shown view with a click listener whose Integer tag indexes the adapter's
		// all_items. The first match in depth-first order is returned.
		if (grid != null && view.isShown() && view.getTag() instanceof Integer && view.hasOnClickListeners()
				&& grid.all_items.get((Integer) view.getTag()).mood_id.equals(moodId)) {
			return view;
		}
		// The loop condition also rules out views that are not groups, so a leaf ends its branch
		// of the search with null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = cell(((ViewGroup) view).getChildAt(i), grid, moodId);
			if (found != null) return found;
		}
		return null;
	}

	/** The shown text of the comment, the comments scrolled to the top. */
	private static TextView commentText(AppDriver app, String content) {
		ListView list = (ListView) app.view("tag_detail_list");
		// Selects position 1 and settles so the top rows get laid out. Only laid-out children are
		// searched, so a comment scrolled out of view is not found.
		list.setSelection(1);
		app.settle(100);
		for (int i = 0; i < list.getChildCount(); i++) {
			View text = list.getChildAt(i).findViewById(id("moodwalldetail_listitem_content"));
			// Matches with contains rather than equals, because a reply row puts the names and @
			// before the text.
			if (text != null && ((TextView) text).getText().toString().contains(content)) return (TextView) text;
		}
		throw new AssertionError("no comment " + content);
	}

	/** Touches a comment's first line at its start (the author's name) or its end (the text) for ms, then lifts the finger. */
	private static void touch(TextView text, boolean atEnd, long ms) {
		Layout layout = text.getLayout();
		// Half a pixel inside the first line's left or right edge, shifted by the padding: the
		// start lands on the name and the end on the text.
		float x = text.getTotalPaddingLeft() + (atEnd ? layout.getLineRight(0) - 0.5f : 0.5f);
		float y = text.getTotalPaddingTop() + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f;
		text.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
		// Holding on the main looper for ms lets a long-press timeout fire before the finger
		// lifts; with 0 it is a plain tap.
		if (ms > 0) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
		text.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
	}

	private static MotionEvent event(int action, float x, float y) {
		// The down time and the event time are both now, with no meta state.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
	}

	/** Long-presses the comment's author name; returns the popup's copy entry. */
	private static View longPress(AppDriver app, String content) {
		// 800 ms is held so the press counts as long, which opens the comment popup.
		touch(commentText(app, content), false, 800);
		app.settle(0);
		return popupView("text_pop_copy");
	}

	private static View popupView(String name) {
		// The popup is the latest one the application showed, read through its shadow; entries are
		// looked up by resource name.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id(name));
	}

	private static String clipboard() {
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// Reads the first item of the primary clip; this fails if nothing was copied.
		return clip.getPrimaryClip().getItemAt(0).getText().toString();
	}

	private static MediaPlayer mediaPlayer(AppDriver app) {
		try {
			// The screen keeps its Player in a private field named player. Reflection reaches that
			// Player's MediaPlayer, and a renamed field fails the test with an AssertionError.
			java.lang.reflect.Field player = MoodWallDetailActivity.class.getDeclaredField("player");
			player.setAccessible(true);
			return ((com.garsavik.tools.music.Player) player.get(app.current())).mediaPlayer;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
