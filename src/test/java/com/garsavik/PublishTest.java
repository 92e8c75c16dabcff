/*
 * Drives whole publish flows through the app on Robolectric: photo, video, song and text moods,
 * from the topic tab or the surroundings screen. Each flow ends by asking the server what was
 * stored. The Before method pauses frame callbacks and mounts the storage card ahead of every
 * test. Helpers chain screens through the shared AppDriver: publishInTopic opens the publish
 * sheet, outside hands over the next external request, record and song feed it media, and newestIn
 * and mentions read the results back.
 */
package com.garsavik;

import static com.garsavik.AppDriver.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.garsavik.function.R;
import com.garsavik.function.atsomebody.AtSbActivity;
import com.garsavik.function.main.Main_activity;
import com.garsavik.function.mooddetail.MoodWallDetailActivity;
import com.garsavik.function.net_video.VideoPlayerActivity;
import com.garsavik.function.publish.music.PublishTypeMusicActivity;
import com.garsavik.function.publish.photo.PublishTypePhotoActivity;
import com.garsavik.function.publish.photo.ui.picture.CropActivity;
import com.garsavik.function.publish.photo.ui.tag.TagViewLeft;
import com.garsavik.function.publish.tag.AtSomebody_Activity;
import com.garsavik.function.publish.tag.PublishTypeTagActivity;
import com.garsavik.function.publish.video.PublishTypeVideoActivity;
import com.garsavik.tools.music.Player;
import com.garsavik.function.publish_quickly.QuickPublish_Activity;
import com.garsavik.function.rangelimit.RangeLimitActivity;
import com.garsavik.function.rangelimit.SearchMap_Activity;
import com.garsavik.function.search.SearchActivity;
import com.garsavik.function.surrounding.Test_surroundActivity;
import com.garsavik.function.topic_detail.TopicDetail_Activity;
import com.garsavik.function.topic_list.TopicListActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.insta.InstaFilter;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses registerUser, logIn, answerData, answer, field, server and random from AppTest; the
 * account, token and server state they create is what every assertion below checks against.
 */
public class PublishTest extends AppTest {
	/** The colour of the camera's shot. */
	static final int SHOT = Color.rgb(200, 120, 40);

	/**
	 * A photo tag's pulse never ends: frames come as simulated time passes, not all at once while the looper
	 * idles. The phone's storage card, where the camera writes, is in.
	 */
	@Before
	public void framesFollowTheClockAndTheCardIsIn() {
		ShadowChoreographer.setPaused(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void aPhotoFromATopicIsTurnedCutFilteredTaggedUploadedAndReleasedIntoTheTopic() throws Exception {
		// The friend is followed so that the mention list later holds exactly one row.
		Account me = registerUser("小雨"), friend = registerUser("阿青");
		answerData("/api/friend/attention", me.token, "ation_id", friend.id);
		AppDriver app = logIn(me);
		TopicDetail_Activity topic = publishInTopic(app, "linear_camera");
		// The camera request carries an EXTRA_OUTPUT file Uri, and the test writes the shot to
		// that path as a camera would.
		Intent camera = outside(app, MediaStore.ACTION_IMAGE_CAPTURE);
		// An 800x600 shot whose left half is SHOT and whose right half is blue, so the later pixel
		// check can tell which way it was turned.
		Bitmap shot = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		shot.eraseColor(SHOT);
		Paint right = new Paint();
		right.setColor(Color.BLUE);
		new Canvas(shot).drawRect(400, 0, 800, 600, right);
		try (OutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			shot.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// The result comes back with null data, so the app has to read the image from the output
		// path it chose itself.
		shadowOf(topic).receiveResult(camera, Activity.RESULT_OK, null);
		CropActivity crop = app.settle(0).waitFor(CropActivity.class);
		app.tap("cr_rotation").tap("cr_next");
		// The third theme, which the colour check at the end reproduces with the Amaro filter.
		View amaro = ((ViewGroup) app.view("themes_Grouplayout")).getChildAt(2);
		amaro.performClick();
		assertEquals(View.VISIBLE, amaro.findViewById(id("selected")).getVisibility());
		app.tap("button_settag");
		View picture = app.view("at_layout_tag");
		// Tapping at a quarter of the width and half the height places a tag, stored as sign_x
		// 0.25 and sign_y 0.5.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, picture.getWidth() / 4f, picture.getHeight() / 2f, 0));
		app.type("addtag_edittext", "晚霞").tap("addtag_sure_cancle");
		// Child 1 of the picture is the new tag, and it is a TagViewLeft, matching the stored
		// position "left".
		assertTrue(((ViewGroup) picture).getChildAt(1) instanceof TagViewLeft);
		app.tap("at_finish").waitFor(PublishTypePhotoActivity.class);
		// Publishing from inside a topic hides the topic chooser.
		assertEquals(View.GONE, app.view("publish_type_photo_huatiText").getVisibility());
		// The address is filled in asynchronously, so the test waits for the geocoded text.
		app.until(() -> app.text("publish_type_photo_locationText").equals("浙江省杭州市下城区武林广场1号"));
		app.tap("publish_type_photo_atText").waitFor(AtSbActivity.class);
		app.until(() -> app.rows("atsb_list") == 1);
		check(app, 0);
		app.tap("atsb_sure").waitFor(PublishTypePhotoActivity.class);
		// Checking the single followed friend shows as "@ 1".
		assertEquals("@ 1", app.text("publish_type_photo_atText"));
		app.type("publish_typephoto_edit", "湖边的晚霞").tap("publish_type_photo_sure");
		// Publishing returns to the same topic instance, not to a new one.
		assertEquals(topic, app.waitFor(TopicDetail_Activity.class));

		JsonObject mood = newestIn(me, topic.getIntent().getStringExtra("topic_id"));
		// The crop screen finishes with result code 100 and the new mood_id, so the result passes
		// back down the stack.
		assertEquals(100, shadowOf(crop).getResultCode());
		assertEquals(field(mood, "mood_id"), shadowOf(crop).getResultIntent().getStringExtra("mood_id"));
		JsonObject detail = answerData("/api/mood/mood_wall_detail", me.token, "mood_id", field(mood, "mood_id")).getAsJsonObject("mood_detail");
		assertEquals("picture 湖边的晚霞 浙江省杭州市下城区武林广场1号", field(detail, "type") + " " + field(detail, "content") + " " + field(detail, "address"));
		JsonObject tag = detail.getAsJsonArray("sign_info").get(0).getAsJsonObject();
		assertEquals("晚霞 0.25 0.5 left", field(tag, "sign_content") + " " + field(tag, "sign_x") + " " + field(tag, "sign_y") + " " + field(tag, "sign_position"));
		byte[] file = server.file(field(detail, "qiniu_key"));
		// The upload key starts with the user's id, and the file is capped at 512 KiB.
		assertTrue(field(detail, "qiniu_key").startsWith(me.id) && file.length <= 512 * 1024);
		Bitmap uploaded = BitmapFactory.decodeByteArray(file, 0, file.length);
		assertEquals(720, uploaded.getWidth());
		assertEquals(720, uploaded.getHeight());
		Bitmap dot = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		dot.eraseColor(SHOT);
		// A one-pixel SHOT image filtered with the same filter gives the expected colour at a
		// point in the top half of the upload.
		int filtered = InstaFilter.create(crop, "Amaro").apply(dot).getPixel(0, 0), got = uploaded.getPixel(540, 180); // turned a quarter right, the shot's left half is on top
		// Only red and blue are compared, and their summed difference must stay under 16 to allow
		// for JPEG loss.
		assertTrue(Math.abs(Color.red(got) - Color.red(filtered)) + Math.abs(Color.blue(got) - Color.blue(filtered)) < 16);
		// The friend's newest @ notice points at this mood.
		assertEquals(field(mood, "mood_id"), mentions(friend).get(0));
	}

	@Test
	public void aRecordedVideoShowsItsFirstFramePlaysAndIsUploadedAndReleased() throws Exception {
		Account me = registerUser("阿远");
		AppDriver app = logIn(me);
		// 300 KiB of random bytes, so that the upload can be checked byte for byte.
		byte[] clip = new byte[300 * 1024];
		random.nextBytes(clip);
		// A 16x9 blue frame, registered by record as the decoder's first frame of the clip.
		Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.BLUE);
		TopicDetail_Activity topic = publishInTopic(app, "linear_takevideo");
		PublishTypeVideoActivity screen = record(app, topic, clip, frame);
		Bitmap preview = ((BitmapDrawable) ((ImageView) app.view("video_image_frist")).getDrawable()).getBitmap();
		// The preview is exactly the decoder's frame.
		assertTrue(preview.sameAs(frame));
		app.tap("video_image_frist").waitFor(VideoPlayerActivity.class);
		ShadowVideoView video = shadowOf((VideoView) app.view("tz_videoview"));
		// The player plays the path the publish screen received in its "path" extra.
		assertEquals(screen.getIntent().getStringExtra("path"), video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// Tapping rela_video leaves the player and returns to the publish screen.
		app.tap("rela_video").waitFor(PublishTypeVideoActivity.class);
		app.type("video_edit_typevideo_edit", "十五秒的雨").tap("publish_type_video_sure");
		assertEquals(topic, app.waitFor(TopicDetail_Activity.class));

		JsonObject mood = newestIn(me, topic.getIntent().getStringExtra("topic_id"));
		assertEquals(field(mood, "mood_id"), shadowOf(screen).getResultIntent().getStringExtra("mood_id"));
		assertEquals("video 十五秒的雨", field(mood, "type") + " " + field(mood, "content"));
		// The stored file equals the recorded clip.
		assertArrayEquals(clip, server.file(field(mood, "qiniu_key")));
	}

	@Test
	public void withNoUploadTokenOrARefusedOneNothingIsReleasedAndTheSpinnerGoes() throws Exception {
		Account me = registerUser("无权");
		AppDriver app = logIn(me);
		// The real token is kept so that a forged variant of it can be built below.
		String token = MyLocalStorage.getInstance().getQiniu_token();
		// With an empty token, publishing is refused before any upload starts.
		MyLocalStorage.getInstance().setQiniu_token("");
		record(app, publishInTopic(app, "linear_takevideo"), new byte[1024], Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		app.tap("publish_type_video_sure");
		assertEquals(app.current().getString(R.string.have_no_permission), ShadowToast.getTextOfLatestToast());
		// No progress dialog stays up after the refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Replaces the first colon-delimited middle segment, so "a:b:c" becomes "a:forged:c" and
		// the server rejects the signature.
		MyLocalStorage.getInstance().setQiniu_token(token.replaceFirst(":[^:]+:", ":forged:"));
		app.tap("publish_type_video_sure");
		// The dialog is dismissed once the upload fails.
		app.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The failure toast carries the server's 401.
		assertEquals("上传失败！错误代码：401", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The user stays on the publish screen to retry.
		assertTrue(app.current() instanceof PublishTypeVideoActivity);
		// Neither attempt created a mood.
		assertEquals(0, answerData("/api/mood/mood_list", me.token, "p", "1").getAsJsonArray("tag_list").size());
	}

	@Test
	public void aSongFoundByNamePlaysPausesSeeksAndIsReleasedIntoTheTopic() throws Exception {
		Account me = registerUser("听风");
		AppDriver app = logIn(me);
		TopicDetail_Activity topic = publishInTopic(app, "linear_music");
		// The first search hit for the word is the song whose title and artist are checked next.
		PublishTypeMusicActivity music = song(app, "湖边");
		assertEquals("湖边的风 - 林夕阳", app.text("publishtype_name"));
		// The activity's Player field is read by reflection to reach the MediaPlayer underneath.
		MediaPlayer player = ReflectionHelpers.<Player>getField(music, "player").mediaPlayer;
		app.tap("publis_music_playim").until(player::isPlaying);
		// 200000 ms, registered in song, is shown as 03:20.
		app.until(() -> app.text("max_progress").equals("03:20"));
		// The same button toggles between pause and play.
		app.tap("publis_music_playim");
		assertFalse(player.isPlaying());
		app.tap("publis_music_playim");
		assertTrue(player.isPlaying());
		SeekBar bar = (SeekBar) app.view("music_progress");
		// The middle of the track, leaving out the padding on both sides.
		float middle = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, middle, bar.getHeight() / 2f, 0));
		// 100 ms lets the seek reach the player.
		app.settle(100);
		// Half of the 200000 ms song is 100000 ms, with 5000 ms allowed either way.
		assertEquals(100000, player.getCurrentPosition(), 5000);
		app.type("publish_typemusic_edit", "循环一整晚").tap("publish_type_music_sure");
		// Publishing stops playback.
		assertFalse(player.isPlaying());
		assertEquals(topic, app.waitFor(TopicDetail_Activity.class));
		JsonObject mood = newestIn(me, topic.getIntent().getStringExtra("topic_id"));
		// The mood keeps the song id 101 and the key song/101.mp3, the same path whose stream song
		// registered.
		assertEquals("music 循环一整晚 101 song/101.mp3", field(mood, "type") + " " + field(mood, "content") + " " + field(mood, "song_id") + " " + field(mood, "qiniu_key"));
	}

	@Test
	public void aTextMentionsThroughItsAtSignAndSendsOnlyTheNamesStillInIt() {
		Account me = registerUser("弹幕"), first = registerUser("阿甲"), second = registerUser("阿乙");
		answerData("/api/friend/attention", me.token, "ation_id", first.id);
		answerData("/api/friend/attention", me.token, "ation_id", second.id);
		AppDriver app = logIn(me);
		Test_surroundActivity scene = surroundings(app);
		// An empty argument opens the text (tag) publish screen.
		scene.DanMuFaBu("");
		app.waitFor(PublishTypeTagActivity.class);
		// Blank text is refused with a toast.
		app.type("publish_typetag_edit", "  ").tap("publish_type_tag_sure");
		assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
		EditText text = (EditText) app.view("publish_typetag_edit");
		text.setText("今晚 ");
		// Typing "@" at the end opens the mention picker.
		text.getText().append("@");
		app.settle(0).waitFor(AtSomebody_Activity.class);
		pick(app, first.nickname);
		app.waitFor(PublishTypeTagActivity.class);
		// The picked nickname is inserted after "@", followed by a space.
		assertEquals("今晚 @阿甲 ", app.text("publish_typetag_edit"));
		// The @ button opens the same picker and adds a second name.
		app.tap("publish_type_tag_atText");
		app.waitFor(AtSomebody_Activity.class);
		pick(app, second.nickname);
		app.waitFor(PublishTypeTagActivity.class);
		assertEquals("今晚 @阿甲 @阿乙 ", app.text("publish_typetag_edit"));
		// The text is replaced so that only the first name is left in it.
		app.type("publish_typetag_edit", "今晚 @阿甲 见").tap("publish_type_tag_sure");
		assertEquals(scene, app.waitFor(Test_surroundActivity.class));
		JsonObject mood = answerData("/api/mood/mood_list", me.token, "p", "1").getAsJsonArray("tag_list").get(0).getAsJsonObject();
		assertEquals("tag 今晚 @阿甲 见", field(mood, "type") + " " + field(mood, "content"));
		assertEquals(field(mood, "mood_id"), mentions(first).get(0));
		// The name removed from the text gets no notice.
		assertTrue(mentions(second).isEmpty());
	}

	@Test
	public void thePlaceComesFromTheMapSearchAndPinAndTheEyeHidesIt() {
		Account me = registerUser("定位");
		AppDriver app = logIn(me);
		surroundings(app).DanMuFaBu("");
		app.waitFor(PublishTypeTagActivity.class);
		// Waits for the current address before opening the map.
		app.until(() -> !app.text("publish_type_tag_locationText").isEmpty());
		app.tap("publish_type_tag_locationText").waitFor(RangeLimitActivity.class);
		AMap map = ((MapView) app.view("range_amap")).getMap();
		// The map opens centred on 30.2741, 120.1551 at zoom 17.
		assertEquals(30.2741, map.getCameraTarget().latitude, 1e-6);
		assertEquals(120.1551, map.getCameraTarget().longitude, 1e-6);
		assertEquals(17, map.getCameraZoom(), 0);
		// The first tap on the eye asks through a dialog, and the negative button sets the place
		// to hidden.
		app.tap("map_seetv");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		app.tap("negativeButton");
		assertEquals("未公开", app.text("map_seetv"));
		// Later taps toggle the state without a dialog: hidden, shown, hidden.
		assertEquals("已公开", app.tap("map_seetv").text("map_seetv"));
		assertEquals("未公开", app.tap("map_seetv").text("map_seetv"));

		app.tap("linear_title").waitFor(SearchMap_Activity.class);
		app.type("searchmap_myedit", "黄龙").until(() -> app.rows("searchmap_list") == 1);
		app.tapRow("searchmap_list", 0).waitFor(RangeLimitActivity.class);
		// The search hit appears as a marker title on the map.
		app.until(() -> titles(map).contains("黄龙体育中心"));
		assertEquals("黄龙体育中心", app.text("searchmap_myedit"));
		// Confirming the pin carries the searched place's address back to the publish screen.
		app.tap("mappin_tagtv").waitFor(PublishTypeTagActivity.class);
		assertEquals("浙江省杭州市西湖区黄龙路1号", app.text("publish_type_tag_locationText"));
		app.type("publish_typetag_edit", "在看球").tap("publish_type_tag_sure").waitFor(Test_surroundActivity.class);
		JsonObject mood = answerData("/api/mood/mood_list", me.token, "p", "1").getAsJsonArray("tag_list").get(0).getAsJsonObject();
		// The owner's list returns the address and is_show_location 1.
		assertEquals("杭州 浙江省杭州市西湖区黄龙路1号 1", field(mood, "province") + " " + field(mood, "address") + " " + field(mood, "is_show_location"));
		// The detail fetched without a token carries an empty address.
		assertTrue(answer("/api/mood/mood_wall_detail", null, "mood_id", field(mood, "mood_id")).toString().contains("\"address\":\"\""));
	}

	@Test
	public void severalTopicsAndMentionsArePickedPreselectedAndReleasedWithASong() {
		Account me = registerUser("多选"), first = registerUser("甲君"), second = registerUser("乙君");
		answerData("/api/friend/attention", me.token, "ation_id", first.id);
		answerData("/api/friend/attention", me.token, "ation_id", second.id);
		AppDriver app = logIn(me);
		surroundings(app).YinYueFaBu("");
		app.waitFor(SearchActivity.class);
		song(app, "湖边");
		app.tap("publish_type_music_huatiText").waitFor(TopicListActivity.class);
		// The first page shows 9 topics, and scrolling to the end loads a tenth.
		app.until(() -> app.rows("atsb_list") == 9);
		app.scrollToEnd("atsb_list").until(() -> app.rows("atsb_list") == 10);
		check(app, 1);
		check(app, 3);
		app.tap("atsb_sure").waitFor(PublishTypeMusicActivity.class);
		// Two checked topics show as "#2".
		assertEquals("#2", app.text("publish_type_music_huatiText"));
		app.tap("publish_type_music_huatiText").waitFor(TopicListActivity.class);
		app.until(() -> app.rows("atsb_list") == 9);
		// Reopening the list keeps rows 1 and 3 checked and leaves row 2 unchecked.
		assertTrue(checked(app, 1) && checked(app, 3) && !checked(app, 2));
		// Leaving through tv_right keeps the earlier choice.
		app.tap("tv_right").waitFor(PublishTypeMusicActivity.class);
		assertEquals("#2", app.text("publish_type_music_huatiText"));

		app.tap("publish_type_music_atText").waitFor(AtSbActivity.class);
		app.until(() -> app.rows("atsb_list") == 2);
		check(app, 0);
		check(app, 1);
		app.tap("atsb_sure").waitFor(PublishTypeMusicActivity.class);
		assertEquals("@ 2", app.text("publish_type_music_atText"));
		app.tap("publish_type_music_sure");
		// Published from outside a topic, the app opens the new mood's detail screen.
		app.waitFor(MoodWallDetailActivity.class);
		String id = app.current().getIntent().getStringExtra("mood_id");
		assertEquals(id, mentions(first).get(0));
		assertEquals(id, mentions(second).get(0));
		List<String> in = new ArrayList<String>();
		// Counts the topics whose feed lists this mood first; both chosen topics must do so.
		for (JsonElement t : answerData("/api/topic/info", me.token, "p", "1").getAsJsonArray("topic_info")) {
			JsonArray moods = answerData("/api/topic/nr_list", me.token, "topic_id", field(t.getAsJsonObject(), "topic_id"), "p", "1").getAsJsonArray("tag_list");
			if (moods.size() > 0 && field(moods.get(0).getAsJsonObject(), "mood_id").equals(id)) in.add(field(t.getAsJsonObject(), "topic_id"));
		}
		assertEquals(2, in.size());
	}

	// ---------------------------------------------------------------- helpers

	/** Opens the first topic's feed from the topic tab, then its publish sheet, and picks that kind. */
	private static TopicDetail_Activity publishInTopic(AppDriver app, String kind) {
		// Opens the topic tab.
		app.tap("main_radio02");
		ListView list = (ListView) app.view("listview_frag_topic");
		// Waiting for more than two children ensures that child 1 exists before it is clicked.
		app.until(() -> list.getChildCount() > 2);
		list.getChildAt(1).findViewById(id("citie02_rela01")).performClick();
		// settle(0) runs the pending work the click posted.
		TopicDetail_Activity topic = app.settle(0).waitFor(TopicDetail_Activity.class);
		// tv_right on the topic feed opens the quick publish sheet, where kind picks the media
		// type.
		app.tap("tv_right").waitFor(QuickPublish_Activity.class);
		app.tap(kind);
		return topic;
	}

	/** The screen outside the app (camera, gallery, recorder) that the app asked for. */
	private static Intent outside(AppDriver app, String action) {
		// Waits for the app's first external request and removes it, so the next call sees the
		// following one.
		app.until(() -> !app.outside.isEmpty());
		Intent asked = app.outside.remove(0);
		assertEquals(action, asked.getAction());
		return asked;
	}

	/** Answers the recorder: the clip is stored in the media store, its first frame as the decoder gives it. */
	private static PublishTypeVideoActivity record(AppDriver app, Activity caller, byte[] clip, Bitmap frame) throws Exception {
		Intent recorder = outside(app, MediaStore.ACTION_VIDEO_CAPTURE);
		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DISPLAY_NAME, "clip.mp4");
		// Inserting a row makes the media store assign the file path that the clip is then written
		// to.
		Uri video = caller.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
		try (Cursor c = caller.getContentResolver().query(video, null, null, null, null)) {
			c.moveToFirst();
			File file = new File(c.getString(c.getColumnIndex("_data")));
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), clip);
			// Frame time 1 is the one the app reads as the first frame.
			ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, frame); // the decoder's frame at the start
		}
		// The recorder's answer carries the new content Uri as its data.
		shadowOf(caller).receiveResult(recorder, Activity.RESULT_OK, new Intent().setData(video));
		return app.settle(0).waitFor(PublishTypeVideoActivity.class);
	}

	/** Searches songs by the word and opens the first one found; its stream is served. */
	private static PublishTypeMusicActivity song(AppDriver app, String word) {
		SearchActivity search = app.waitFor(SearchActivity.class);
		// Typing before the hot songs load could be overwritten by them.
		app.until(() -> org.robolectric.util.ReflectionHelpers.getField(search, "cacheAdapter") != null); // the hot songs are in
		app.type("search_myedit", word).tap("search_doing").until(() -> app.rows("search_list") > 0);
		// Registers the stream with a duration of 200000 ms and no preparation delay, before the
		// row is tapped and the player opens it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.app.example/song/101.mp3"), new ShadowMediaPlayer.MediaInfo(200000, 0));
		return app.tapRow("search_list", 0).waitFor(PublishTypeMusicActivity.class);
	}

	/** Opens the surroundings screen from the main screen; its scene is ready once it got the server address. */
	private static Test_surroundActivity surroundings(AppDriver app) {
		app.waitFor(Main_activity.class);
		app.tap("ib_bt_unity");
		return app.waitFor(Test_surroundActivity.class);
	}

	/** Picks the followed user of that nickname in the mention list. */
	private static void pick(AppDriver app, String nickname) {
		// Both followed users must be listed; the row whose nickname matches is tapped.
		app.until(() -> app.rows("attention_list") == 2);
		for (int i = 0; i < 2; i++)
			if (((TextView) app.row("attention_list", i).findViewById(id("attention_nickname"))).getText().toString().equals(nickname)) {
				app.tapRow("attention_list", i);
				return;
			}
	}

	/**
	 * Clicking the row container toggles that row's checkbox.
	 */
	private static void check(AppDriver app, int row) {
		app.row("atsb_list", row).findViewById(id("atsb_item_rela")).performClick();
	}

	/**
	 * Reads the checkbox state that check toggles.
	 */
	private static boolean checked(AppDriver app, int row) {
		return ((CheckBox) app.row("atsb_list", row).findViewById(id("atcb_checkBox"))).isChecked();
	}

	/**
	 * Titles of the markers now on screen, used to wait for a search hit to be shown.
	 */
	private static List<String> titles(AMap map) {
		List<String> titles = new ArrayList<String>();
		for (Marker m : map.getMapScreenMarkers()) titles.add(m.getTitle());
		return titles;
	}

	/** The newest mood of the topic, as its feed lists it. */
	private static JsonObject newestIn(Account me, String topicId) {
		// The first entry of page 1 of the topic feed, which lists newest first.
		return answerData("/api/topic/nr_list", me.token, "topic_id", topicId, "p", "1").getAsJsonArray("tag_list").get(0).getAsJsonObject();
	}

	/** The moods whose @ notices the user got, newest first. */
	private static List<String> mentions(Account user) {
		// Collects the mood ids of page 1 of the user's @ notices, in the order the server lists
		// them.
		List<String> moods = new ArrayList<String>();
		for (JsonElement n : answerData("/api/pers/tag_at_notice_list", user.token, "p", "1").getAsJsonArray("cmtatprs_list"))
			moods.add(field(n.getAsJsonObject(), "mood_id"));
		return moods;
	}
}
