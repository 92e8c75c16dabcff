package com.garsavik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavik.tools.HttpAPI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Runs the app as Android would, from its launcher activity: each activity that one starts is created and
 * shown, a finished one hands its result back to the one below, and the main looper runs in simulated and
 * real time together so that the server's replies and posted delays both arrive.
 */
public class AppDriver {
	static class Entry {
		ActivityController<? extends Activity> controller;
		Intent intent;
	}

	final List<Entry> stack = new ArrayList<Entry>();
	/** Intents for screens outside the app (camera, gallery, browser), kept for the test to answer. */
	public final List<Intent> outside = new ArrayList<Intent>();

	public AppDriver start() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		push(launcher);
		return this;
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T current(Class<T> type) {
		return type.cast(current());
	}

	/** Lets ms of time pass, following the activities that start and finish meanwhile. */
	public AppDriver settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			follow();
			sleep(20);
		} while (System.currentTimeMillis() < end);
		return this;
	}

	/** Runs until the condition holds (at most fifteen seconds). */
	public AppDriver until(java.util.function.BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out on " + describe());
			settle(0);
		}
		return this;
	}

	public <T extends Activity> T waitFor(Class<T> type) {
		until(() -> type.isInstance(current()));
		return current(type);
	}

	public AppDriver tap(String idName) {
		View view = view(idName);
		if (!view.performClick()) view.callOnClick();
		return settle(0);
	}

	public AppDriver type(String idName, String text) {
		((EditText) view(idName)).setText(text);
		return settle(0);
	}

	/** The device's back key on the current screen; returns once another screen is on top. */
	public AppDriver back() {
		Activity top = current();
		top.onBackPressed();
		return until(() -> current() != top);
	}

	/** Closes the current screen (it finishes), as its own close button does. */
	public AppDriver close() {
		current().finish();
		return settle(0);
	}

	public AppDriver scrollToEnd(String listIdName) {
		return scrollToEnd((AbsListView) view(listIdName));
	}

	public AppDriver scrollToEnd(AbsListView list) {
		return scrollTo(list, list.getCount() - 1);
	}

	/** Scrolls the list until that position is the last one shown and lets it come to rest there, as a finger's fling does. */
	public AppDriver scrollTo(AbsListView list, int last) {
		for (int first = last; first >= 0 && list.getLastVisiblePosition() != last; first--) {
			list.setSelection(first);
			settle(200);
		}
		until(AppDriver::everyRequestAnswered);
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener")).onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		return settle(0);
	}

	/** Whether each request that the app sent has been answered to its listener. */
	public static boolean everyRequestAnswered() {
		return ReflectionHelpers.<Set<?>>getField(ReflectionHelpers.getStaticField(HttpAPI.class, "requestQueue"), "mCurrentRequests").isEmpty();
	}

	/** The rows the list shows, without its header, footer and a grid's filler cells. */
	public int rows(String listIdName) {
		AbsListView list = (AbsListView) view(listIdName);
		int rows = 0;
		for (int i = 0; i < list.getCount(); i++) rows += list.getItemAtPosition(i) == null ? 0 : 1;
		return rows;
	}

	/** The shown view of the row at that position of the list's adapter, scrolled to the top. */
	public View row(String listIdName, int position) {
		AbsListView list = (AbsListView) view(listIdName);
		list.setSelection(position + headers(list));
		settle(100);
		return list.getChildAt(position + headers(list) - list.getFirstVisiblePosition());
	}

	public AppDriver tapRow(String listIdName, int position) {
		AbsListView list = (AbsListView) view(listIdName);
		list.performItemClick(row(listIdName, position), position + headers(list), position);
		return settle(0);
	}

	/** The list's own adapter, without the wrapper that its header and footer put around it. */
	@SuppressWarnings("unchecked")
	static <T> T adapter(View list) {
		Adapter a = ((AdapterView<?>) list).getAdapter();
		return (T) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	static int headers(AbsListView list) {
		return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
	}

	public static int id(String idName) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
				RuntimeEnvironment.getApplication().getPackageName());
	}

	/** The view of that id name in the showing dialog, else in the current screen. */
	public View view(String idName) {
		int id = id(idName);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = null;
		if (dialog != null && dialog.isShowing()) view = dialog.getWindow().getDecorView().findViewById(id);
		if (view == null) view = current().getWindow().getDecorView().findViewById(id);
		if (view == null) throw new AssertionError("no view " + idName + " on " + describe());
		return view;
	}

	public String text(String idName) {
		return ((TextView) view(idName)).getText().toString();
	}

	public void follow() {
		while (true) {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				if (next.getComponent() == null) outside.add(next);
				else push(next);
				continue;
			}
			Activity top = current();
			if (top != null && top.isFinishing()) {
				pop();
				continue;
			}
			return;
		}
	}

	void push(Intent intent) {
		Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if ((intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).intent.getComponent().equals(intent.getComponent())) {
					Entry found = stack.remove(i);
					if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
						while (stack.size() > i) destroy(stack.remove(stack.size() - 1));
					} else if (below != null) {
						below.controller.pause().stop();
					}
					stack.add(found);
					found.controller.newIntent(intent).restart().resume();
					return;
				}
			}
		}
		if (below != null && !below.controller.get().isFinishing()) below.controller.pause();
		Entry entry = new Entry();
		entry.intent = intent;
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			entry.controller = Robolectric.buildActivity(type, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		stack.add(entry);
		entry.controller.setup();
		if (below != null && !below.controller.get().isFinishing()) below.controller.stop();
	}

	void pop() {
		Entry done = stack.remove(stack.size() - 1);
		Activity finished = done.controller.get();
		destroy(done);
		if (stack.isEmpty()) return;
		Entry below = stack.get(stack.size() - 1);
		try {
			shadowOf(below.controller.get()).receiveResult(done.intent, shadowOf(finished).getResultCode(),
					shadowOf(finished).getResultIntent());
		} catch (RuntimeException notForResult) {
			// started with startActivity: no result goes back
		}
		below.controller.restart().resume();
	}

	void destroy(Entry entry) {
		try {
			entry.controller.pause().stop().destroy();
		} catch (RuntimeException alreadyGone) {
			// an activity that finished in onCreate has no further states to pass
		}
	}

	/** The current screen: the activity, then each view with its id name and text. */
	public String describe() {
		Activity top = current();
		if (top == null) return "(no activity)";
		StringBuilder out = new StringBuilder(top.getClass().getName()).append('\n');
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("[dialog]\n");
			dump(dialog.getWindow().getDecorView(), "  ", out);
		}
		dump(top.getWindow().getDecorView(), "", out);
		return out.toString();
	}

	static void dump(View view, String indent, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) return;
		String name = "";
		if (view.getId() > 0) {
			try {
				name = " #" + view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException frameworkOrNone) {
				name = "";
			}
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		if (!name.isEmpty() || !text.isEmpty()) {
			out.append(indent).append(view.getClass().getSimpleName()).append(name).append(text).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ", out);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
