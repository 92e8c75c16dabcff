/*
 * Drives the main screen end to end against the in-process backend. Each test seeds users, follows
 * and moods through the server's own paths, logs in through the login screens, then taps views by
 * resource name through AppDriver and waits with until while replies arrive on the looper.
 * Expected lists are often rebuilt by paging the same server paths the app reads, so the screen is
 * compared with the server's own order. The helpers at the end open topics, the quick publish
 * sheet and the song search, write picture files, and reach into list footers, pager pages and the
 * refresh layout's listener.
 */
package com.garsavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.garsavik.AppDriver.adapter;
import static com.garsavik.AppDriver.id;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavik.function.aboutUs.AboutUsActivity;
import com.garsavik.function.ad.AdvertisActivity;
import com.garsavik.function.attention.AttentionActivity;
import com.garsavik.function.chatlist.ChatList_Activity;
import com.garsavik.function.feedback.FeedbackActivity;
import com.garsavik.function.login.LoginActivity;
import com.garsavik.function.main.Main_activity;
import com.garsavik.function.main.fragment.Adapter_TopicHorizontalListview;
import com.garsavik.function.main.fragment.Adapter_TopicMain;
import com.garsavik.function.mooddetail.MoodWallDetailActivity;
import com.garsavik.function.mooddetail.MoodwallDetail_Surround_Data;
import com.garsavik.function.myfav.MyFavActivity;
import com.garsavik.function.mymoodlist.MymoodlistActivity;
import com.garsavik.function.myset.MySetActivity;
import com.garsavik.function.otherUserInfo.OtherUserInfoActivity;
import com.garsavik.function.otherUserInfo.OtherUserInfo_Data;
import com.garsavik.function.otherUserInfo.OtherUser_GridAdapter;
import com.garsavik.function.publish.music.PublishTypeMusicActivity;
import com.garsavik.function.publish.photo.ui.picture.CropActivity;
import com.garsavik.function.publish.video.PublishTypeVideoActivity;
import com.garsavik.function.publish_quickly.QuickPublish_Activity;
import com.garsavik.function.search.SearchActivity;
import com.garsavik.function.search.SearchAdapter;
import com.garsavik.function.search.Seach_cacheListAdapter;
import com.garsavik.function.search_people.SearchPeople_Activity;
import com.garsavik.function.search_people.SearchPeople_Adapter;
import com.garsavik.function.search_people.SearchPeople_Data;
import com.garsavik.function.systemset.SystemSetActivity;
import com.garsavik.function.topic_detail.TopicDetail_Activity;
import com.garsavik.function.topic_detail.TopicDetail_Adapter;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen: hot and followed feeds, topics, the personal centre, song and user search. */
public class MainScreenTest extends AppTest {
	@Test
	public void theHotFeedShowsMoodsThreeARowAndAdsThatTurnAndOpenTheirPage() {
		Account me = registerUser("hot");
		// Three moods fill at least one whole row of three cells.
		for (int i = 0; i < 3; i++) mood(me, "tag", "hot " + i);
		AppDriver app = logIn(me);
		ListView list = (ListView) app.view("community_list");
		OtherUser_GridAdapter grid = adapter(list);
		app.until(() -> grid.getItems().size() >= 3);
		// The rows are the items divided by three, rounded up: with 7 items (7 + 2) / 3 gives 3
		// rows, and with 9 items it also gives 3.
		assertEquals((grid.getItems().size() + 2) / 3, grid.getCount());

		ViewPager ads = (ViewPager) app.view("ad_mviewpager");
		int shown = ads.getCurrentItem();
		// Waits for the ad pager to turn one page on its own, without a swipe.
		app.until(() -> ads.getCurrentItem() == shown + 1);
		page(ads).performClick();
		AdvertisActivity ad = app.settle(0).waitFor(AdvertisActivity.class);
		assertEquals("推广", app.text("tv_title_advertis"));
		// The page number in the URL wraps over 1 to 3: if shown was 0 the tapped page is 1 and
		// the URL ends in 2.html, and if shown was 2 it ends in 1.html.
		assertEquals("http://www.moodwall.example/ad/" + ((shown + 1) % 3 + 1) + ".html",
				shadowOf((android.webkit.WebView) app.view("webView_advertis")).getLastLoadedUrl());
		app.tap("iv_left_advertis").waitFor(Main_activity.class);
		assertTrue(ad.isFinishing());

		// Child 0 of the list is a header, so data row r is child r + 1; the second cell of the
		// first row is item 1.
		list.getChildAt(1).findViewById(id("linear_moodclick_02")).performClick();
		MoodWallDetailActivity detail = app.settle(0).waitFor(MoodWallDetailActivity.class);
		assertEquals(grid.getItems().get(1).mood_id, detail.getIntent().getStringExtra("mood_id"));

		app.close().waitFor(Main_activity.class);
		String video = mood(me, "video", "hot video", "type_content", "v.mp4");
		pull(app, "swipe_refresh");
		app.until(() -> ids(grid.getItems()).contains(video));
		// The row is at / 3 and the cell within it is at % 3: with at 4 the mark is image_type_02
		// in child 2.
		int at = ids(grid.getItems()).indexOf(video), mark = id("mymooditem_image_type_0" + (at % 3 + 1));
		assertEquals(View.VISIBLE, list.getChildAt(1 + at / 3).findViewById(mark).getVisibility());
		String text = mood(me, "tag", "hot text");
		pull(app, "swipe_refresh");
		app.until(() -> ids(grid.getItems()).indexOf(text) == at); // the newer text mood takes the video's cell in the reused row
		// A recycled cell that now shows a text mood must hide the video mark again.
		assertEquals(View.GONE, list.getChildAt(1 + at / 3).findViewById(mark).getVisibility());
	}

	@Test
	public void aHotRowOpensItsFirstMoodPagingReachesTheEndAndAPullReloadsPageOne() {
		Account me = registerUser("paging");
		// Ten moods, so the first page of nine leaves one for page two.
		for (int i = 0; i < 10; i++) mood(me, "tag", "page " + i);
		AppDriver app = logIn(me);
		ListView list = (ListView) app.view("community_list");
		OtherUser_GridAdapter grid = adapter(list);
		// Exactly nine items is the first page; more would mean a second page loaded without a
		// scroll.
		app.until(() -> grid.getItems().size() == 9);

		// List position 2 is data row 1 after the header, and that row starts with item 3.
		list.performItemClick(list.getChildAt(2), 2, 2);
		MoodWallDetailActivity detail = app.settle(0).waitFor(MoodWallDetailActivity.class);
		assertEquals(grid.getItems().get(3).mood_id, detail.getIntent().getStringExtra("mood_id"));
		app.close();

		List<String> server = new ArrayList<String>();
		// Pages are fetched while every earlier page came back full with nine: for pages of 9, 9
		// and 4 the sizes run 9, 18 and then 22, which is not 27, so the loop stops.
		for (int p = 1; server.size() == (p - 1) * 9; p++)
			for (JsonElement m : answerData("/api/community/hottest?p=" + p, null).getAsJsonArray("tag_list"))
				server.add(m.getAsJsonObject().get("mood_id").getAsString());
		// Each pass scrolls to the end and waits for either more items or the footer to go; the
		// footer's hiding marks the last page.
		while (footer(list).getVisibility() == View.VISIBLE) {
			int had = grid.getItems().size();
			app.scrollToEnd(list);
			app.until(() -> grid.getItems().size() > had || footer(list).getVisibility() != View.VISIBLE);
		}
		assertEquals(server, ids(grid.getItems()));

		// A pull loads page one only, so the list shrinks back to nine, in the server's order.
		pull(app, "swipe_refresh");
		app.until(() -> grid.getItems().size() == 9);
		assertEquals(server.subList(0, 9), ids(grid.getItems()));
	}

	@Test
	public void theFollowedFeedShowsTheFollowedUsersMoodsPagedAndADoubleTapOnTopReturnsToTheTop() {
		Account me = registerUser("fan"), star = registerUser("star");
		// Only the star is followed; the stranger's mood must not reach this feed.
		answerData("/api/friend/attention", me.token, "ation_id", star.id);
		List<String> starred = new ArrayList<String>();
		// Each new mood goes in front, as the feed shows the newest first.
		for (int i = 0; i < 10; i++) starred.add(0, mood(star, "tag", "star " + i));
		mood(registerUser("stranger"), "tag", "not followed");
		AppDriver app = logIn(me);
		app.tap("text_push");
		// Tapping the followed tab turns the pager to page 1 and swaps the two tab colours.
		assertEquals(1, ((ViewPager) app.view("community_viewpager")).getCurrentItem());
		assertEquals(Color.parseColor("#737373"), ((TextView) app.view("text_push")).getCurrentTextColor());
		assertEquals(Color.parseColor("#c8c7cc"), ((TextView) app.view("text_hot")).getCurrentTextColor());
		ListView list = (ListView) app.view("community_push_list");
		OtherUser_GridAdapter grid = adapter(list);
		app.until(() -> grid.getItems().size() == 9);
		app.scrollToEnd(list);
		app.until(() -> grid.getItems().size() == 10);
		assertEquals(starred, ids(grid.getItems()));

		app.scrollToEnd(list);
		// Makes sure the list really left the top, so the checks after the double tap prove
		// something.
		assertTrue(list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0);
		// Two taps on the top bar in a row; settle lets the scroll back finish before the position
		// is read.
		app.tap("linear_community_top").tap("linear_community_top").settle(100);
		assertEquals(0, list.getFirstVisiblePosition());
		assertEquals(0, list.getChildAt(0).getTop());
	}

	@Test
	public void topicsShowTilesInThreeShapesAndTheStripAndATileOpensItsFeedToPraiseOpenAndPublish() {
		Account me = registerUser("topic");
		// A picture mood with empty content, which the recommended strip is expected to list
		// first.
		String strip = mood(me, "picture", "", "type_content", "pic/strip.jpg");
		// The topic_info form value is a JSON array of topic ids; this mood joins topic "1".
		String inTopic = mood(me, "tag", "in the topic", "topic_info", "[\"1\"]");
		AppDriver app = logIn(me);
		app.tap("main_radio02");
		ListView list = (ListView) app.view("listview_frag_topic");
		Adapter_TopicMain tiles = adapter(list);
		// The server's first topic page is the reference for the tile count and titles.
		JsonArray topics = answerData("/api/topic/info?p=1", null).getAsJsonArray("topic_info");
		app.until(() -> tiles.getItems().size() == topics.size());
		// The three rows are built in three shapes, told apart by the layout ids 02, 01 and 03
		// that each contains.
		assertEquals(3, tiles.getCount());
		assertTrue(tiles.getView(0, null, list).findViewById(id("citie02_rela01")) != null);
		assertTrue(tiles.getView(1, null, list).findViewById(id("citie01_rela01")) != null);
		assertTrue(tiles.getView(2, null, list).findViewById(id("citie03_rela01")) != null);
		app.scrollToEnd(list);
		topics.addAll(answerData("/api/topic/info?p=2", null).getAsJsonArray("topic_info"));
		app.until(() -> tiles.getItems().size() == topics.size());
		// The second page adds a fourth row; it shows topic index 9 in its first tile and hides
		// its second tile, so that row is only partly filled.
		assertEquals(4, tiles.getCount());
		View last = tiles.getView(3, null, list);
		assertEquals(title(topics, 9), ((TextView) last.findViewById(id("citie02_tv01"))).getText().toString());
		assertEquals(View.GONE, last.findViewById(id("citie02_rela02")).getVisibility());
		// Back to the top, so the header strip with the recommended moods is laid out again.
		list.setSelection(0);
		app.settle(200);

		AdapterView<?> recommended = (AdapterView<?>) app.view("h_listview");
		Adapter_TopicHorizontalListview moods = adapter(recommended);
		app.until(() -> moods.getCount() > 0);
		assertEquals(strip, moods.getItems().get(0).mood_id);
		recommended.performItemClick(recommended.getChildAt(0), 0, 0);
		assertEquals(strip, app.settle(0).waitFor(MoodWallDetailActivity.class).getIntent().getStringExtra("mood_id"));
		app.close();

		// Child 1 is the first row after the header; its first tile opens topic "1", whose title
		// is index 0 of the server's list.
		list.getChildAt(1).findViewById(id("citie02_rela01")).performClick();
		TopicDetail_Activity topic = app.settle(0).waitFor(TopicDetail_Activity.class);
		assertEquals("1", topic.getIntent().getStringExtra("topic_id"));
		ListView feed = (ListView) app.view("topicdetail_list");
		app.until(() -> feed.getChildCount() > 0);
		assertEquals(title(topics, 0), app.text("tv_title"));
		View row = feed.getChildAt(0);
		assertEquals("in the topic", ((TextView) row.findViewById(id("slidingitem_content"))).getText().toString());
		row.findViewById(id("surround_zan_linear_click")).performClick();
		// The praise is checked on the server: exactly one user praised the mood.
		app.until(() -> answerData("/api/mood/praise_userlist?mood_id=" + inTopic, null).getAsJsonArray("praise_userlist").size() == 1);
		row.findViewById(id("slidingitem_content")).performClick();
		assertEquals(inTopic, app.settle(0).waitFor(MoodWallDetailActivity.class).getIntent().getStringExtra("mood_id"));
		app.close();
		app.tap("tv_right").waitFor(QuickPublish_Activity.class);
		// The quick publish sheet carries the topic's title from the topic screen.
		assertEquals(title(topics, 0), app.text("tv_title"));
	}

	@Test
	public void theTopicFeedPagesAndEachQuickPublishChoiceLeadsToItsPublishScreenWithTheTopic() throws Exception {
		Account me = registerUser("quick");
		List<String> inTopic = new ArrayList<String>();
		// Ten moods in topic "2", newest first.
		for (int i = 0; i < 10; i++) inTopic.add(0, mood(me, "tag", "topic " + i, "topic_info", "[\"2\"]"));
		AppDriver app = logIn(me);
		// The second tile of the first row opens topic "2", which assertTopic checks on every
		// publish screen.
		TopicDetail_Activity topic = openTopic(app, 0, "citie02_rela02");
		ListView list = (ListView) app.view("topicdetail_list");
		TopicDetail_Adapter rows = adapter(list);
		app.until(() -> rows.getCount() == 9);
		// Scrolls to three rows before the end of the list's count, which includes header and
		// footer; the test expects that to load page two.
		app.scrollTo(list, list.getCount() - 3);
		app.until(() -> rows.getCount() > 9);
		List<String> shown = new ArrayList<String>();
		for (MoodwallDetail_Surround_Data.tag_list m : rows.getItems()) shown.add(m.mood_id);
		// Only the first ten are compared, the moods this test put in the topic.
		assertEquals(inTopic, shown.subList(0, 10));

		File photo = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png"));
		// Picking the gallery should ask the system for content, the returned intent being checked
		// right after.
		Intent gallery = choose(app, "linear_picture");
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Answers the gallery request with the file's URI, as if the gallery returned it; the crop
		// screen must then get the file's path.
		shadowOf(topic).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertTopic(app.settle(0).waitFor(CropActivity.class), photo.getPath());
		app.close();

		Intent camera = choose(app, "linear_camera");
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera writes to the URI it was given in EXTRA_OUTPUT, so the picture goes there and
		// the result carries no data.
		picture(new File(shot.getPath()));
		shadowOf(topic).receiveResult(camera, Activity.RESULT_OK, null);
		assertTopic(app.settle(0).waitFor(CropActivity.class), shot.getPath());
		app.close();

		Intent recorder = choose(app, "linear_takevideo");
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, recorder.getAction());
		android.content.ContentValues clip = new android.content.ContentValues();
		clip.put(MediaStore.MediaColumns.DISPLAY_NAME, "clip.mp4");
		clip.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
		// Inserts a video row to get a content URI and its _data path, the path the video publish
		// screen must receive.
		Uri stored = topic.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip);
		android.database.Cursor row = topic.getContentResolver().query(stored, new String[] { "_data" }, null, null, null);
		row.moveToFirst();
		shadowOf(topic).receiveResult(recorder, Activity.RESULT_OK, new Intent().setData(stored));
		assertTopic(app.settle(0).waitFor(PublishTypeVideoActivity.class), row.getString(0));
		app.close();

		app.tap("tv_right").waitFor(QuickPublish_Activity.class);
		app.tap("linear_music");
		// The music choice opens the song search directly, with no file, so no path is checked.
		assertTopic(app.waitFor(SearchActivity.class), null);
	}

	@Test
	public void thePersonalCentreShowsTheUserWithCountsAndItsLinksOpenTheirScreens() {
		Account me = registerUser("centre"), friend = registerUser("friend");
		answerData("/api/user/upt_signature", me.token, "signature", "晴天");
		// Two moods make the mood count "2"; the mutual follow below makes both follow counts "1".
		mood(me, "tag", "one");
		mood(me, "tag", "two");
		answerData("/api/friend/attention", me.token, "ation_id", friend.id);
		answerData("/api/friend/attention", friend.token, "ation_id", me.id);
		AppDriver app = logIn(me);
		app.tap("main_radio03");
		// The counts come from the server, so the test waits until the mood count shows.
		app.until(() -> app.text("tv_my_mood").equals("2"));
		assertEquals(me.nickname, app.text("tv_title"));
		assertEquals("晴天", app.text("personal_mynote"));
		assertEquals("1", app.text("tv_my_care"));
		assertEquals("1", app.text("tv_care_me"));

		// Each link id paired with the screen it must open, tapped in turn.
		Object[][] links = { { "personal_userimage", MySetActivity.class }, { "linear_my_mood", MymoodlistActivity.class },
				{ "rela_frag_preson_mypublish", MymoodlistActivity.class }, { "linear_my_care", AttentionActivity.class },
				{ "linear_care_me", AttentionActivity.class }, { "rela_frag_preson_mychat", ChatList_Activity.class },
				{ "rela_frag_preson_mypraised", MyFavActivity.class }, { "rela_frag_preson_feedback", FeedbackActivity.class },
				{ "rela_frag_preson_set", SystemSetActivity.class }, { "rela_frag_preson_about", AboutUsActivity.class } };
		for (Object[] link : links) {
			// asSubclass turns the table's Class into an Activity class for waitFor.
			Intent opened = app.tap((String) link[0]).waitFor(((Class<?>) link[1]).asSubclass(Activity.class)).getIntent();
			if (link[1] == AttentionActivity.class) {
				// Both follow lists open the same screen; mtype tells which direction to list, and
				// uid is the user's own id.
				assertEquals(link[0].equals("linear_my_care") ? "meattent_list" : "attentme_list", opened.getStringExtra("mtype"));
				assertEquals(me.id, opened.getStringExtra("uid"));
			}
			// Closing returns to the main screen before the next link is tapped.
			app.close();
		}
	}

	@Test
	public void loggedOutThePersonalCentreOpensTheLoginScreenForTheLinksThatNeedOne() {
		AppDriver app = logIn(registerUser("leaver"));
		// The exit asks for confirmation in a dialog; the test expects its negativeButton to log
		// out and open the login screen.
		app.tap("main_radio03").tap("rela_frag_preson_exit").tap("negativeButton");
		app.waitFor(LoginActivity.class);
		app.close();
		// Back from login, the centre shows the logged-out state: a generic title, the login label
		// and no counts.
		assertEquals("个人", app.text("tv_title"));
		assertEquals("登录/注册", app.text("tv_login"));
		assertEquals("", app.text("tv_my_mood"));
		for (String link : new String[] { "tv_login", "personal_userimage", "linear_my_mood", "linear_my_care", "linear_care_me",
				"rela_frag_preson_mychat", "rela_frag_preson_mypraised", "rela_frag_preson_feedback", "rela_frag_preson_mypublish" }) {
			// The extra defaults to true here, so a login screen opened without needbg false fails
			// the check.
			assertFalse(app.tap(link).waitFor(LoginActivity.class).getIntent().getBooleanExtra("needbg", true));
			app.close();
		}
		// Settings and About open without a login.
		app.tap("rela_frag_preson_set").waitFor(SystemSetActivity.class);
		app.close();
		app.tap("rela_frag_preson_about").waitFor(AboutUsActivity.class);
	}

	@Test
	public void aSongSearchShowsTheHotSongsAndAPickedResultOpensTheMusicPublishScreen() {
		AppDriver app = logIn(registerUser("singer"));
		openSongSearch(app);
		ViewGroup tags = (ViewGroup) app.view("mTagcloudview");
		JsonArray hot = answerData("/api/song/hot", null).getAsJsonArray("remen_song_names");
		// One tag per hot song, in the server's order.
		assertEquals(hot.size(), tags.getChildCount());
		String name = hot.get(0).getAsJsonObject().get("song_name").getAsString();
		assertEquals(name, ((TextView) tags.getChildAt(0)).getText().toString());
		tags.getChildAt(0).performClick();
		ListView results = (ListView) app.view("search_list");
		SearchAdapter songs = adapter(results);
		app.until(() -> songs.getCount() > 0);
		assertEquals(name, songs.getItem().get(0).song_name);
		// Tapping a tag runs its search and puts its name first in the stored history.
		assertEquals(name, MyLocalStorage.getInstance().getMusicCache()[0]);

		results.performItemClick(results.getChildAt(0), 0, 0);
		Intent publish = app.settle(0).waitFor(PublishTypeMusicActivity.class).getIntent();
		assertEquals(songs.getItem().get(0).song_id, publish.getStringExtra("song_id"));
		assertEquals(songs.getItem().get(0).song_link, publish.getStringExtra("song_link"));
		assertTrue(publish.getBooleanExtra("is_topic", false));
		// Topic "1" comes from the first tile of the first topic row, opened by openSongSearch.
		assertEquals("1", publish.getStringExtra("topic_id"));
	}

	@Test
	public void songResultsArePagedUntilTheServerHasNoMore() {
		AppDriver app = logIn(registerUser("pager"));
		openSongSearch(app);
		app.type("search_myedit", "海盐").tap("search_doing");
		ListView results = (ListView) app.view("search_list");
		SearchAdapter songs = adapter(results);
		app.until(() -> songs.getCount() == 9);
		// Row 9 lies past the nine results; tapping it must leave the search screen open.
		app.tapRow("search_list", 9);
		assertTrue(app.current() instanceof SearchActivity);
		List<String> server = new ArrayList<String>();
		// The same full-page loop as in the hot feed, with the page passed as a form field.
		for (int p = 1; server.size() == (p - 1) * 9; p++)
			for (JsonElement s : answerData("/api/song/search_song", null, "song_name", "海盐", "p", "" + p).getAsJsonArray("song_list"))
				server.add(s.getAsJsonObject().get("song_id").getAsString());
		// The footer's isShown turning false marks that the last page has loaded.
		while (footer(results).isShown()) {
			int had = songs.getCount();
			app.scrollToEnd(results);
			app.until(() -> songs.getCount() > had || !footer(results).isShown());
		}
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < songs.getCount(); i++) shown.add(songs.getItem().get(i).song_id);
		assertEquals(server, shown);
	}

	@Test
	public void theSongHistoryKeepsTenSearchesNewestFirstWithoutRepeatsUntilCleared() {
		AppDriver app = logIn(registerUser("history"));
		openSongSearch(app);
		List<String> expected = new ArrayList<String>();
		// Eleven searches, "song 0" to "song 10", each put in front as the newest.
		for (int i = 0; i <= 10; i++) {
			app.type("search_myedit", "song " + i).tap("search_doing");
			expected.add(0, "song " + i);
		}
		// Repeating "song 5" adds no entry and leaves its place, and the blank search adds
		// nothing; remove(10) drops "song 0", the oldest of eleven, leaving ten.
		app.type("search_myedit", "song 5").tap("search_doing");
		app.type("search_myedit", "   ").tap("search_doing");
		expected.remove(10);
		assertEquals(expected, Arrays.asList(MyLocalStorage.getInstance().getMusicCache()));
		Seach_cacheListAdapter history = adapter(app.view("seach_cacheList"));
		assertEquals(expected, history.getArray());

		// Clearing empties the list, leaves no stored history and changes the label's text.
		app.tap("search_clearcache_tv");
		assertEquals(0, history.getCount());
		assertEquals(null, MyLocalStorage.getInstance().getMusicCache());
		assertEquals("暂无历史记录", app.text("search_clearcache_tv"));
	}

	@Test
	public void aUserSearchFollowsTheTextFromItsFirstPageAndATapOpensTheProfile() {
		// A random key keeps other users registered in this class out of the results.
		String key = "seek" + random.nextInt(100000);
		List<String> found = new ArrayList<String>();
		Account pick = null;
		for (int i = 0; i < 10; i++) {
			// Users are registered in the order the search is expected to list them.
			pick = registerUser(key + "x" + i);
			found.add(pick.id);
		}
		AppDriver app = logIn(pick);
		app.tap("search_people_linear").waitFor(SearchPeople_Activity.class);
		// Typing alone searches, with no button tapped.
		app.type("searchpeople_myedit", key);
		ListView list = (ListView) app.view("searchpeople_list");
		SearchPeople_Adapter people = adapter(list);
		app.until(() -> people.getCount() == 9);
		app.scrollToEnd(list);
		app.until(() -> people.getCount() == 10);
		List<String> shown = new ArrayList<String>();
		for (SearchPeople_Data.user_list u : people.getItems()) shown.add(u.user_id);
		assertEquals(found, shown);

		// The last user's whole nickname matches only that user, since the suffixes run x0 to x9.
		app.type("searchpeople_myedit", pick.nickname);
		app.until(() -> people.getCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(pick.id, app.settle(0).waitFor(OtherUserInfoActivity.class).getIntent().getStringExtra("user_id"));
	}

	// ---------------------------------------------------------------- helpers

	private static String mood(Account a, String type, String content, String... more) {
		// The form starts with type and content; the extra pairs follow, and the new mood's id is
		// returned.
		List<String> form = new ArrayList<String>(Arrays.asList("type", type, "content", content));
		form.addAll(Arrays.asList(more));
		return answerData("/api/mood/release_mood", a.token, form.toArray(new String[0])).get("mood_id").getAsString();
	}

	/** Opens the topic of that tile of the first topic row, through the topic tab. */
	private static TopicDetail_Activity openTopic(AppDriver app, int row, String tile) {
		app.tap("main_radio02");
		ListView list = (ListView) app.view("listview_frag_topic");
		// More than two children means the header and rows are laid out; row + 1 below skips the
		// header.
		app.until(() -> list.getChildCount() > 2);
		list.getChildAt(row + 1).findViewById(id(tile)).performClick();
		return app.settle(0).waitFor(TopicDetail_Activity.class);
	}

	/** Opens the song search from the first topic's quick publish sheet; it shows once the hot songs came. */
	private static void openSongSearch(AppDriver app) {
		openTopic(app, 0, "citie02_rela01");
		app.tap("tv_right").waitFor(QuickPublish_Activity.class);
		app.tap("linear_music").waitFor(SearchActivity.class);
		// The search screen counts as open only once the hot song tags have arrived.
		app.until(() -> ((ViewGroup) app.view("mTagcloudview")).getChildCount() > 0);
	}

	/** Picks a choice of the quick publish sheet; returns the system screen it asks for (gallery, camera, recorder). */
	private static Intent choose(AppDriver app, String choice) {
		app.tap("tv_right").waitFor(QuickPublish_Activity.class);
		app.view(choice).performClick();
		app.pop();
		// The choice asks the system for another screen; the test takes that request instead of a
		// real gallery, camera or recorder.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void assertTopic(Activity publish, String path) {
		assertTrue(publish.getIntent().getBooleanExtra("is_topic", false));
		assertEquals("2", publish.getIntent().getStringExtra("topic_id"));
		// A null path skips the path check, as for the music choice.
		if (path != null) assertEquals(path, publish.getIntent().getStringExtra("path"));
	}

	/** A small picture, as the gallery or the camera leaves one. */
	private static File picture(File file) throws java.io.IOException {
		file.getParentFile().mkdirs();
		// An empty 64 by 48 PNG, written with the JVM's own image classes.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	private static String title(JsonArray topics, int i) {
		return topics.get(i).getAsJsonObject().get("topic_title").getAsString();
	}

	/**
	 * Mood ids in adapter order, for comparison with the server's lists.
	 */
	static List<String> ids(List<OtherUserInfo_Data.mood_list> moods) {
		List<String> out = new ArrayList<String>();
		for (OtherUserInfo_Data.mood_list m : moods) out.add(m.mood_id);
		return out;
	}

	static View footer(ListView list) {
		// The footer is the last position of the list's wrapping adapter; this needs the list to
		// have a header or footer, so that its adapter is a HeaderViewListAdapter.
		return ((HeaderViewListAdapter) list.getAdapter()).getView(list.getCount() - 1, null, list);
	}

	/** The page of the pager that shows its current item. */
	static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) return pager.getChildAt(i);
		throw new AssertionError("no page " + pager.getCurrentItem());
	}

	/** Ends a pull on the refresh layout: it calls its listener. */
	static void pull(AppDriver app, String id) {
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(app.view(id), "mListener")).onRefresh();
		// Runs the looper so the work the listener started can take effect.
		app.settle(0);
	}
}
