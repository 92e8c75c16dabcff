package com.garsavik;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Points the app at a free port of this machine ("warm.host") before any application is created, since
 * HttpAPI reads the setting once; the backend replacement is started there by AppTest.
 */
public class AppRunner extends RobolectricTestRunner {
	static {
		if (System.getProperty("warm.host") == null) {
			try (ServerSocket socket = new ServerSocket(0)) {
				System.setProperty("warm.host", "http://127.0.0.1:" + socket.getLocalPort());
			} catch (IOException e) {
				throw new ExceptionInInitializerError(e);
			}
		}
	}

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}
}
