package com.garsavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.garsavik.function.main.Main_activity;
import com.garsavik.function.mooddetail.MoodWallDetailActivity;
import com.garsavik.function.otherUserInfo.OtherUser_GridAdapter;
import com.garsavik.function.register.VideoActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public class MoodDetailTest extends AppTest {
	static final Random random = new Random();

	@Test
	public void viewAMoodFromTheHotFeed() {
		String[] author = register("作者");
		String mood = publish(author[1], "type", "picture", "content", "湖边的风", "type_content", "pic/a.jpg", "sign",
				"[{\"sign_content\":\"咖啡\",\"sign_x\":\"0.5\",\"sign_y\":\"0.3\",\"sign_position\":\"left\"}]");
		String[] viewer = register("读者");
		AppDriver app = openDetail(viewer, mood);
		app.settle(1000);
		System.out.println(app.describe());
	}

	/** Registers a user through the server's paths, as the app's register screens post them: {mobile, token, id}. */
	private static String[] register(String nickname) {
		String mobile = "139" + (10000000 + random.nextInt(89999999));
		call("/api/user/send_code", null, "mobile", mobile);
		JsonObject user = call("/api/user/register", null, "username", mobile, "password", "pw123456", "nickname", nickname,
				"sex", "1", "code", server.lastCode(mobile));
		return new String[] { mobile, user.get("token").getAsString(), user.get("userid").getAsString() };
	}

	/** Publishes a mood as the publish screens post it, at the default position; returns its id. */
	private static String publish(String token, String... fields) {
		String[] all = new String[fields.length + 10];
		String[] place = { "province", "浙江省", "street_address", "西湖大道", "longitude", "120.1552", "latitude", "30.2742",
				"is_show_location", "0" };
		System.arraycopy(place, 0, all, 0, 10);
		System.arraycopy(fields, 0, all, 10, fields.length);
		return call("/api/mood/release_mood", token, all).get("mood_id").getAsString();
	}

	private static JsonObject call(String path, String token, String... form) {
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
			JsonObject answer = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			assertEquals(answer.toString(), 1, answer.get("status").getAsInt());
			return answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : new JsonObject();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** From the app's start: logs the user in through the login screen, then taps the mood's cell in the hot feed. */
	private static AppDriver openDetail(String[] user, String moodId) {
		AppDriver app = new AppDriver().start();
		app.waitFor(VideoActivity.class);
		app.tap("register01_btn_login");
		app.type("login_edit_username", user[0]).type("login_edit_password", "pw123456").tap("tv_right");
		app.waitFor(Main_activity.class);
		app.until(() -> cell(app, moodId) != null);
		cell(app, moodId).performClick();
		app.waitFor(MoodWallDetailActivity.class);
		return app.until(() -> !app.text("tv_title_moodwall_detail").isEmpty());
	}

	/** The shown cell of the mood in a grid feed (three moods a row), or null. */
	private static View cell(AppDriver app, String moodId) {
		return cell(app.current().getWindow().getDecorView(), null, moodId);
	}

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
}
