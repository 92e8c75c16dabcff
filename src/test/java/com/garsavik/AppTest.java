package com.garsavik;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garsavik.managers.localStorage.MyLocalStorage;

import org.junit.Before;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.WarmServer;

/**
 * Base of the tests: the backend replacement runs in-process on the free port that AppRunner pointed the
 * app at; each test starts with the app's local storage read afresh.
 */
@RunWith(AppRunner.class)
public abstract class AppTest {
	protected static final WarmServer server;
	static {
		try {
			server = WarmServer.start(java.net.URI.create(System.getProperty("warm.host")).getPort());
		} catch (java.io.IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Before
	public void freshStorage() throws Exception {
		Field instance = MyLocalStorage.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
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
}
