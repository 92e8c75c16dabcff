package com.garsavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.easemob.chat.EMChatManager;
import com.garsavik.function.login.LoginActivity;
import com.garsavik.function.main.Main_activity;
import com.garsavik.function.register.VideoActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.LocationManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.controller.UMSocialService;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.function.BooleanSupplier;

import backend.WarmServer;

/**
 * Base of the tests: the backend replacement runs in-process on the free port that AppRunner pointed the
 * app at; each test starts as a fresh start of the app, whatever ran before it in this JVM.
 */
@RunWith(AppRunner.class)
public abstract class AppTest {
	/** The password of the users that the tests register. */
	protected static final String PASSWORD = "secret1";
	protected static final Random random = new Random();
	protected static WarmServer server;

	/** Each test class starts with the backend's seed data alone, whatever classes ran before it in this JVM. */
	@BeforeClass
	public static void freshServer() throws java.io.IOException {
		if (server != null) server.stop();
		server = WarmServer.start(java.net.URI.create(System.getProperty("warm.host")).getPort());
	}

	@Before
	public void freshStorage() {
		ReflectionHelpers.setStaticField(MyLocalStorage.class, "instance", null);
	}

	/** No location client or chat session kept from another test, the stand-ins' records empty, the emulator at its default place. */
	@Before
	public void freshSingletons() {
		ReflectionHelpers.setStaticField(LocationManager.class, "instance", null);
		ReflectionHelpers.setStaticField(EMChatManager.class, "instance", null);
		UnityPlayer.MESSAGES.clear();
		UMSocialService.SHARED.clear();
		System.clearProperty("warm.lat");
		System.clearProperty("warm.lng");
	}

	/** A test's requests that are still unanswered reach no listener: in the next test a late answer 100 would clear its login. */
	@After
	public void cancelUnansweredRequests() {
		RequestQueue requests = ReflectionHelpers.getStaticField(HttpAPI.class, "requestQueue");
		requests.cancelAll(request -> true);
		requests.stop();
	}

	/** Runs the main looper until the condition holds, as replies from the server arrive on it. */
	public static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	// ---------------------------------------------------------------- the server, as the app posts to it

	/** Posts the form to the backend replacement as the app does, with the token (null: none); returns the answer's envelope. */
	protected static JsonObject answer(String path, String token, String... form) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("warm.host") + path).openConnection();
			connection.setDoOutput(true);
			if (token != null) connection.setRequestProperty("Warmauthorization", token);
			StringBuilder body = new StringBuilder();
			for (int i = 0; i + 1 < form.length; i += 2)
				body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The data of the answer, which must be a success (an empty object where the data is no object). */
	protected static JsonObject answerData(String path, String token, String... form) {
		JsonObject answer = answer(path, token, form);
		assertEquals(answer.toString(), 1, answer.get("status").getAsInt());
		return answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : new JsonObject();
	}

	/** The value of the key in the answer, "" where it has none. */
	protected static String field(JsonObject answer, String key) {
		assertNotNull(answer);
		return answer.has(key) && !answer.get(key).isJsonNull() ? answer.get(key).getAsString() : "";
	}

	// ---------------------------------------------------------------- users

	/** A user registered through the server's paths; data is the register answer. */
	protected static class Account {
		final JsonObject data;
		final String mobile, id, nickname, chatName;
		/** The register answer's token, then that of the latest login through the app's screens. */
		String token;

		Account(JsonObject data) {
			this.data = data;
			mobile = field(data, "mobile");
			id = field(data, "userid");
			nickname = field(data, "nickname");
			chatName = field(data, "hx_username");
			token = field(data, "token");
		}
	}

	protected static String newPhone() {
		return "139" + String.format("%08d", random.nextInt(100000000));
	}

	/** Registers a user as the register screens post it, the text code read as its owner reads it. */
	protected static Account registerUser(String nickname, String sex) {
		String mobile = newPhone();
		answerData("/api/user/send_code", null, "mobile", mobile);
		return new Account(answerData("/api/user/register", null, "username", mobile, "password", PASSWORD, "nickname", nickname,
				"sex", sex, "code", server.lastCode(mobile)));
	}

	protected static Account registerUser(String nickname) {
		return registerUser(nickname, "1");
	}

	/** Starts the app as a new user and opens the login screen from the welcome pager. */
	protected static AppDriver openLoginScreen() {
		AppDriver app = new AppDriver().start();
		app.waitFor(VideoActivity.class);
		app.tap("register01_btn_login").waitFor(LoginActivity.class);
		return app;
	}

	/** Logs the user in on the app's own login screen, from the app's start; returns on the main screen. */
	protected static AppDriver logIn(Account user) {
		AppDriver app = openLoginScreen();
		app.type("login_edit_username", user.mobile).type("login_edit_password", PASSWORD).tap("tv_right");
		app.waitFor(Main_activity.class);
		user.token = MyLocalStorage.getInstance().getToken();
		return app;
	}

	/** Ends the countdown that a text code screen runs on a thread of its own, as sixty seconds do: else its ticks reach later tests. */
	protected static void endCountdown(Activity screen) {
		Thread countdown = ReflectionHelpers.getField(screen, "count");
		ReflectionHelpers.setField(screen, "isCounting", false);
		try {
			if (countdown != null) countdown.join();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Stores the user's login as the login screen stores it, without its screens. */
	protected static void storeLogin(Account user) {
		MyLocalStorage.getInstance().SetInfo(user.id, field(user.data, "img"), user.mobile, user.token, user.nickname,
				field(user.data, "email"), field(user.data, "sex"), user.chatName, field(user.data, "hx_password"));
	}
}
