/*
 * Drives the surroundings scene end to end. The helpers register users and moods on the server at
 * chosen distances north of a fixed latitude, and open() logs a user in and enters the scene from
 * the main screen. The tests then call the scene's callback methods directly and use sent() to
 * read back what the scene wrote to UnityPlayer.MESSAGES. list() and rows() read the list screen's
 * fragments, and answer() plays the outside gallery, camera and video screens for the publish
 * entries. The field app is set by open() or by a test itself, and every helper that taps or waits
 * shares it.
 */
package com.garsavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.garsavik.function.R;
import com.garsavik.function.login.LoginActivity;
import com.garsavik.function.main.Main_activity;
import com.garsavik.function.mooddetail.MoodWallDetailActivity;
import com.garsavik.function.mooddetail.MoodwallDetail_Surround_Data;
import com.garsavik.function.otherUserInfo.OtherUserInfoActivity;
import com.garsavik.function.publish.photo.ui.picture.CropActivity;
import com.garsavik.function.publish.tag.PublishTypeTagActivity;
import com.garsavik.function.publish.video.PublishTypeVideoActivity;
import com.garsavik.function.search.SearchActivity;
import com.garsavik.function.surrounding.SurroundingListActivity;
import com.garsavik.function.surrounding.SurroundingListPeople_Data;
import com.garsavik.function.surrounding.SurroundingList_People_Frag;
import com.garsavik.function.surrounding.SurroundingList_Tag_Frag;
import com.garsavik.function.surrounding.Surrounding_menu_Activity;
import com.garsavik.function.surrounding.Test_surroundActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The surroundings screen: a Unity scene whose callbacks are called here as the engine would call them,
 * and the nearby posts and people lists.
 */
public class SurroundingsTest extends AppTest {
	/**
	 * LAT and LNG are the fix the scene is expected to report. Dividing meters by
	 * METERS_PER_DEGREE gives degrees of latitude, so 30 m north becomes LAT + 0.00027. HERE is
	 * the query tail those coordinates give in every URL the scene sends.
	 */
	static final double LAT = 30.2741, LNG = 120.1551, METERS_PER_DEGREE = 111194.93;
	static final String HERE = "?lng=120.1551&lat=30.2741";
	/**
	 * Set by open() or by a test that builds its own driver; view, tap, text and wait calls in the
	 * helpers all go through it.
	 */
	AppDriver app;

	@Test
	public void theMiddleButtonOpensTheSceneAtTheStoredFixAndBackReturnsToTheMainScreen() {
		Account me = user("1", 0);
		Test_surroundActivity scene = open(me);
		// open() cleared the stored latitude before entering, so these values show that the scene
		// wrote its own fix back to storage.
		assertEquals("30.2741", MyLocalStorage.getInstance().getLatitude());
		assertEquals("120.1551", MyLocalStorage.getInstance().getLongitude());
		String id = me.id;
		// The three first messages carry the 1000 radius in the path and the fix as the query; the
		// posts request also starts with sex=2, the default type and newest first.
		assertTrue(sent("ALLXin", "RestUrl").endsWith("/api/around/index/1000" + HERE + "&sex=2&type=default&new_or_hot=new&user_id=" + id));
		assertTrue(sent("RoundPeople", "ReadRoundUrl").endsWith("/api/around/user/1000" + HERE + "&user_id=" + id));
		assertTrue(sent("ALLXin", "SetDmUrl").endsWith("/api/around/index_tag/1000" + HERE + "&user_id=" + id));
		// Back takes the user to the main screen, and the scene is expected to stay alive rather
		// than finish.
		scene.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.waitFor(Main_activity.class);
		assertFalse(scene.isFinishing());
	}

	@Test
	public void theFiltersOfTheSceneAndOfTheListsKeepTheChoiceAndApplyIt() {
		System.setProperty("warm.lat", String.valueOf(LAT + 1)); // a place of its own, where no other test's users stand
		// here is one degree in meters, so user(..., here) lands exactly on LAT + 1. The girl and
		// all three moods sit 20 to 30 m north of that point, while the boy's own account stays on
		// LAT, about 111 km away.
		double here = METERS_PER_DEGREE;
		String girl = user("0", here + 20).token, boy = user("1", 0).token; // the boy stands far off, his mood is here
		String picture = mood(girl, "picture", here + 20, "girl picture"), text = mood(girl, "tag", here + 20, "girl text");
		String boys = mood(boy, "picture", here + 30, "boy picture");
		Test_surroundActivity scene = open(user("1", here));
		// The posts menu shows the main_radio03 id, and the people menu hides it; that is how the
		// test tells the two menus apart.
		scene.OpenShaiXuan("biaoqian");
		assertTrue(app.view("surrounding_menu").isShown() && app.view("main_radio03").isShown());
		// Boy plus video goes out as a single argument, the sex code first and then the type,
		// giving 1video.
		app.tap("surround_tab_boy").tap("surround_tab_video").tap("surround_tv_sure");
		assertEquals("1video", sent("ALLXin", "BiaoQianShuaiXuan"));
		assertFalse(app.view("surrounding_menu").isShown());
		scene.OpenShaiXuan("people");
		assertFalse(app.view("main_radio03").isShown());
		assertTrue(checked("surround_tab_allsex"));
		app.tap("surround_tab_girl").tap("surround_tv_sure");
		// The people filter sends only the sex code, 0 for girl.
		assertEquals("0", sent("RoundPeople", "ShaiXuanTouXiang"));
		scene.OpenShaiXuan("biaoqian");
		// Reopening the posts menu shows the last confirmed choice, unchanged by the people filter
		// set in between.
		assertTrue(checked("surround_tab_boy") && checked("surround_tab_video"));
		app.tap("surround_tv_dismiss");

		scene.LieBiaoChange("");
		SurroundingListActivity lists = app.waitFor(SurroundingListActivity.class);
		app.tap("surroundlist_bt_menu").waitFor(Surrounding_menu_Activity.class);
		// The list screen's own menu starts from all sex and all type, so the scene's choices
		// don't carry over to it.
		assertTrue(checked("surround_tab_allsex") && checked("surround_tab_alltype"));
		app.tap("surround_tab_girl").tap("surround_tab_tag").tap("surround_tv_sure").waitFor(SurroundingListActivity.class);
		ListView posts = list(lists, SurroundingList_Tag_Frag.class);
		// The girl's picture mood passes. Her tag-type mood is left out, and so is the boy's
		// picture, although it was placed near the viewer. Every row shown has sex 0 and type
		// picture.
		app.until(() -> posts(posts).contains(picture) && !posts(posts).contains(text) && !posts(posts).contains(boys));
		for (MoodwallDetail_Surround_Data.tag_list row : rows(posts, MoodwallDetail_Surround_Data.tag_list.class)) {
			assertEquals("0", row.sex);
			assertEquals("picture", row.type);
		}
		app.tap("surroundlist_bt_menu").waitFor(Surrounding_menu_Activity.class);
		app.tap("surround_tab_video").tap("surround_tv_sure").waitFor(SurroundingListActivity.class);
		// No video moods exist, so the video filter empties the posts page.
		app.until(() -> posts(posts).isEmpty());
		app.tap("linear_text_people").settle(300);
		ListView people = list(lists, SurroundingList_People_Frag.class);
		// The people page shows a single row before the boy filter and none after it.
		app.until(() -> rows(people, SurroundingListPeople_Data.user_list.class).size() == 1);
		app.tap("surroundlist_bt_menu").waitFor(Surrounding_menu_Activity.class);
		app.tap("surround_tab_boy").tap("surround_tv_sure").waitFor(SurroundingListActivity.class);
		app.until(() -> rows(people, SurroundingListPeople_Data.user_list.class).isEmpty());
	}

	@Test
	public void theCardShowsTheMoodTheSceneHandsOverAndOpensIt() {
		Account author = user("0", 30);
		String id = mood(author.token, "picture", 30, "over the lake");
		Test_surroundActivity scene = open(user("1", 0));
		JsonObject m = null;
		// Looks up the new mood in the server's own list for the fix, read with no token, so that
		// its fields reach the scene in the form the server gives.
		for (JsonElement e : answerData("/api/around/index" + HERE + "&sex=2&type=default", null).getAsJsonArray("tag_list")) {
			if (field(e.getAsJsonObject(), "mood_id").equals(id)) m = e.getAsJsonObject();
		}
		scene.moodIdUp(id);
		scene.surround_showview_sendcontent(field(m, "content"));
		scene.surround_showview_sendimageurl(field(m, "qiniu_album_pic"));
		scene.surround_showview_sendtype(field(m, "type"));
		scene.surround_showview_sendUserimageurl(field(m, "user_img"));
		scene.surround_showview_userName(field(m, "nickname"));
		// The distance is rounded before it is handed over: the author stands 30 m north, so about
		// 30.0 becomes 30 and the card shows 30m.
		scene.surround_showview_Long(String.valueOf(Math.round(m.get("distance").getAsDouble())));
		scene.surround_show("");
		assertTrue(app.view("card_view").isShown());
		assertEquals("over the lake", app.text("text_view_test"));
		assertEquals(author.nickname, app.text("unity_detail_nickname"));
		assertEquals("30m", app.text("unity_detail_distance"));
		// The type icon is polled until a drawable is set, not checked at once.
		app.until(() -> ((ImageView) app.view("unity_detail_type")).getDrawable() != null);
		app.tap("card_view");
		MoodWallDetailActivity detail = app.waitFor(MoodWallDetailActivity.class);
		// Tapping the card opens the detail for the id given to moodIdUp, with is_gone_slidingup
		// set, and sends surround_hid with an empty argument.
		assertEquals(id, detail.getIntent().getStringExtra("mood_id"));
		assertTrue(detail.getIntent().getBooleanExtra("is_gone_slidingup", false));
		assertEquals("", sent("ALLXin", "surround_hid"));
	}

	@Test
	public void aPersonOpensTheProfileAndTheListButtonsOpenThePostsOrThePeople() {
		String other = user("0", 10).id;
		Test_surroundActivity scene = open(user("1", 0));
		// PeopleXiangjiOpen takes a user id and opens that user's profile.
		scene.PeopleXiangjiOpen(other);
		OtherUserInfoActivity profile = app.waitFor(OtherUserInfoActivity.class);
		assertEquals(other, profile.getIntent().getStringExtra("user_id"));
		profile.finish();
		app.waitFor(Test_surroundActivity.class);
		scene.LieBiaoChange("");
		app.waitFor(SurroundingListActivity.class);
		app.settle(300);
		// LieBiaoChange opens the list on page 0, the posts; PeopleLieBiao, further down, opens it
		// on page 1, the people.
		assertEquals(0, ((ViewPager) app.view("surround_viewpager")).getCurrentItem());
		app.tap("surround_list_back").waitFor(Test_surroundActivity.class);
		scene.PeopleLieBiao("");
		app.waitFor(SurroundingListActivity.class);
		app.until(() -> ((ViewPager) app.view("surround_viewpager")).getCurrentItem() == 1);
	}

	@Test
	public void theNearbyListsPageByDistanceAndOpenTheMoodTheProfileAndTheScene() {
		Account near = user("0", 5), far = user("1", 15);
		List<String> mine = new ArrayList<String>();
		// Ten tag moods at 10, 20, ... 100 m north are posted by near and far in turn, so mine is
		// in ascending distance and the mood at 10 m is near's.
		for (int i = 0; i < 10; i++) mine.add(mood((i % 2 == 0 ? near : far).token, "tag", 10 + 10 * i, "near " + i));
		Test_surroundActivity scene = open(user("1", 0));
		scene.LieBiaoChange("");
		SurroundingListActivity lists = app.waitFor(SurroundingListActivity.class);
		ListView posts = list(lists, SurroundingList_Tag_Frag.class);
		// The first page holds nine rows; scrolling to the end loads more.
		app.until(() -> rows(posts, MoodwallDetail_Surround_Data.tag_list.class).size() == 9);
		app.scrollToEnd(posts).until(() -> rows(posts, MoodwallDetail_Surround_Data.tag_list.class).size() > 9);
		List<String> shown = posts(posts);
		// Once kept to this test's moods, the shown ids must match mine's order, compared over as
		// many as are shown, which is nearest first.
		shown.retainAll(mine);
		assertEquals(mine.subList(0, shown.size()), shown);
		double last = -1;
		// last starts at -1 so the first row always passes; each later row must be no nearer than
		// the one before it.
		for (MoodwallDetail_Surround_Data.tag_list row : rows(posts, MoodwallDetail_Surround_Data.tag_list.class)) {
			assertTrue(Double.parseDouble(row.distance) >= last);
			last = Double.parseDouble(row.distance);
		}
		// The first visible child stands at adapter position getFirstVisiblePosition, so the mood
		// at that position is the one the detail must open.
		posts.performItemClick(posts.getChildAt(0), posts.getFirstVisiblePosition(), 0);
		MoodWallDetailActivity detail = app.waitFor(MoodWallDetailActivity.class);
		assertEquals(posts(posts).get(posts.getFirstVisiblePosition()), detail.getIntent().getStringExtra("mood_id"));
		detail.finish();

		app.waitFor(SurroundingListActivity.class);
		app.tap("linear_text_people").settle(300);
		ListView people = list(lists, SurroundingList_People_Frag.class);
		List<String> ids = new ArrayList<String>();
		// ids is rebuilt on each poll, so once far appears it holds the whole current order of
		// user ids.
		app.until(() -> {
			ids.clear();
			for (SurroundingListPeople_Data.user_list u : rows(people, SurroundingListPeople_Data.user_list.class)) ids.add(u.user_id);
			return ids.contains(far.id);
		});
		int at = ids.indexOf(near.id);
		// near, at 5 m, must come before far, at 15 m.
		assertTrue(at >= 0 && at < ids.indexOf(far.id));
		people.setSelection(at);
		app.settle(200);
		// Child views exist only for visible rows, so the child index is the adapter position
		// minus the first visible position.
		View row = people.getChildAt(at - people.getFirstVisiblePosition());
		row.findViewById(R.id.linear_surround_list).performClick();
		OtherUserInfoActivity profile = app.waitFor(OtherUserInfoActivity.class);
		assertEquals(near.id, profile.getIntent().getStringExtra("user_id"));
		profile.finish();
		app.waitFor(SurroundingListActivity.class);
		// Clearing the messages means the next sent() lookup sees only what this jump sends.
		UnityPlayer.MESSAGES.clear();
		row.findViewById(R.id.surround_people_jumpunity).performClick();
		assertEquals(scene, app.waitFor(Test_surroundActivity.class));
		// Jumping from a person row brings back the same scene instance and asks it for that one
		// user's data.
		assertTrue(sent("RoundPeople", "BiaoQianChange").endsWith("/api/around/one_user" + HERE + "&user_id=" + near.id));
		scene.LieBiaoChange("");
		// Reopening the list brings back the same list screen, which returns to the posts page.
		assertEquals(lists, app.waitFor(SurroundingListActivity.class));
		app.until(() -> ((ViewPager) app.view("surround_viewpager")).getCurrentItem() == 0);
	}

	@Test
	public void thePublishEntriesOpenTheTextPhotoVideoAndSongPaths() {
		Test_surroundActivity scene = open(user("0", 0));
		scene.DanMuFaBu("");
		app.waitFor(PublishTypeTagActivity.class).finish();
		app.waitFor(Test_surroundActivity.class);
		scene.YinYueFaBu("");
		// The song entry opens search with is_topic false; the default of true makes a missing
		// extra fail.
		assertFalse(app.waitFor(SearchActivity.class).getIntent().getBooleanExtra("is_topic", true));
		app.current().finish();
		app.waitFor(Test_surroundActivity.class);

		Uri picked = Uri.parse("file:///sdcard/picked.jpg");
		// A gallery pick goes on to CropActivity with the file URI's path and the URI itself under
		// iamge_uri.
		Intent next = answer(scene, () -> scene.ZhaoPianFaBu(""), Intent.ACTION_GET_CONTENT, new Intent().setData(picked));
		assertEquals(CropActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("/sdcard/picked.jpg", next.getStringExtra("path"));
		assertEquals(picked, next.getParcelableExtra("iamge_uri"));

		// The camera answers with no data, so the path is one the app chose itself under DCIM,
		// with a numeric file name.
		next = answer(scene, () -> scene.PaiZhaoFaBu(""), MediaStore.ACTION_IMAGE_CAPTURE, null);
		assertEquals(CropActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("path").matches(".*/DCIM/Camera/FunHerePhoto/FunHereImage\\d+\\.jpg"));

		ContentValues recorded = new ContentValues();
		recorded.put(MediaStore.MediaColumns.DISPLAY_NAME, "clip.mp4");
		// A real MediaStore row is inserted so that the URI handed back from the recorder resolves
		// to a file named after clip under Movies.
		Uri video = scene.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, recorded);
		next = answer(scene, () -> scene.LuXiangFaBu(""), MediaStore.ACTION_VIDEO_CAPTURE, new Intent().setData(video));
		assertEquals(PublishTypeVideoActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("path").matches(".*/Movies/clip.*\\.mp4"));
	}

	@Test
	public void goingPublicSetsTheLocationOnTheServerOnceWithItsDialog() {
		Account me = user("1", 0);
		String token = me.token;
		// Sets the server's visibility to 1 and stores that answer in me.data, which open() copies
		// into local storage.
		me.data.addProperty("is_show_location", field(answerData("/api/user/is_show_location", token, "is_show_location", "1"), "is_show_location"));
		Test_surroundActivity scene = open(me);
		// With 1 stored, PeopleDown switches the user to 0 both locally and on the server and
		// shows the confirm dialog.
		scene.PeopleDown("");
		app.until(() -> MyLocalStorage.getInstance().getIs_show_location().equals("0"));
		assertEquals("0", shown(me.id));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(scene.getString(R.string.sure_open_mylocation), app.text("message"));
		app.tap("positiveButton");
		assertFalse(dialog.isShowing());

		// The server is put back to 1 while local storage still holds 0. The next PeopleDown
		// leaves the server at 1 and raises no new dialog, so the switch is made once.
		answerData("/api/user/is_show_location", token, "is_show_location", "1");
		scene.PeopleDown("");
		app.settle(300);
		assertEquals("1", shown(me.id));
		assertEquals(dialog, ShadowDialog.getLatestDialog());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void loggedOutThePublishEntriesOpenTheLoginAndNoPath() {
		app = new AppDriver();
		// No login is stored and start() isn't called, so the scene is pushed directly.
		app.push(new Intent(RuntimeEnvironment.getApplication(), Test_surroundActivity.class));
		Test_surroundActivity scene = app.waitFor(Test_surroundActivity.class);
		for (Runnable entry : new Runnable[] { () -> scene.DanMuFaBu(""), () -> scene.ZhaoPianFaBu(""),
				() -> scene.PaiZhaoFaBu(""), () -> scene.LuXiangFaBu(""), () -> scene.YinYueFaBu("") }) {
			entry.run();
			// needbg defaults to true here, so only an explicit false passes.
			assertFalse(app.waitFor(LoginActivity.class).getIntent().getBooleanExtra("needbg", true));
			app.current().finish();
			// After the login screen closes, the scene must be back on top before the next entry
			// runs.
			app.settle(400);
			assertEquals(scene, app.current());
		}
	}

	@Test
	public void aFailedFixShowsOneDialogAndHandsUnityNothing() {
		// warm.lat set to none makes the fix fail, which the location-failed dialog below shows.
		System.setProperty("warm.lat", "none");
		app = new AppDriver();
		app.push(new Intent(RuntimeEnvironment.getApplication(), Test_surroundActivity.class));
		app.settle(300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.current().getString(R.string.found_location_fail), app.text("message"));
		// Pausing and resuming the first activity must raise no second dialog and still send the
		// scene no URL.
		app.stack.get(0).controller.pause().resume();
		app.settle(300);
		assertEquals(dialog, ShadowDialog.getLatestDialog());
		assertNull(sent("ALLXin", "RestUrl"));
	}

	@Test
	public void dismissingTheFiltersOrTheCardChangesNothing() {
		Test_surroundActivity scene = open(user("1", 0));
		scene.OpenShaiXuan("biaoqian");
		// Choices made and then dismissed through linear_dismiss send nothing and leave the menu
		// at all sex and all type.
		app.tap("surround_tab_girl").tap("surround_tab_music").tap("linear_dismiss");
		assertNull(sent("ALLXin", "BiaoQianShuaiXuan"));
		scene.OpenShaiXuan("biaoqian");
		assertTrue(checked("surround_tab_allsex") && checked("surround_tab_alltype"));
		scene.surround_show("");
		// Dismissing the card through its outer layout hides it and still sends surround_hid, but
		// opens no detail.
		app.tap("linear_unity_detail");
		assertFalse(app.view("card_view").isShown());
		assertEquals("", sent("ALLXin", "surround_hid"));
		assertFalse(app.current() instanceof MoodWallDetailActivity);

		scene.PeopleLieBiao("");
		app.waitFor(SurroundingListActivity.class);
		app.until(() -> ((ViewPager) app.view("surround_viewpager")).getCurrentItem() == 1);
		app.tap("surroundlist_bt_menu").waitFor(Surrounding_menu_Activity.class);
		assertFalse(app.view("main_radio03").isShown());
		// A people filter dismissed on the list screen keeps the all-sex choice.
		app.tap("surround_tab_girl").tap("surround_tv_dismiss").waitFor(SurroundingListActivity.class);
		app.tap("surroundlist_bt_menu").waitFor(Surrounding_menu_Activity.class);
		assertTrue(checked("surround_tab_allsex"));
	}

	// ---------------------------------------------------------------- helpers

	/** Logs the user in as the login screen stores it, starts the app and opens the scene by the middle button. */
	private Test_surroundActivity open(Account me) {
		// The visibility flag from the registration answer is copied into local storage alongside
		// the login.
		storeLogin(me);
		MyLocalStorage.getInstance().setIs_show_location(field(me.data, "is_show_location"));
		app = new AppDriver().start();
		app.waitFor(Main_activity.class);
		// Clearing the latitude after start means any fix found later was stored by the scene
		// itself.
		MyLocalStorage.getInstance().setLatitude("");
		app.tap("ib_bt_unity");
		Test_surroundActivity scene = app.waitFor(Test_surroundActivity.class);
		// Returns only once the scene has sent its posts URL, so every test starts with the first
		// requests already made.
		app.until(() -> sent("ALLXin", "RestUrl") != null);
		return scene;
	}

	/** Runs a publish entry, answers the outside screen it asks for and returns the screen it opens next. */
	private Intent answer(Test_surroundActivity scene, Runnable entry, String action, Intent result) {
		ShadowActivity shadow = shadowOf(scene);
		// Drains the activities queued before the entry, so the next one read is the one the entry
		// asks for.
		while (shadow.getNextStartedActivityForResult() != null) {
			// screens opened before, followed by the driver
		}
		entry.run();
		// Idles the main looper for 300 ms so that the work the entry posts has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
		assertEquals(action, asked.intent.getAction());
		// The result is fed back as RESULT_OK; the activity started in response is then the next
		// one queued.
		shadow.receiveResult(asked.intent, Activity.RESULT_OK, result);
		return shadow.getNextStartedActivityForResult().intent;
	}

	/** The last argument sent to the scene's object and method, or null. */
	private static String sent(String object, String method) {
		// Each entry holds an object, a method and an argument; each match overwrites arg, so the
		// last one sent wins.
		String arg = null;
		// The shared list is locked while it is scanned.
		synchronized (UnityPlayer.MESSAGES) {
			for (String[] m : UnityPlayer.MESSAGES) {
				if (m[0].equals(object) && m[1].equals(method)) arg = m[2];
			}
		}
		return arg;
	}

	private boolean checked(String id) {
		return ((CompoundButton) app.view(id)).isChecked();
	}

	private static ListView list(SurroundingListActivity lists, Class<? extends Fragment> page) {
		for (Fragment f : lists.getSupportFragmentManager().getFragments()) {
			// Takes the first fragment of the given class and its surroundlist_list; a page with
			// no such fragment fails the test.
			if (page.isInstance(f)) return (ListView) f.getView().findViewById(R.id.surroundlist_list);
		}
		throw new AssertionError("no " + page);
	}

	private static <T> List<T> rows(ListView list, Class<T> type) {
		List<T> out = new ArrayList<T>();
		// A null adapter yields an empty list, and adapter items of any other type are skipped.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (type.isInstance(item)) out.add(type.cast(item));
		}
		return out;
	}

	private static List<String> posts(ListView list) {
		List<String> ids = new ArrayList<String>();
		for (MoodwallDetail_Surround_Data.tag_list row : rows(list, MoodwallDetail_Surround_Data.tag_list.class)) ids.add(row.mood_id);
		return ids;
	}

	/** The user's location visibility as others see it on the server. */
	private static String shown(String userId) {
		// Read with no token, through the friend centre at the fix.
		return field(answerData("/api/friend/center" + HERE + "&fid=" + userId, null), "is_show_location");
	}

	/** A user registered through the server's paths, standing that many meters north of the stand-in's fix. */
	private static Account user(String sex, double north) {
		// The nickname is n plus a random number below 100000. The latitude is LAT plus north in
		// degrees, so north 20 stands at about LAT + 0.00018.
		Account me = registerUser("n" + random.nextInt(100000), sex);
		answerData("/api/user/upt_lnglat", me.token, "longitude", String.valueOf(LNG), "latitude", String.valueOf(LAT + north / METERS_PER_DEGREE));
		return me;
	}

	/** A mood with a public location that many meters north of the stand-in's fix; returns its id. */
	private static String mood(String token, String type, double north, String content) {
		// Tag moods carry an empty type_content, and others carry key plus the content's length,
		// so girl picture (12 characters) gives key12. The mood id is taken from the answer.
		return field(answerData("/api/mood/release_mood", token, "type", type, "content", content, "type_content", type.equals("tag") ? "" : "key" + content.length(),
				"longitude", String.valueOf(LNG), "latitude", String.valueOf(LAT + north / METERS_PER_DEGREE), "is_show_location", "0"), "mood_id");
	}
}
