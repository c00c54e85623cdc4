package com.samsung.radio.platform.net;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HttpThreadFactory
 * <p>
 * A simple ThreadFactory implementation that just wraps the default ThreadFactory.
 * </p>
 */
final class HttpThreadFactory implements ThreadFactory {
	@SuppressWarnings("unused")
	private static final String TAG = HttpThreadFactory.class.getSimpleName();
	/**
	 * Created eagerly during class initialisation, so getInstance() never returns null.
	 */
	private static HttpThreadFactory sInstance = new HttpThreadFactory();
	private ThreadFactory mThreadFactory = null;

	/**
	 * Default constructor
	 */
	private HttpThreadFactory() {
		// Delegates to the default factory, which creates non-daemon threads at normal priority.
		mThreadFactory = Executors.defaultThreadFactory();
	}

	/**
	 * Returns the singleton instance.
	 * 
	 * @return The ThreadFactory.
	 */
	public static HttpThreadFactory getInstance() {
		return (sInstance);
	}

	/**
	 * Returns a new thread.
	 * 
	 * @see java.util.concurrent.ThreadFactory#newThread(java.lang.Runnable)
	 */
	@Override
	public Thread newThread(Runnable runnable) {
		// Threads are returned unchanged; any naming or priority change belongs here.
		final Thread thread = mThreadFactory.newThread(runnable);

		return (thread);
	}
}
