/*
 * Drives the app end to end through its account flows: the upload-token check at start, the
 * welcome pager, login, registration, password reset, logout and a login from elsewhere. Each test
 * checks the screens reached, the toasts shown, the values left in the local storage and the
 * server's own answers. Each test runs the app through AppDriver, which follows activity starts
 * and finishes and waits on conditions, and relies on AppTest's helpers for accounts, phones,
 * codes and direct server calls. The local storage is a singleton, so values a test sets are seen
 * by each later start within that test.
 */
package com.garsavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.easemob.chat.EMChatManager;
import com.garsavik.function.findPassWord.FindPassWordActivity01;
import com.garsavik.function.findPassWord.FindPassWordActivity02;
import com.garsavik.function.login.LoginActivity;
import com.garsavik.function.main.Main_activity;
import com.garsavik.function.register.RegisterActivity;
import com.garsavik.function.register.RegisterFristActivity;
import com.garsavik.function.register.RegisterTwoActivity;
import com.garsavik.function.register.VideoActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AccountTest extends AppTest {

	@Test
	public void theSplashFetchesTheUploadTokenOnlyWhenItIsMissingOrEndsWithinTwoDays() {
		MyLocalStorage storage = MyLocalStorage.getInstance();
		long now = System.currentTimeMillis() / 1000;
		new AppDriver().start().waitFor(VideoActivity.class);
		assertTrue(Long.parseLong(storage.getQiniu_token_end_time()) > now + 2 * 86400);
		storage.setQiniu_token("kept");
		storage.setQiniu_token_end_time(String.valueOf(now + 3 * 86400));
		new AppDriver().start().waitFor(VideoActivity.class);
		assertEquals("kept", storage.getQiniu_token());
		storage.setQiniu_token_end_time(String.valueOf(now + 86400));
		new AppDriver().start().waitFor(VideoActivity.class);
		assertNotEquals("kept", storage.getQiniu_token());
		// Back on the welcome screen; after three seconds of simulated time, and once each request
		// is answered, no activity is left on the driver's stack.
		AppDriver left = new AppDriver().start().back();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		left.until(AppDriver::everyRequestAnswered).settle(500);
		assertNull(left.current());
	}

	@Test
	public void theWelcomePagerShowsThreePagesWithTheirDotsAndLetsAGuestLookAround() {
		AppDriver app = new AppDriver().start();
		VideoActivity welcome = app.waitFor(VideoActivity.class);
		ViewPager pager = (ViewPager) welcome.findViewById(com.garsavik.function.R.id.vide_viewpager);
		ViewGroup dots = (ViewGroup) welcome.findViewById(com.garsavik.function.R.id.video_layout);
		assertEquals(3, pager.getAdapter().getCount());
		// The dots follow the pager: only the first is enabled on page 0, and only the third after
		// moving to page 2.
		assertTrue(dots.getChildAt(0).isEnabled() && !dots.getChildAt(2).isEnabled());
		pager.setCurrentItem(2);
		assertTrue(!dots.getChildAt(0).isEnabled() && dots.getChildAt(2).isEnabled());
		// Looking around as a guest opens the main screen, finishes the welcome screen and leaves
		// the user logged out.
		app.tap("btflat_sbkk").waitFor(Main_activity.class);
		assertTrue(welcome.isFinishing());
		assertFalse(MyLocalStorage.getInstance().IsLogin());
	}

	@Test
	public void aRegisteredUserLogsInAndReachesTheMainScreen() {
		Account me = registerUser("老朋友");
		AppDriver app = logIn(me);
		MyLocalStorage storage = MyLocalStorage.getInstance();
		assertTrue(storage.IsLogin());
		assertEquals(me.mobile, storage.getPhone());
		assertEquals("老朋友", storage.getNickName());
		// The login stores the profile and the push setting and logs the chat client in as the
		// stored chat user, and the server accepts the stored token with status 1.
		assertEquals("1", storage.getOpen_comment_push());
		assertEquals(storage.gethx_username(), EMChatManager.getInstance().getCurrentUser());
		assertEquals(1, answer("/api/user/center", storage.getToken()).get("status").getAsInt());
		assertTrue(app.current() instanceof Main_activity);
	}

	@Test
	public void theLoginRefusesAnEmptyFieldANonPhoneAndAWrongPassword() {
		String phone = registerUser("nick").mobile;
		AppDriver app = openLoginScreen();
		// A phone with no password is refused without any toast within half a second.
		app.type("login_edit_username", phone).tap("tv_right").settle(500);
		assertNull(ShadowToast.getTextOfLatestToast());
		app.type("login_edit_username", "12345").type("login_edit_password", PASSWORD).tap("tv_right");
		// A five-digit number is refused at once with the toast asking for a correct phone number.
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		app.type("login_edit_username", phone).type("login_edit_password", "wrong1").tap("tv_right");
		// The wrong password is refused by the server's reply, so the test waits for that toast
		// instead of checking at once.
		app.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(MyLocalStorage.getInstance().IsLogin());
		assertTrue(app.current() instanceof LoginActivity);
	}

	@Test
	public void aNewUserRegistersInThreeStepsAndIsLoggedIn() {
		String phone = newPhone();
		AppDriver app = new AppDriver().start();
		RegisterTwoActivity codeScreen = askForCode(app, phone);
		// Typing the right code alone moves on to the profile screen; no tap is needed.
		app.type("register_edit_code", server.lastCode(phone)).waitFor(RegisterActivity.class);
		app.type("register_edit_nickname", "newcomer").tap("tv_girl").tap("tv_right");
		app.waitFor(Main_activity.class);
		MyLocalStorage storage = MyLocalStorage.getInstance();
		assertEquals("newcomer", storage.getNickName());
		// Choosing tv_girl is stored as sex "0".
		assertEquals("0", storage.getSex());
		assertEquals(storage.gethx_username(), EMChatManager.getInstance().getCurrentUser());
		// Logging in directly with the registration password shows that the account exists on the
		// server.
		assertEquals(1, answer("/api/user/login", null, "username", phone, "password", PASSWORD).get("status").getAsInt());
		endCountdown(codeScreen);
	}

	@Test
	public void registeringRefusesAWrongCodeNoNicknameAndNoSexAndResendsTheCodeOnlyAfterTheCountdown() {
		String phone = newPhone();
		AppDriver app = new AppDriver().start();
		RegisterTwoActivity codeScreen = askForCode(app, phone);
		String code = server.lastCode(phone);
		// Picks a four-digit code that always differs from the one sent.
		app.type("register_edit_code", code.equals("0000") ? "1111" : "0000"); // a wrong code
		app.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(app.current() instanceof RegisterTwoActivity);
		app.tap("regist_tv_getcode").settle(500);
		// A tap on the code button while the countdown runs must not send a new code, so the last
		// code stays the same.
		assertEquals(code, server.lastCode(phone));
		endCountdown(codeScreen);
		// Once the countdown ends, the button shows its request text again; a new tap starts a
		// countdown whose label ends in seconds.
		app.until(() -> app.text("regist_tv_getcode").equals("获取验证码")).tap("regist_tv_getcode");
		app.until(() -> app.text("regist_tv_getcode").endsWith("秒"));
		app.type("register_edit_code", server.lastCode(phone)).waitFor(RegisterActivity.class);
		app.tap("tv_right");
		// The profile screen checks the nickname first and then the sex, each with its own toast,
		// and logs nobody in.
		assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
		app.type("register_edit_nickname", "newcomer").tap("tv_right");
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
		assertFalse(MyLocalStorage.getInstance().IsLogin());
		endCountdown(codeScreen);
	}

	@Test
	public void aForgottenPasswordIsResetByTextCodeAndTheOldOneNoLongerLogsIn() {
		String phone = registerUser("nick").mobile;
		AppDriver app = openLoginScreen();
		app.tap("tv_forgot").waitFor(FindPassWordActivity01.class);
		// The first reset screen takes the phone and the new password together; typing the code on
		// the second screen completes the reset and opens the main screen.
		app.type("edit_findpassword", phone).type("edit_newword", "newpass").tap("findpass01tv_right");
		FindPassWordActivity02 codeScreen = app.waitFor(FindPassWordActivity02.class);
		app.type("findpassword_edit_code", server.lastCode(phone)).waitFor(Main_activity.class);
		assertEquals(phone, MyLocalStorage.getInstance().getPhone());
		// The server now refuses the old password with its wrong-password message and accepts the
		// new one.
		assertEquals("密码错误", answer("/api/user/login", null, "username", phone, "password", PASSWORD).get("info").getAsString());
		assertEquals(1, answer("/api/user/login", null, "username", phone, "password", "newpass").get("status").getAsInt());
		endCountdown(codeScreen);
	}

	@Test
	public void loggingOutFromThePersonalCentreForgetsTheTokenAndOpensTheLogin() {
		AppDriver app = logIn(registerUser("nick"));
		String token = MyLocalStorage.getInstance().getToken();
		// Opens the personal tab and its exit entry, then taps the dialog's negativeButton, which
		// here confirms the logout.
		app.tap("main_radio03").tap("rela_frag_preson_exit").tap("negativeButton");
		app.waitFor(LoginActivity.class);
		assertFalse(MyLocalStorage.getInstance().IsLogin());
		// The server answers the dropped token with status 100.
		assertEquals(100, answer("/api/user/center", token).get("status").getAsInt());
	}

	@Test
	public void aTokenForgottenByALoginElsewhereIsAnswered100AndClearsTheLogin() {
		Account me = registerUser("nick");
		logIn(me).until(AppDriver::everyRequestAnswered); // the main screen's own requests came before the login elsewhere
		// A login made straight to the server leaves the app's stored token out of date.
		answer("/api/user/login", null, "username", me.mobile, "password", PASSWORD);
		AppDriver app = new AppDriver().start();
		// A fresh start opens the main screen with the old token; the reply of 100 clears the
		// login and shows the login-elsewhere toast.
		app.waitFor(Main_activity.class);
		app.until(() -> !MyLocalStorage.getInstance().IsLogin());
		assertEquals("身份验证失败原因:异处登录!", ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- helpers

	/** From the start's welcome screen, registers the phone with the password; returns the screen that asks for the code. */
	private static RegisterTwoActivity askForCode(AppDriver app, String phone) {
		app.waitFor(VideoActivity.class);
		app.tap("register01_btn_regist").waitFor(RegisterFristActivity.class);
		app.type("register_frist_edit_username", phone).type("register_frist_edit_password", PASSWORD).tap("tv_right");
		return app.waitFor(RegisterTwoActivity.class);
	}
}
