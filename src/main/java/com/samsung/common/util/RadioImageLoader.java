/*
 * Loads station cover art and its blurred variant through the media store's thumbnail calls,
 * keeping each kind in its own byte-sized LRU cache keyed by image URL. One shared instance owns a
 * worker thread that takes queued requests in order, records each one as the pending request for
 * its tag, and hands it to a short-lived loader thread. The loader checks that record again before
 * delivering, so a newer request under the same tag but with another URL silently drops the older
 * one. When a cover is not found, the listener gets default art and the request is parked in
 * waitingRequests until a download-done broadcast retries it. Results reach listeners through a
 * handler on the main looper.
 */
package com.samsung.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.webkit.URLUtil;

import com.samsung.common.provider.RadioMediaStore;

import java.util.ArrayList;
import java.util.HashMap;

public class RadioImageLoader {
	private static final String tag = RadioImageLoader.class.getSimpleName();
	private Context appContext;
	private static RadioImageLoader instance;

	/**
	 * Both callbacks run on the main looper, and uniqueId receives the image URL, not the station
	 * id.
	 */
	public interface RadioImageLoaderListener {
		public void onCoverArtLoaded(String uniqueId, Bitmap bitmap);
		public void onCoverAndBlurLoaded(String uniqueId, Bitmap coverArt, Bitmap coverBlur);
	}

	/**
	 * A copy of a request without its listener. It is stored in pendingRequests to tell the
	 * current request for a tag from superseded ones.
	 */
	private static class SimpleImageReqMsg {
		String tag;
		String stationId;
		String url;
		boolean blur;

		@Override
		public String toString() {
			return super.toString() + " blur - " + blur;
		}
	}

	// cache size
	private int coverCacheSize = 1024 * 1024 * 10;
	/**
	 * The blur budget is 5 × 1024 × 1024 = 5,242,880 bytes, half the cover budget. Both are byte
	 * counts because sizeOf returns getByteCount.
	 */
	private int blurCacheSize = 1024 * 1024 * 5;

	// Cache Objects
	private final LruCache<String, Bitmap> coverCache;
	private final LruCache<String, Bitmap> blurCache;
	/**
	 * Holds requests whose cover was not found. It is locked on its own monitor because both
	 * loader threads and the receiver on the main thread change it.
	 */
	private final ArrayList<ImageReqMsg> waitingRequests;
	private Handler mainHandler;
	private CoverArtThread coverArtThread;

	private RadioImageLoader(Context context) {
		this.appContext = context.getApplicationContext();
		coverCache = new LruCache<String, Bitmap>(coverCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in bytes rather than number
				// of items.
				return byteSize(key, bitmap);
			}

			protected int byteSize(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};

		blurCache = new LruCache<String, Bitmap>(blurCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in bytes rather than number
				// of items.
				return byteSize(key, bitmap);
			}

			protected int byteSize(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};

		waitingRequests = new ArrayList<ImageReqMsg>();
		// Bound to the main looper, so results reach listeners on the UI thread whichever thread
		// loaded them.
		this.mainHandler = new Handler(Looper.getMainLooper());

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.radio.cover_download_done");
		// The receiver is registered on the application context, so it is not tied to any
		// activity's lifetime.
		context.getApplicationContext().registerReceiver(downloadReceiver, filter);

		this.coverArtThread = new CoverArtThread();
		// Started here, so the lock in getInstance, which allows only one instance, also allows
		// only one worker thread.
		coverArtThread.start();
	}

	public static RadioImageLoader getInstance(Context context) {
		synchronized (RadioImageLoader.class) {
			if (instance == null) {
				instance = new RadioImageLoader(context);
			}
			return instance;
		}
	}

	private boolean isValidUrl(String url) {
		return url != null && URLUtil.isValidUrl(url);
	}

	/**
	 * A synchronous lookup. It returns null for a null or malformed URL, the cached bitmap if it
	 * is still live, or else a fresh load without a station id. That fresh load is not put into
	 * coverCache, and a null load empties both caches.
	 */
	public Bitmap getCoverArtImage(String stationId, String imgUrl) {
		if (!isValidUrl(imgUrl)) {
			return null;
		}

		Bitmap bmp = null;
		bmp = coverCache.get(imgUrl);
		// A recycled bitmap can no longer be drawn, so it is evicted and treated as a cache miss.
		if (bmp == null || bmp.isRecycled()) {
			if (bmp != null && bmp.isRecycled()) {
				MLog.debug(tag, "getSavedCoverArtImage", imgUrl + " is Recycled..(CoverArt)");
				coverCache.remove(imgUrl);
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			bmp = RadioMediaStore.Thumbnails.loadThumbnail(appContext.getContentResolver(), "original", null, imgUrl, options);

			if (bmp == null) {
				MLog.error(tag, "getSavedCoverArtImage", "bitmap is null");
				clearCache();
			}
		}

		return bmp;
	}

	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized (waitingRequests) {
				String imageUrl = intent.getStringExtra("extra_url");
				// A missing extra defaults to 2, and only 1 counts as success. For example, a
				// broadcast with extra_success 0, or with none at all, removes the matching
				// waiters without reloading them.
				int success = intent.getIntExtra("extra_success", 2);

				ArrayList<ImageReqMsg> found = new ArrayList<ImageReqMsg>();
				for (ImageReqMsg msg : waitingRequests) {
					// equals returns false for a null extra, so a broadcast without extra_url
					// clears nothing.
					if (msg.url.equals(imageUrl)) {
						found.add(msg);
						if (success == 1) {
							// A loader started here that again finds no cover cannot re-add the
							// request to waitingRequests during this loop, because it blocks on
							// the same lock until onReceive returns.
							coverArtThread.handleImageRequest(msg);
						}
					}
				}// end of for() loop
				// Matches are removed after the loop rather than inside it, so the list is not
				// changed while it is being iterated.
				waitingRequests.removeAll(found);
				MLog.info(tag, "onReceive", "delete size - " + found.size() + ", waiting - " + waitingRequests.size());
			}
		}
	};

	/**
	 * The full request, including the listener; only this type goes into the queues and to loader
	 * threads.
	 */
	private static class ImageReqMsg extends SimpleImageReqMsg {
		RadioImageLoaderListener listener;

		public SimpleImageReqMsg toSimple() {
			SimpleImageReqMsg req = new SimpleImageReqMsg();
			req.tag = this.tag;
			req.stationId = this.stationId;
			req.url = this.url;
			req.blur = this.blur;

			return req;
		}

		protected ImageReqMsg() {}
	}

	/**
	 * Serialises requests: requestQueue is its inbox, locked on its own monitor and waited on when
	 * empty, and pendingRequests maps each tag to its latest request.
	 */
	private class CoverArtThread extends Thread {

		private final ArrayList<ImageReqMsg> requestQueue;
		private final HashMap<String, SimpleImageReqMsg> pendingRequests;
		private volatile boolean running;

		public CoverArtThread() {
			this.running = true;
			requestQueue = new ArrayList<ImageReqMsg>();
			pendingRequests = new HashMap<String, RadioImageLoader.SimpleImageReqMsg>();
		}

		@Override
		public void run() {
			while (running) {
				try {
					ImageReqMsg reqMsg;
					synchronized (requestQueue) {
						// The loop re-checks after every wake-up, including wake-ups from
						// swallowed interrupts, so the thread only proceeds once something is
						// actually queued.
						while (requestQueue.isEmpty()) {

							try {
								MLog.error("CoverArtThread", "run", "schedule thread has no waiting request!!!");
								requestQueue.wait();
							} catch (InterruptedException e) {
							}
						}
						MLog.warn("CoverArtThread", "run", "schedule thread is is waken!!");
						// First in, first out: the oldest request is served first.
						reqMsg = requestQueue.remove(0);
					}

					if (reqMsg == null) {
						MLog.error("CoverArtThread", "run", "reqMsg is null!. ");
						continue;
					}

					synchronized (pendingRequests) {
						// Replacing the tag's entry makes any in-flight request for that tag with
						// another URL fail isCancelled. For example, tag "row1" asks for u1 and
						// then u2: the map ends at row1→u2, so u1's loader drops its result and
						// u2's delivers.
						cancelRequest(reqMsg.tag);
						pendingRequests.put(reqMsg.tag, reqMsg.toSimple());
					}

					handleImageRequest(reqMsg);

					// Each dispatch is followed by a 100 ms pause, so at most about ten loader
					// threads start per second.
					Thread.sleep(100);
				} catch (Exception e) {
					// Any failure is printed and the loop moves on to the next request instead of
					// ending the worker.
					e.printStackTrace();
				}
			}

			synchronized (requestQueue) {
				// Reached only after running turns false; leftover requests are discarded without
				// being delivered.
				requestQueue.clear();
			}
		}// end of run()....

		private void cancelRequest(String tag) {
			synchronized (pendingRequests) {
				SimpleImageReqMsg cancelRequest = pendingRequests.remove(tag);
				MLog.info("CoverArtThread", "cancel", "tag - " + tag + ", msg - " + cancelRequest);
			}
		}

		/**
		 * A request counts as cancelled when its tag has no pending entry or the entry names a
		 * different URL. Two requests with the same tag and the same URL both pass.
		 */
		private boolean isCancelled(ImageReqMsg reqMsg) {
			boolean cancelled = false;

			synchronized (pendingRequests) {
				SimpleImageReqMsg pendingReq = pendingRequests.get(reqMsg.tag);
				if (pendingReq == null) {
					MLog.error("CoverArtThread", "isCancelled", "request is cancelled.");
					cancelled = true;
				} else {
					if (!pendingReq.url.equals(reqMsg.url)) {
						MLog.error("CoverArtThread", "isCancelled", "request url is different. maybe cancelled.");
						cancelled = true;
					}
				}
			}

			return cancelled;
		}

		/**
		 * Each request runs on its own new thread, so different requests may finish and deliver in
		 * any order. Cancellation is checked after the disk load and again, under the
		 * pendingRequests lock, right before posting.
		 */
		protected void handleImageRequest(final ImageReqMsg request) {

			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();

					Bitmap coverOriginal = coverCache.get(request.url);
					if (coverOriginal == null || coverOriginal.isRecycled()) {
						if (coverOriginal != null && coverOriginal.isRecycled()) {
							MLog.debug("CoverArtThread", "handleImageRequest", request.url + " is Recycled..(CoverArt)");
							coverCache.remove(request.url);
						}

						coverOriginal = loadCoverArtFromDisk(request.stationId, request.url);
					}

					// Checked before the blur load, so a superseded request skips that work.
					if (isCancelled(request)) {
						MLog.error("CoverArtThread", "run", "cover art loaded but request is cancelled");
						return;
					}

					Bitmap bmpBlur = null;
					if (coverOriginal != null) {
						if (request.blur) { 
							bmpBlur = blurCache.get(request.url);

							if (bmpBlur == null || bmpBlur.isRecycled()) {
								if (bmpBlur != null && bmpBlur.isRecycled()) {
									MLog.debug("CoverArtThread", "handleImageRequest", request.url + " is Recycled..(BlurImg)");
									blurCache.remove(request.url);
								}

								bmpBlur = loadCoverArtBlurFromDisk(request.stationId, request.url);
							}
						}
					} else {
						// No cover was found: the request waits here for the download broadcast
						// while the listener receives the default art.
						synchronized (waitingRequests) {
							MLog.info("CoverArtThread", "run", "we will waiting for download");
							waitingRequests.add(request);
						}

						coverOriginal = loadDefaultCoverArt();
						if (request.blur) {
							bmpBlur = loadDefaultBlurCoverArt();
						}
					}

					// Holding the lock across the check and the post keeps a concurrent
					// cancelRequest from slipping in between them.
					synchronized (pendingRequests) {
						if (isCancelled(request)) {
							MLog.error("CoverArtThread", "run", "blur is created but request is cancelled");
							return;
						}

						if (request.blur) {
							sendCoverAndBlurImage(request.stationId, request.url, coverOriginal, bmpBlur, request.listener);
						} else { 
							sendCoverArtImage(request.url, coverOriginal, request.listener);
						}
					}
				}
			};

			thread.start();
		}
	}

	private void sendCoverArtImage(final String url, final Bitmap bmp, final RadioImageLoaderListener listener) {

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				MLog.debug(tag, "sendCoverArtImage", "url: " + url + ", listener: " + listener);
				// A null bitmap is replaced by the default art. If that is also null, or there is
				// no listener, nothing is delivered.
				if (bmp == null) {
					if (listener != null) {
						Bitmap defaultBmp = loadDefaultCoverArt();
						if (defaultBmp != null) {
							listener.onCoverArtLoaded(url, defaultBmp);
						}
					}
				} else {
					if (listener != null)
						listener.onCoverArtLoaded(url, bmp);
				}
			}
		};
		mainHandler.post(runnable);
	}

	private void sendCoverAndBlurImage(final String stationId, final String url, final Bitmap cover, final Bitmap blur, final RadioImageLoaderListener listener) {

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				MLog.debug(tag, "sendCoverAndBlurImage", "stationId: " + stationId + "url: " + url + ", listener: " + listener);
				Bitmap coverImg = null;
				Bitmap coverBlur = null;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;

				// Null inputs are loaded again here on the main thread, this time with the station
				// id, before the callback. Either bitmap may still be null when the listener
				// receives it.
				if (cover == null) {
					coverImg = RadioMediaStore.Thumbnails.loadThumbnail(appContext.getContentResolver(), "original", stationId, url, options);
				} else {
					coverImg = cover;
				}

				if (blur == null) {
					coverBlur = RadioMediaStore.Thumbnails.loadThumbnailWithSize(appContext.getContentResolver(), "blur", stationId, url, 300, options);
				} else {
					coverBlur = blur;
				}

				if (listener != null)
					listener.onCoverAndBlurLoaded(url, coverImg, coverBlur);
			}
		};

		mainHandler.post(runnable);
	}

	/**
	 * Only a non-null result is cached, and an existing entry for the URL is kept rather than
	 * replaced.
	 */
	private Bitmap loadCoverArtFromDisk(String stationId, String url) {
		MLog.debug(tag, "loadCoverArtFromDisk", "stationId: " + stationId + ", url - " + url);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		Bitmap original = RadioMediaStore.Thumbnails.loadThumbnail(appContext.getContentResolver(), "original", stationId, url, options);

		if (url != null) {
			synchronized (coverCache) {
				if (coverCache.get(url) == null && original != null) {
					coverCache.put(url, original);
				}
			}
		}

		return original;
	}

	private Bitmap loadCoverArtBlurFromDisk(String stationId, String url) {
		MLog.debug(tag, "loadCoverArtBlurFromDisk", "url - " + url);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// Uses the same size argument as the main-thread fallback in sendCoverAndBlurImage, so
		// both paths request the same blur thumbnail.
		Bitmap blur = RadioMediaStore.Thumbnails.loadThumbnailWithSize(appContext.getContentResolver(), "blur", stationId, url, 300, options);

		if (url != null) {
			synchronized (blurCache) {
				if (blurCache.get(url) == null && blur != null) {
					blurCache.put(url, blur);
				}
			}
		}

		return blur;
	}

	private Bitmap loadDefaultCoverArt() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// Called with a null station id and a null URL; the result may be null, which
		// sendCoverArtImage checks before calling the listener.
		return RadioMediaStore.Thumbnails.loadThumbnail(appContext.getContentResolver(), "original", null, null, options);
	}

	private Bitmap loadDefaultBlurCoverArt() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		return RadioMediaStore.Thumbnails.loadThumbnail(appContext.getContentResolver(), "blur", null, null, options);
	}

	public void clearCache() {
		// Evicts every entry. Bitmaps already handed to listeners stay usable, because neither
		// cache overrides entryRemoved to recycle them.
		if (coverCache != null)
			coverCache.evictAll();
		if (blurCache != null)
			blurCache.evictAll();
	}
}
