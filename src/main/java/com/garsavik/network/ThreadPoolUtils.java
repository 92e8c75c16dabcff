/*
 * Runs each submitted task on a fixed pool of four threads, created once with the class; extra
 * tasks wait queued.
 */
package com.garsavik.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work.
 */
public class ThreadPoolUtils {

	private static final ExecutorService pool = Executors.newFixedThreadPool(4);

	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
