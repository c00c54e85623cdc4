package com.samsung.radio.platform.net;

import java.net.URLConnection;
import java.util.concurrent.Semaphore;

/**
 * WorkItem
 * <p>
 * Class that is used when queuing HTTP requests. Maps HttpRequest to a HttpResponseCallback.
 * </p>
 */
final class WorkItem {
	/**
	 * Used only as a log tag.
	 */
	@SuppressWarnings("unused")
	private static final String TAG = WorkItem.class.getSimpleName();

	/** The HTTP request. */
	public HttpRequest request = null;
	/** The HTTP response callback. */
	public HttpResponseCallback responseCallback = null;
	/** If true, this is a synchronous download, otherwise an asynchronous (callback) download. */
	public boolean isSynchronous = false;
	/** The semaphore used for synchronous requests, or null. */
	public Semaphore syncSemaphore = null;
	/** If not null, this is thread associated with the request. */
	public Thread thread = null;
	/** If not null, this is the UrlConnection for the request. */
	public URLConnection connection = null;
	/**
	 * Set to 1 by the three-argument constructor; this class never interprets it.
	 */
	public int requestMethodType;

	/**
	 * Constructor with request, callback, and synchronous value. The request method type is set to 1.
	 * 
	 * @param request
	 *            The HTTP request for this work item.
	 * @param responseCallback
	 *            The response callback.
	 * @param isSynchronous
	 *            The synchronous value.
	 */
	public WorkItem(HttpRequest request, HttpResponseCallback responseCallback, boolean isSynchronous) {
		this(request, responseCallback, isSynchronous, 1);
	}

	/**
	 * Constructor with request, callback, synchronous value and request method type.
	 * 
	 * @param request
	 *            The HTTP request for this work item.
	 * @param responseCallback
	 *            The response callback.
	 * @param isSynchronous
	 *            The synchronous value.
	 * @param requestMethodType
	 *            The request method type.
	 */
	public WorkItem(HttpRequest request, HttpResponseCallback responseCallback, boolean isSynchronous, int requestMethodType) {
		this.request = request;
		this.responseCallback = responseCallback;
		this.isSynchronous = isSynchronous;
		this.requestMethodType = requestMethodType;
	}

	/**
	 * Clears all references in the instance, releasing any waiter on the semaphore first.
	 */
	public void clear() {
		request = null;
		responseCallback = null;

		// If we have a semaphore, then we might be waiting. Release all waiters.
		if (syncSemaphore != null) {
			// Make sure at least one permit is available so that a waiting thread is released.
			while (!syncSemaphore.tryAcquire()) {
				syncSemaphore.release();
			}

			// The extra release leaves one permit free, so a thread that acquires after clear()
			// does not block.
			syncSemaphore.release();
		}
		// The reference is dropped only after releasing, so waiters holding the semaphore are
		// freed.
		syncSemaphore = null;

		thread = null;
		connection = null;
	}

	/**
	 * INTERNAL: Creates but does not initialize the semaphore. If already initialized, does nothing.
	 * 
	 * @return The same semaphore for this WorkItem.
	 */
	public Semaphore initSemaphore() {
		// Starts with zero permits, so acquire() blocks until release() or clear().
		if (syncSemaphore == null) {
			syncSemaphore = new Semaphore(0);
		}

		return (syncSemaphore);
	}

	/**
	 * Returns the instance as a 1-line string.
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		final StringBuilder s = new StringBuilder("{").append(getClassString(this));
		s.append(" IsSync:").append(isSynchronous);
		s.append(" Request:").append(getString(request));
		// Only class names of the callback, thread and connection are printed, not their contents.
		s.append(" ResponseCb@").append(getClassString(responseCallback));
		s.append(" Thread@").append(getClassString(thread));
		if (thread != null) {
			s.append(" thread ").append(thread.getId());
		}
		s.append(" Connection@").append(getClassString(connection));

		return (s.append("}").toString());
	}

	/**
	 * Converts the object to a string.
	 * 
	 * @param obj
	 *            The object to convert to a string.
	 * @return The string value of the object or "<NULL>" if null.
	 */
	private static String getString(Object obj) {
		return (getString(obj, "<NULL>"));
	}

	/**
	 * Converts the object to a string.
	 * 
	 * @param obj
	 *            The object to convert to a string.
	 * @param nullStr
	 *            The null replacement string if the object is null.
	 * @return The nullStr value if the object is null, or "obj.toString()" if not null.
	 */
	private static String getString(Object obj, String nullStr) {
		return ((obj != null) ? obj.toString() : nullStr);
	}

	/**
	 * Converts the object to a class string. The "getClass().getSimpleName()" is returned except if null when "<NULL>" is returned.
	 * 
	 * @param obj
	 *            The object whose class name to return.
	 * @return The simple class name or <NULL> if 'obj' is null.
	 */
	private static String getClassString(Object obj) {
		return (getClassString(obj, "<NULL>"));
	}

	/**
	 * Converts the object to a class string. The "getClass().getSimpleName()" is returned except if null when 'nullStr' is returned.
	 * 
	 * @param obj
	 *            The object whose class name to return.
	 * @param nullStr
	 *            The null replacement string if the object is null.
	 * @return The simple class name or nullStr if 'obj' is null.
	 */
	private static String getClassString(Object obj, String nullStr) {
		return ((obj != null) ? obj.getClass().getSimpleName() : nullStr);
	}
}
