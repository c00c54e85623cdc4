/*
 * Keeps one shared, reference-counted binding to a service for many clients. bindCounted registers
 * a listener and raises the count, but only binds on the first call. unbindService2 removes the
 * listener and posts a message to the main looper. 500 ms later that message lowers the count and
 * unbinds once it reaches zero. bindForced binds without counting whenever no binder is held, and
 * the disconnect callback uses it to reconnect. The listener list is guarded by its own monitor,
 * while the count and bind decisions use the instance monitor. Subclasses supply the context,
 * intent, component name and lifecycle hooks.
 */
package com.samsung.common.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.samsung.common.util.MLog;

import java.util.ArrayList;

/**
 * singleton service helper.
 * for bind service of singleton instance.
 */
abstract public class SingletonServiceHelper {
	/**
	 * connection count
	 */
	private volatile int connectionCount = 0;

	/**
	 * service binder
	 */
	private IBinder binder = null;

	/**
	 * connection listeners
	 */
	private final ArrayList<ServiceConnection> listeners = new ArrayList<ServiceConnection>();

	/**
	 * constructor
	 */
	protected SingletonServiceHelper() {
	}

	/**
	 * return log tag
	 * 
	 * @return
	 */
	protected String getLogTag() {
		return this.getClass().getSimpleName();
	}
	
	/**
	 * setting binder
	 */
	protected ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			MLog.info(getLogTag(), "onServiceDisconnected", "disconnected. try to rebinding");
			// Clearing the binder first makes the bindForced call below see null and issue a new
			// bind. Listeners are told before onConnectionLost runs.
			binder = null;

			synchronized (listeners) {
				for (ServiceConnection listener : listeners) {
					listener.onServiceDisconnected(name);
				}
			}

			onConnectionLost();
			bindForced(null); // rebinding
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			MLog.info(getLogTag(), "onServiceConnected", "connected");

			binder = service;
			
			synchronized (SingletonServiceHelper.this) {
				// A connection can arrive after every client has already left, for example when
				// bindCounted is followed by unbindService2 and the delayed decrement runs before
				// the service answers. The count is then 0, so the binding is dropped and the
				// waiting listeners are discarded instead of notified.
				if (connectionCount <= 0) {
					getContext().unbindService(serviceConnection);
					MLog.info(getLogTag(), "onServiceConnected", "already unbinded!");
					releaseListeners();
					return;
				}
			}
			// The subclass hook always runs before any registered listener is notified.
			onServiceBound(service);

			synchronized (listeners) {
				for (ServiceConnection listener : listeners) {
					listener.onServiceConnected(name, service);
				}
			}
		}
	};

	/**
	 * unbind service handler
	 */
	private Handler unbindHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			synchronized (SingletonServiceHelper.this) {
				MLog.info(getLogTag(), "handleMessage", "unbindService handler. connections - " + connectionCount);
				// Each unbindService2 posts its own message, so each call decrements exactly once.
				// Example: with the count at 1, an unbind posts a message. A bindCounted within
				// 500 ms raises the count to 2, the message then brings it back to 1, and nothing
				// is unbound.
				--connectionCount;

				if (connectionCount <= 0) {
					// Clamping to 0 absorbs surplus unbinds, so the next bindCounted is treated as
					// the first and binds again.
					connectionCount = 0;
					binder = null;
					onAllUnbound();

					// Any exception from unbindService is printed and otherwise ignored.
					try {
						getContext().unbindService(serviceConnection);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				MLog.info(getLogTag(), "handleMessage", "unbound. connections - " + connectionCount);
			}
		}
	};

	/**
	 * on service bound
	 * 
	 * @param binder
	 */
	abstract protected void onServiceBound(IBinder binder);

	/**
	 * return context
	 * 
	 * @return
	 */
	abstract protected Context getContext();

	/**
	 * create intent for bind service
	 * 
	 * @param context
	 * @return
	 */
	abstract protected Intent createBindIntent(Context context);

	/**
	 * on all unbind
	 */
	abstract protected void onAllUnbound();

	/**
	 * on connection lost
	 */
	abstract protected void onConnectionLost();

	/**
	 * return service available
	 * 
	 * @return
	 */
	abstract public boolean isServiceAvailable();

	/**
	 * return component name
	 * 
	 * @return
	 */
	abstract protected ComponentName getComponentName();

	/**
	 * bind service.
	 * 
	 * @param listener
	 *        service bound listener
	 * @param counting
	 *        for needs to count
	 * @param forced
	 *        if binder is null. force the binding.
	 * @return
	 */
	protected boolean bindService2(ServiceConnection listener, boolean counting, boolean forced) {
		if (counting) {
			synchronized (listeners) {
				if (listener != null) {
					listeners.add(listener);
				}
			}
		}

		// The service is started on every call, counted or forced, before deciding whether to
		// bind.
		getContext().startService(createBindIntent(getContext()));

		synchronized (this) {
			MLog.info(getLogTag(), "bindService", "connections - " + connectionCount + ", binder - " + binder + ", counting - " + counting + ", force - " + forced);
			boolean needsToBind = false;

			if (counting) {
				// A count of 0 or below means no client holds the binding, so only this call
				// issues bindService. Later calls just increment.
				if (connectionCount <= 0) { // only first binding
					MLog.info(getLogTag(), "bindService", "count under zero(" + connectionCount + "). so try to binding");
					needsToBind = true;
					connectionCount = 1;
				} else {
					needsToBind = false;
					++connectionCount;
				}
			} else {
				needsToBind = false;
			}

			// Forced binding ignores the count: it binds whenever no binder is held, even when the
			// count is 0.
			if (forced && binder == null) {
				MLog.info(getLogTag(), "bindService", "binder is null. so force binding");
				needsToBind = true;
			}

			// A client joining an existing binding gets onServiceConnected right away with the
			// current binder, because no new bind is issued that would produce a system callback
			// for it.
			if (connectionCount > 0 && isServiceAvailable() && listener != null) {
				// if already binded, execute onServiceConnected()
				listener.onServiceConnected(getComponentName(), binder);
			}

			// The result is true only when a bind was issued and accepted. False also covers the
			// ordinary already-bound case.
			if (needsToBind) {
				return getContext().bindService(
						new Intent(createBindIntent(getContext())),
						serviceConnection, Context.BIND_AUTO_CREATE);
			} else {
				return false;
			}
		}
	}

	/**
	 * bind service force.
	 * if binder is null. then do binding service.
	 * 
	 * @param listener
	 *        service bound listener
	 * @return boolean
	 */
	public boolean bindForced(ServiceConnection listener) {
		return bindService2(listener, false, true);
	}

	/**
	 * bind service with counting.
	 * 
	 * @param listener
	 *        service bound listener
	 * @return boolean
	 */
	public boolean bindCounted(ServiceConnection listener) {
		return bindService2(listener, true, false);
	}

	/**
	 * unbind service.
	 * 
	 * @param listener
	 *        service bound listener
	 */
	public void unbindService2(ServiceConnection listener) {
		synchronized (this) {
			MLog.info(getLogTag(), "unbindService", "connections - " + connectionCount);
		}
		synchronized (listeners) {
			if (listener != null) {
				// The listener stops getting callbacks at once, while the count only drops when
				// the delayed message is handled.
				listeners.remove(listener);
			}
		}
		unbindHandler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * release listeners
	 */
	protected void releaseListeners() {
		// Used when a late connection is dropped, so listeners left by clients that already
		// unbound are not kept.
		synchronized (listeners) {
			MLog.info(getLogTag(), "release", "state listener cnt - " + listeners.size());
			listeners.clear();
		}
	}
}
