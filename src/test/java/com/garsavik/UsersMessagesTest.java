/*
 * Drives the profile, follow, block, messages, my-moods and praised screens against the server.
 * Each test registers accounts and sets up follows, moods, comments and praises through
 * answerData, then logs in with AppDriver and checks both what the screens show and what the
 * server answers afterwards. openFollowersProfile reaches another user's profile through the
 * personal centre's followers list, so that user must follow the logged-in one first. chatFrom
 * runs a whole session as the other user and logs out before the test logs in.
 */
package com.garsavik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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
import com.garsavik.function.zoom.PictureViewActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UsersMessagesTest extends AppTest {
	@Test
	public void anotherUsersProfilePagesItsMoodsInBothModesFollowsAndBlocks() {
		Account me = registerUser("我"), other = registerUser("小北");
		String first = moods(other, 10);
		// other follows me, which puts other first in my followers list for openFollowersProfile.
		answerData("/api/friend/attention", other.token, "ation_id", me.id);
		AppDriver app = openFollowersProfile(me, "小北");
		// Ten moods, one person followed (me), no followers.
		assertEquals("10 1 0", app.text("tv_otheruserinfo_mood") + " " + app.text("tv_otheruserinfo_care") + " " + app.text("tv_otheruserinfo_care_me"));
		// Grid mode starts at 3 rows for the first nine moods.
		assertEquals(3, app.rows("otherinfo_listandgrid"));

		// List mode starts at 9 rows and reaches 10 once scrolling loads the tenth mood.
		app.tap("imageBt_list");
		assertEquals(9, app.rows("otherinfo_listandgrid"));
		app.scrollToEnd("otherinfo_listandgrid");
		app.until(() -> app.rows("otherinfo_listandgrid") == 10);
		// Position 10 holds the first mood posted, so the newest come first.
		assertEquals(first, ((OtherUserInfo_Data.mood_list) ((ListView) app.view("otherinfo_listandgrid")).getItemAtPosition(10)).mood_id);
		app.tap("imageBt_grid");
		// Back in grid mode, with all ten moods loaded, there are 4 rows.
		assertEquals(4, app.rows("otherinfo_listandgrid"));

		// The follow button toggles, and each change of label is checked against the server's
		// is_attented as seen by me.
		app.tap("otheruserinfo_care_bt").until(() -> app.text("otheruserinfo_care_bt").equals("取消关注"));
		assertEquals("1", answerData("/api/friend/center?fid=" + other.id, me.token).get("is_attented").getAsString());
		app.tap("otheruserinfo_care_bt").until(() -> app.text("otheruserinfo_care_bt").equals("关注"));
		assertEquals("0", answerData("/api/friend/center?fid=" + other.id, me.token).get("is_attented").getAsString());

		// The right icon opens the board. Blocking closes the board and sets is_blacked, and a
		// second tap undoes the block.
		app.tap("iv_right");
		assertEquals(View.VISIBLE, app.view("linear_otherinfo_board").getVisibility());
		app.tap("tv_Shield_msg").until(() -> app.text("tv_Shield_msg").equals("取消屏蔽"));
		assertEquals(View.GONE, app.view("linear_otherinfo_board").getVisibility());
		assertEquals("1", answerData("/api/friend/center?fid=" + other.id, me.token).get("is_blacked").getAsString());
		app.tap("iv_right").tap("tv_Shield_msg").until(() -> app.text("tv_Shield_msg").equals("屏蔽此人消息"));
		assertEquals("0", answerData("/api/friend/center?fid=" + other.id, me.token).get("is_blacked").getAsString());
	}

	@Test
	public void anotherUsersProfileOpensTheChatAvatarMoodsAndFollowListsAndOnesOwnHidesItsActions() {
		Account me = registerUser("我"), other = registerUser("小北");
		String first = moods(other, 2);
		answerData("/api/friend/attention", other.token, "ation_id", me.id);
		// Nine extra followers of other; with me following later, that makes ten, one more than a
		// page.
		for (int i = 0; i < 9; i++) answerData("/api/friend/attention", registerUser("粉丝" + i).token, "ation_id", other.id);
		AppDriver app = openFollowersProfile(me, "小北");

		app.tap("otheruserinfo_msg");
		assertEquals(other.chatName, app.waitFor(ChatActivity.class).getIntent().getStringExtra("userId"));
		assertEquals("小北", text(app.current().getWindow().getDecorView(), android.R.id.title));
		app.back().tap("otheruserinfo_userimage");
		// The avatar opens the picture viewer with a one-element array holding the user's image
		// URL.
		assertArrayEquals(new String[] { "http://images.example/" }, app.waitFor(PictureViewActivity.class).getIntent().getStringArrayExtra("al_ss"));

		app.back().tap("linear_otheruserinfo_mood");
		app.waitFor(OtherUserMoodlistActivity.class);
		assertEquals("小北", app.text("tv_title_otherusermoodlist"));
		app.until(() -> app.rows("otherusermoodlist_list") == 1);
		app.row("otherusermoodlist_list", 0).findViewById(R.id.linear_moodclick_02).performClick();
		assertEquals(first, app.settle(0).waitFor(MoodWallDetailActivity.class).getIntent().getStringExtra("mood_id"));

		// Following other now adds me as the tenth follower.
		app.back().back().tap("otheruserinfo_care_bt").until(() -> app.text("otheruserinfo_care_bt").equals("取消关注"));
		app.tap("linear_otheruserinfo_care_me").waitFor(AttentionActivity.class);
		// The followers list pages nine at a time, and the tenth arrives after scrolling.
		app.until(() -> app.rows("attention_list") == 9);
		app.scrollToEnd("attention_list");
		app.until(() -> app.rows("attention_list") == 10);
		app.back().tap("linear_otheruserinfo_care").waitFor(AttentionActivity.class);
		assertEquals("我关注的人", app.text("tv_title"));
		app.until(() -> app.rows("attention_list") == 1);
		app.tapRow("attention_list", 0);
		// The only person other follows is me, so the row opens my own profile, where the chat,
		// menu and scene entries are hidden.
		app.until(() -> app.current() instanceof OtherUserInfoActivity && app.text("tv_title").equals("我"));
		for (String hidden : new String[] { "linear_msg_atten", "iv_right", "linear_jump_unity" })
			assertEquals(hidden, View.GONE, app.view(hidden).getVisibility());
		app.back();
		// Attention toggles, so other calling it again unfollows me, and a refresh empties the
		// list.
		answerData("/api/friend/attention", other.token, "ation_id", me.id);
		app.current(AttentionActivity.class).onRefresh();
		app.until(() -> app.rows("attention_list") == 0);
	}

	@Test
	public void messagesShowTheUnreadCountTheNoticesAndTheChats() {
		Account me = registerUser("我"), other = registerUser("小北");
		String mine = moods(me, 1);
		// Ten comments, one praise, one @ mention and one chat message give the 13 unread that the
		// badge must show.
		for (int i = 0; i < 10; i++) answerData("/api/mood/comment", other.token, "mood_id", mine, "content", "评论" + i);
		answerData("/api/mood/point_praise", other.token, "mood_id", mine);
		answerData("/api/mood/release_mood", other.token, "type", "tag", "content", "@我", "at_users", "[\"" + me.id + "\"]");
		chatFrom(me, other, "你好");
		AppDriver app = logIn(me);
		app.until(() -> app.text("unread_msg_number").equals("13"));

		app.tap("main_radio03").tap("rela_frag_preson_mychat");
		app.waitFor(ChatList_Activity.class);
		assertEquals("消息(13)", app.text("tv_title"));
		assertEquals("你好", app.text("last_message"));
		assertEquals("1", app.text("unread_msg_number_list"));

		app.tap("linear_msg_comment").waitFor(ChatComment_Activity.class);
		app.until(() -> app.rows("listview_zancomment") == 9);
		View newest = app.row("listview_zancomment", 0);
		// Newest first: the top row is comment 9.
		assertEquals("评论了你 评论9", text(newest, R.id.zancomment_type) + " " + text(newest, R.id.zancomment_tv_content));
		app.scrollToEnd("listview_zancomment");
		app.until(() -> app.rows("listview_zancomment") == 10);
		app.row("listview_zancomment", 0).findViewById(R.id.zancomment_linear_click).performClick();
		assertEquals(mine, app.settle(0).waitFor(MoodWallDetailActivity.class).getIntent().getStringExtra("mood_id"));
		app.back().back().tap("linear_msg_praise").waitFor(ChatPraise_Activity.class);
		app.until(() -> app.rows("listview_zancomment") == 1);
		assertEquals("赞了你", app.text("zancomment_type"));
		app.tap("zancomment_avatar");
		assertEquals(other.id, app.waitFor(OtherUserInfoActivity.class).getIntent().getStringExtra("user_id"));
		app.back().back().tap("linear_msg_atme").waitFor(ChatAtme_Activity.class);
		app.until(() -> app.rows("listview_sys") == 1);
		assertEquals("小北 @我", app.text("sys_uname") + " " + app.text("sys_tv_content"));
		app.tap("sys_uname");
		assertEquals(other.id, app.waitFor(OtherUserInfoActivity.class).getIntent().getStringExtra("user_id"));
		app.back().back();

		app.waitFor(ChatList_Activity.class);
		app.tapRow("chat_list", 0);
		assertEquals(other.chatName, app.waitFor(ChatActivity.class).getIntent().getStringExtra("userId"));
		app.back().waitFor(ChatList_Activity.class);
		// Opening the chat marks it read, so both badges hide on the way back.
		app.until(() -> app.view("unread_msg_number_list").getVisibility() == View.INVISIBLE);
		app.back().waitFor(Main_activity.class);
		app.until(() -> app.view("unread_msg_number").getVisibility() == View.INVISIBLE);
	}

	@Test
	public void theChatListNeedsTheChatSession() {
		AppDriver app = logIn(registerUser("我"));
		// With the chat session logged out, the chat list doesn't open: a toast is shown, the
		// local login is cleared and the main screen stays.
		EMChatManager.getInstance().logout();
		app.tap("main_radio03").tap("rela_frag_preson_mychat");
		assertEquals("服务器通讯中断,请重新登录0!", ShadowToast.getTextOfLatestToast());
		assertFalse(MyLocalStorage.getInstance().IsLogin());
		assertEquals(Main_activity.class, app.current().getClass());
	}

	@Test
	public void myMoodsPageAndSeveralChosenAreDeleted() {
		Account me = registerUser("我");
		moods(me, 10);
		AppDriver app = logIn(me).tap("main_radio03").tap("rela_frag_preson_mypublish");
		app.waitFor(MymoodlistActivity.class);
		app.until(() -> app.rows("mymood_gridview") == 9);
		app.scrollToEnd("mymood_gridview");
		app.until(() -> app.rows("mymood_gridview") == 10);
		GridView grid = (GridView) app.scrollToEnd("mymood_gridview").view("mymood_gridview");
		// The tenth cell's child index is 9 minus the first visible position. The footer is the
		// third child from the end and must sit below that cell.
		View lastCell = grid.getChildAt(9 - grid.getFirstVisiblePosition()), footer = grid.getChildAt(grid.getChildCount() - 3);
		assertTrue(footer.getTop() >= lastCell.getBottom());
		// The newest mood is item 0 of the server's first page and must match grid cell 0.
		String newest = answerData("/api/mood/mood_list?p=1", me.token).getAsJsonArray("tag_list").get(0).getAsJsonObject().get("mood_id").getAsString();
		app.row("mymood_gridview", 0).findViewById(R.id.mymood_rela).performClick();
		assertEquals(newest, app.settle(0).waitFor(MoodWallDetailActivity.class).getIntent().getStringExtra("mood_id"));
		app.back().waitFor(MymoodlistActivity.class);
		// Coming back reloads the first page of nine.
		app.until(() -> app.rows("mymood_gridview") == 9);

		app.tap("tv_right").tap("mymood_detel_tv");
		// Deleting with nothing chosen only shows a warning.
		assertEquals("请选择后再删除!", ShadowToast.getTextOfLatestToast());
		// In edit mode, clicking cells 0 and 1 chooses them.
		for (int i = 0; i < 2; i++) app.row("mymood_gridview", i).findViewById(R.id.mymood_rela).performClick();
		app.tap("mymood_detel_tv");
		assertEquals("此操作不可恢复!", app.text("message"));
		// negativeButton carries out the deletion here. Two of the ten go, the newest among them,
		// leaving 8 in the grid and in the server's content_count, and edit mode ends.
		app.tap("negativeButton");
		app.until(() -> app.rows("mymood_gridview") == 8);
		assertEquals(8, answerData("/api/user/center", me.token).get("content_count").getAsInt());
		assertFalse(answerData("/api/mood/mood_list?p=1", me.token).toString().contains("\"mood_id\":\"" + newest + "\""));
		assertEquals("编辑", app.text("tv_right"));
	}

	@Test
	public void moodsIPraisedPageAndOpen() {
		Account me = registerUser("我"), other = registerUser("小北");
		String first = moods(other, 10);
		// Mood ids are consecutive integers, so first to first + 9 are other's ten moods.
		for (int i = Integer.parseInt(first); i < Integer.parseInt(first) + 10; i++) answerData("/api/mood/point_praise", me.token, "mood_id", String.valueOf(i));
		AppDriver app = logIn(me).tap("main_radio03").tap("rela_frag_preson_mypraised");
		app.waitFor(MyFavActivity.class);
		app.until(() -> app.rows("myfav_gridview") == 9);
		app.scrollToEnd("myfav_gridview");
		app.until(() -> app.rows("myfav_gridview") == 10);
		// Row 9, the last of ten, is the first mood posted.
		app.tapRow("myfav_gridview", 9);
		assertEquals(first, app.waitFor(MoodWallDetailActivity.class).getIntent().getStringExtra("mood_id"));
	}

	// ---------------------------------------------------------------- helpers

	/** Logs in and opens the profile of the user's first follower, through the personal centre. */
	private static AppDriver openFollowersProfile(Account me, String nickname) {
		// The caller must already be followed by the user named, and that user must be first in
		// the followers list.
		AppDriver app = logIn(me).tap("main_radio03").tap("linear_care_me");
		app.waitFor(AttentionActivity.class);
		app.tapRow("attention_list", 0);
		app.waitFor(OtherUserInfoActivity.class);
		// Waits until the profile's title shows the nickname, since the profile fills in after it
		// opens.
		return app.until(() -> app.text("tv_title").equals(nickname));
	}

	/** Posts n text moods as the user; returns the first one's id. */
	private static String moods(Account user, int n) {
		String first = null;
		for (int i = 0; i < n; i++) {
			String id = answerData("/api/mood/release_mood", user.token, "type", "tag", "content", "心情" + i).get("mood_id").getAsString();
			// Only the first id is kept.
			first = first == null ? id : first;
		}
		return first;
	}

	/** The other user logs in, opens my profile among their followers, sends me the text on the chat screen and logs out. */
	private static void chatFrom(Account me, Account other, String text) {
		// me follows other so that me appears in other's followers list.
		answerData("/api/friend/attention", me.token, "ation_id", other.id);
		AppDriver app = openFollowersProfile(other, me.nickname);
		app.tap("otheruserinfo_msg").waitFor(ChatActivity.class);
		((EditText) app.current().findViewById(android.R.id.edit)).setText(text);
		app.current().findViewById(android.R.id.button1).performClick();
		app.until(() -> text(app.current().getWindow().getDecorView(), android.R.id.text1).contains(text));
		// Three backs return to the personal centre, and exit followed by negativeButton logs
		// other out, ending on LoginActivity with the message unread for me.
		app.back().back().back().tap("rela_frag_preson_exit").tap("negativeButton").waitFor(LoginActivity.class);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
