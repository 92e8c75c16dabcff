package com.garsavik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (outside the normal suite): runs the launcher activity against the server at -Dwarm.host and
 * prints the screen after each step of -Dsteps, a ";" list of "wait MS", "tap ID", "type ID TEXT", with the text of a
 * toast that the step showed.
 */
@RunWith(AppRunner.class)
public class AppStart {
	@Test
	public void start() {
		AppDriver app = new AppDriver().start();
		app.settle(500);
		System.out.println(app.describe());
		int toasts = ShadowToast.shownToastCount();
		for (String step : System.getProperty("steps", "wait 3000").split(";")) {
			String[] words = step.trim().split(" ", 3);
			if (words[0].equals("wait")) app.settle(Long.parseLong(words[1]));
			else if (words[0].equals("tap")) app.tap(words[1]);
			else if (words[0].equals("type")) app.type(words[1], words.length > 2 ? words[2] : "");
			app.settle(300);
			System.out.println("> " + step.trim());
			if (ShadowToast.shownToastCount() > toasts) System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
			toasts = ShadowToast.shownToastCount();
			System.out.println(app.describe());
		}
	}
}
