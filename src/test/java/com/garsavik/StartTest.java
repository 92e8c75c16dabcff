/*
 * Checks that a login stored before start opens the app on the main screen with three fragments,
 * and that tapping the second and third radio tabs brings each matching fragment into view.
 */
package com.garsavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.garsavik.function.main.Main_activity;
import com.garsavik.function.main.fragment.Fragment_Community;
import com.garsavik.function.main.fragment.Fragment_Topic;
import com.garsavik.function.main.fragment.Fragment_personal;
import com.garsavik.managers.localStorage.MyLocalStorage;

import org.junit.Test;

/** The start with a logged-in user (a new user's start: AccountTest's splash test). */
public class StartTest extends AppTest {

	@Test
	public void aLoggedInUserGetsTheMainScreenWithItsThreeTabs() {
		// Storing the login before start() sends the app straight to Main_activity instead of the
		// login path.
		MyLocalStorage.getInstance().SetInfo("1", "", "13800000001", "none", "me", "", "1", "hx1", "pw");
		AppDriver app = new AppDriver().start();
		Main_activity main = app.waitFor(Main_activity.class);
		// The list is read once and checked after each tap, so the assertions rely on the three
		// fragments staying at positions 0, 1 and 2.
		java.util.List<Fragment> shown = main.getSupportFragmentManager().getFragments();
		assertEquals(3, shown.size());
		assertTrue(shown.get(0) instanceof Fragment_Community && shown.get(0).isVisible());
		app.tap("main_radio02");
		assertTrue(shown.get(1) instanceof Fragment_Topic && shown.get(1).isVisible());
		app.tap("main_radio03");
		assertTrue(shown.get(2) instanceof Fragment_personal && shown.get(2).isVisible());
	}
}
