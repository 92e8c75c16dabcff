package com.garsavik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.garsavik.function.R;
import com.garsavik.function.attention.AttentionActivity;
import com.garsavik.function.chatlist.ChatAtme_Activity;
import com.garsavik.function.chatlist.ChatComment_Activity;
import com.garsavik.function.chatlist.ChatList_Activity;
import com.garsavik.function.chatlist.ChatPraise_Activity;
import com.garsavik.function.login.LoginActivity;
import com.garsavik.function.main.Main_activity;
import com.garsavik.function.mooddetail.MoodWallDetailActivity;
import com.garsavik.function.myfav.MyFavActivity;
import com.garsavik.function.mymoodlist.MymoodlistActivity;
import com.garsavik.function.otherUserInfo.OtherUserInfoActivity;
import com.garsavik.function.otherUserInfo.OtherUserMoodlistActivity;
import com.garsavik.function.otherUserInfo.OtherUserInfo_Data;
import com.garsavik.function.register.VideoActivity;
import com.garsavik.function.zoom.PictureViewActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class UsersMessagesTest extends AppTest {
	static final String PASSWORD = "pw123456";

	@Test
	public void anotherUsersProfilePagesItsMoodsInBothModesFollowsAndBlocks() throws Exception {
		String[] me = register("我"), other = register("小北");
		String first = moods(other, 10);
		post(other, "/api/friend/attention", "ation_id", me[0]);
		AppDriver app = logIn(me).tap("main_radio03").tap("linear_care_me");
		app.waitFor(AttentionActivity.class);
		tapRow(app, "attention_list", 0);
		app.waitFor(OtherUserInfoActivity.class);
		app.until(() -> app.text("tv_title").equals("小北"));
		assertEquals("10 1 0", app.text("tv_otheruserinfo_mood") + " " + app.text("tv_otheruserinfo_care") + " " + app.text("tv_otheruserinfo_care_me"));
		assertEquals(3, rows(app, "otherinfo_listandgrid"));

		app.tap("imageBt_list");
		assertEquals(9, rows(app, "otherinfo_listandgrid"));
		scrollToEnd(app, "otherinfo_listandgrid");
		app.until(() -> rows(app, "otherinfo_listandgrid") == 10);
		assertEquals(first, ((OtherUserInfo_Data.mood_list) ((ListView) app.view("otherinfo_listandgrid")).getItemAtPosition(10)).mood_id);
		app.tap("imageBt_grid");
		assertEquals(4, rows(app, "otherinfo_listandgrid"));

		app.tap("otheruserinfo_care_bt").until(() -> app.text("otheruserinfo_care_bt").equals("取消关注"));
		assertEquals("1", get(me, "/api/friend/center?fid=" + other[0]).get("is_attented").getAsString());
		app.tap("otheruserinfo_care_bt").until(() -> app.text("otheruserinfo_care_bt").equals("关注"));
		assertEquals("0", get(me, "/api/friend/center?fid=" + other[0]).get("is_attented").getAsString());

		app.tap("iv_right");
		assertEquals(View.VISIBLE, app.view("linear_otherinfo_board").getVisibility());
		app.tap("tv_Shield_msg").until(() -> app.text("tv_Shield_msg").equals("取消屏蔽"));
		assertEquals(View.GONE, app.view("linear_otherinfo_board").getVisibility());
		assertEquals("1", get(me, "/api/friend/center?fid=" + other[0]).get("is_blacked").getAsString());
		app.tap("iv_right").tap("tv_Shield_msg").until(() -> app.text("tv_Shield_msg").equals("屏蔽此人消息"));
		assertEquals("0", get(me, "/api/friend/center?fid=" + other[0]).get("is_blacked").getAsString());
	}

	@Test
	public void anotherUsersProfileOpensTheChatAvatarMoodsAndFollowListsAndOnesOwnHidesItsActions() throws Exception {
		String[] me = register("我"), other = register("小北");
		String first = moods(other, 2);
		post(other, "/api/friend/attention", "ation_id", me[0]);
		for (int i = 0; i < 9; i++) post(register("粉丝" + i), "/api/friend/attention", "ation_id", other[0]);
		AppDriver app = logIn(me).tap("main_radio03").tap("linear_care_me");
		app.waitFor(AttentionActivity.class);
		tapRow(app, "attention_list", 0);
		app.waitFor(OtherUserInfoActivity.class);
		app.until(() -> app.text("tv_title").equals("小北"));

		app.tap("otheruserinfo_msg");
		assertEquals(other[2], app.waitFor(ChatActivity.class).getIntent().getStringExtra("userId"));
		assertEquals("小北", text(app.current().getWindow().getDecorView(), android.R.id.title));
		back(app).tap("otheruserinfo_userimage");
		assertArrayEquals(new String[] { "http://images.example/" }, app.waitFor(PictureViewActivity.class).getIntent().getStringArrayExtra("al_ss"));

		back(app).tap("linear_otheruserinfo_mood");
		app.waitFor(OtherUserMoodlistActivity.class);
		assertEquals("小北", app.text("tv_title_otherusermoodlist"));
		app.until(() -> rows(app, "otherusermoodlist_list") == 1);
		row(app, "otherusermoodlist_list", 0).findViewById(R.id.linear_moodclick_02).performClick();
		assertEquals(first, app.settle(0).waitFor(MoodWallDetailActivity.class).getIntent().getStringExtra("mood_id"));

		back(back(app)).tap("otheruserinfo_care_bt").until(() -> app.text("otheruserinfo_care_bt").equals("取消关注"));
		app.tap("linear_otheruserinfo_care_me").waitFor(AttentionActivity.class);
		app.until(() -> rows(app, "attention_list") == 9);
		scrollToEnd(app, "attention_list");
		app.until(() -> rows(app, "attention_list") == 10);
		back(app).tap("linear_otheruserinfo_care").waitFor(AttentionActivity.class);
		assertEquals("我关注的人", app.text("tv_title"));
		app.until(() -> rows(app, "attention_list") == 1);
		tapRow(app, "attention_list", 0);
		app.until(() -> app.current() instanceof OtherUserInfoActivity && app.text("tv_title").equals("我"));
		for (String hidden : new String[] { "linear_msg_atten", "iv_right", "linear_jump_unity" })
			assertEquals(hidden, View.GONE, app.view(hidden).getVisibility());
	}

	@Test
	public void messagesShowTheUnreadCountTheNoticesAndTheChats() throws Exception {
		String[] me = register("我"), other = register("小北");
		String mine = moods(me, 1);
		for (int i = 0; i < 10; i++) post(other, "/api/mood/comment", "mood_id", mine, "content", "评论" + i);
		post(other, "/api/mood/point_praise", "mood_id", mine);
		post(other, "/api/mood/release_mood", "type", "tag", "content", "@我", "at_users", "[\"" + me[0] + "\"]");
		chatFrom(me, other, "你好");
		AppDriver app = logIn(me);
		app.until(() -> app.text("unread_msg_number").equals("13"));

		app.tap("main_radio03").tap("rela_frag_preson_mychat");
		app.waitFor(ChatList_Activity.class);
		assertEquals("消息(13)", app.text("tv_title"));
		assertEquals("你好", app.text("last_message"));
		assertEquals("1", app.text("unread_msg_number_list"));

		app.tap("linear_msg_comment").waitFor(ChatComment_Activity.class);
		app.until(() -> rows(app, "listview_zancomment") == 9);
		View newest = row(app, "listview_zancomment", 0);
		assertEquals("评论了你 评论9", text(newest, R.id.zancomment_type) + " " + text(newest, R.id.zancomment_tv_content));
		scrollToEnd(app, "listview_zancomment");
		app.until(() -> rows(app, "listview_zancomment") == 10);
		row(app, "listview_zancomment", 0).findViewById(R.id.zancomment_linear_click).performClick();
		assertEquals(mine, app.settle(0).waitFor(MoodWallDetailActivity.class).getIntent().getStringExtra("mood_id"));
		back(back(app)).tap("linear_msg_praise").waitFor(ChatPraise_Activity.class);
		app.until(() -> rows(app, "listview_zancomment") == 1);
		assertEquals("赞了你", app.text("zancomment_type"));
		app.tap("zancomment_avatar");
		assertEquals(other[0], app.waitFor(OtherUserInfoActivity.class).getIntent().getStringExtra("user_id"));
		back(back(app)).tap("linear_msg_atme").waitFor(ChatAtme_Activity.class);
		app.until(() -> rows(app, "listview_sys") == 1);
		assertEquals("小北 @我", app.text("sys_uname") + " " + app.text("sys_tv_content"));
		app.tap("sys_uname");
		assertEquals(other[0], app.waitFor(OtherUserInfoActivity.class).getIntent().getStringExtra("user_id"));
		back(back(app));

		app.waitFor(ChatList_Activity.class);
		tapRow(app, "chat_list", 0);
		assertEquals(other[2], app.waitFor(ChatActivity.class).getIntent().getStringExtra("userId"));
		back(app).waitFor(ChatList_Activity.class);
		app.until(() -> app.view("unread_msg_number_list").getVisibility() == View.INVISIBLE);
		back(app).waitFor(Main_activity.class);
		app.until(() -> app.view("unread_msg_number").getVisibility() == View.INVISIBLE);
	}

	@Test
	public void theChatListNeedsTheChatSession() throws Exception {
		AppDriver app = logIn(register("我"));
		EMChatManager.getInstance().logout();
		app.tap("main_radio03").tap("rela_frag_preson_mychat");
		assertEquals("服务器通讯中断,请重新登录0!", ShadowToast.getTextOfLatestToast());
		assertFalse(MyLocalStorage.getInstance().IsLogin());
		assertEquals(Main_activity.class, app.current().getClass());
	}

	@Test
	public void myMoodsPageAndSeveralChosenAreDeleted() throws Exception {
		String[] me = register("我");
		moods(me, 10);
		AppDriver app = logIn(me).tap("main_radio03").tap("rela_frag_preson_mypublish");
		app.waitFor(MymoodlistActivity.class);
		app.until(() -> rows(app, "mymood_gridview") == 9);
		scrollToEnd(app, "mymood_gridview");
		app.until(() -> rows(app, "mymood_gridview") == 10);
		String newest = get(me, "/api/mood/mood_list?p=1").getAsJsonArray("tag_list").get(0).getAsJsonObject().get("mood_id").getAsString();
		row(app, "mymood_gridview", 0).findViewById(R.id.mymood_rela).performClick();
		assertEquals(newest, app.settle(0).waitFor(MoodWallDetailActivity.class).getIntent().getStringExtra("mood_id"));
		back(app).waitFor(MymoodlistActivity.class);
		app.until(() -> rows(app, "mymood_gridview") == 9);

		app.tap("tv_right").tap("mymood_detel_tv");
		assertEquals("请选择后再删除!", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 2; i++) row(app, "mymood_gridview", i).findViewById(R.id.mymood_rela).performClick();
		app.tap("mymood_detel_tv");
		assertEquals("此操作不可恢复!", app.text("message"));
		app.tap("negativeButton");
		app.until(() -> rows(app, "mymood_gridview") == 8);
		assertEquals(8, get(me, "/api/user/center").get("content_count").getAsInt());
		assertFalse(get(me, "/api/mood/mood_list?p=1").toString().contains("\"mood_id\":\"" + newest + "\""));
		assertEquals("编辑", app.text("tv_right"));
	}

	@Test
	public void moodsIPraisedPageAndOpen() throws Exception {
		String[] me = register("我"), other = register("小北");
		String first = moods(other, 10);
		for (int i = Integer.parseInt(first); i < Integer.parseInt(first) + 10; i++) post(me, "/api/mood/point_praise", "mood_id", String.valueOf(i));
		AppDriver app = logIn(me).tap("main_radio03").tap("rela_frag_preson_mypraised");
		app.waitFor(MyFavActivity.class);
		app.until(() -> rows(app, "myfav_gridview") == 9);
		scrollToEnd(app, "myfav_gridview");
		app.until(() -> rows(app, "myfav_gridview") == 10);
		tapRow(app, "myfav_gridview", 9);
		assertEquals(first, app.waitFor(MoodWallDetailActivity.class).getIntent().getStringExtra("mood_id"));
	}

	// ---------------------------------------------------------------- helpers

	/** Registers a user through the server's own paths; returns {id, token, chat account, mobile}. */
	private static String[] register(String nickname) throws Exception {
		String mobile = String.format("139%08d", (long) (Math.random() * 1e8));
		post(new String[] { "", "" }, "/api/user/send_code", "mobile", mobile);
		JsonObject u = post(new String[] { "", "" }, "/api/user/register", "username", mobile, "password", PASSWORD, "nickname", nickname,
				"sex", "1", "code", server.lastCode(mobile));
		return new String[] { u.get("userid").getAsString(), u.get("token").getAsString(), u.get("hx_username").getAsString(), mobile };
	}

	/** Posts n text moods as the user; returns the first one's id. */
	private static String moods(String[] user, int n) throws Exception {
		String first = null;
		for (int i = 0; i < n; i++) {
			String id = post(user, "/api/mood/release_mood", "type", "tag", "content", "心情" + i).get("mood_id").getAsString();
			first = first == null ? id : first;
		}
		return first;
	}

	private static JsonObject post(String[] user, String path, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < form.length; i += 2)
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		return call(user, path, body.toString());
	}

	private static JsonObject get(String[] user, String path) throws Exception {
		return call(user, path, null);
	}

	private static JsonObject call(String[] user, String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("warm.host") + path).openConnection();
		c.setRequestProperty("Warmauthorization", user[1]);
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		JsonObject reply = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
		assertEquals(reply.toString(), 1, reply.get("status").getAsInt());
		return reply.getAsJsonObject("data");
	}

	/** A text from the other user's chat account reaches mine (the chat service keeps it for my account). */
	private static void chatFrom(String[] me, String[] other, String text) {
		EMChatManager.getInstance().login(me[2], "x", new com.easemob.EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		waitFor(() -> me[2].equals(EMChatManager.getInstance().getCurrentUser()));
		EMChatManager.getInstance().receiveMessage(other[2], text);
		EMChatManager.getInstance().logout();
	}

	/** From the app's start as a new user: the welcome pager's login, then the main screen. */
	private static AppDriver logIn(String[] user) {
		AppDriver app = new AppDriver().start();
		app.waitFor(VideoActivity.class);
		app.tap("register01_btn_login").waitFor(LoginActivity.class);
		app.type("login_edit_username", user[3]).type("login_edit_password", PASSWORD).tap("tv_right");
		app.waitFor(Main_activity.class);
		user[1] = MyLocalStorage.getInstance().getToken();
		return app;
	}

	private static AppDriver back(AppDriver app) {
		app.current().onBackPressed();
		return app.settle(0);
	}

	/** The rows the list shows, without its header, footer and the grid's filler cells. */
	private static int rows(AppDriver app, String list) {
		AbsListView view = (AbsListView) app.view(list);
		int n = 0;
		for (int i = 0; i < view.getCount(); i++) n += view.getItemAtPosition(i) == null ? 0 : 1;
		return n;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int headers(AbsListView view) {
		return view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0;
	}

	/** The shown view of the row at that position of its adapter. */
	private static View row(AppDriver app, String list, int position) {
		AbsListView view = (AbsListView) app.view(list);
		view.setSelection(position + headers(view));
		app.settle(100);
		return view.getChildAt(position + headers(view) - view.getFirstVisiblePosition());
	}

	private static void tapRow(AppDriver app, String list, int position) {
		AbsListView view = (AbsListView) app.view(list);
		view.performItemClick(row(app, list, position), position + headers(view), position);
		app.settle(0);
	}

	/** Scrolls the list to its end and lets it come to rest there, as a user's fling does. */
	private static void scrollToEnd(AppDriver app, String list) throws Exception {
		AbsListView view = (AbsListView) app.view(list);
		view.setSelection(view.getCount() - 1);
		app.settle(100);
		Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		((AbsListView.OnScrollListener) listener.get(view)).onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		app.settle(0);
	}
}
