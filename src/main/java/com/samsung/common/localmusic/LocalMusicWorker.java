/*
 * Applies MediaStore cursors to the stored local music and indexer tables, with one SyncTask
 * thread at a time. enqueue starts a task when none is running and otherwise parks the cursor in
 * pendingCursors. A finished task posts to the main-thread handler. The handler clears the task,
 * records in preferences that a sync has completed, and starts a task for the newest parked cursor
 * while closing the rest. Each task diffs the scan against the stored rows by audio URL.
 */
package com.samsung.common.localmusic;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.common.model.localmusic.LocalMusic;
import com.samsung.common.model.localmusic.LocalMusicIndexer;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.LocalMusicDAO;
import com.samsung.common.provider.dao.LocalMusicIndexerDAO;
import com.samsung.common.util.MLog;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalMusicWorker
{
	private static LocalMusicWorker instance;

	/**
	 * Null when idle; only the handler resets it, so it may briefly refer to a finished thread.
	 */
	private SyncTask syncTask = null;
	/**
	 * Cursors waiting for the running task; each is either synced later or closed by the handler.
	 */
	private ArrayList<Cursor> pendingCursors = new ArrayList<Cursor>();

	public static LocalMusicWorker getInstance()
	{
		if (instance == null)
		{
			instance = new LocalMusicWorker();
		}

		return instance;
	}

	private LocalMusicWorker()
	{}

	/**
	 * Called from the manager's sync thread while the handler mutates syncTask and pendingCursors
	 * on the main thread; both sides hold this worker's lock.
	 */
	public synchronized void enqueue(Cursor c)
	{
		if (syncTask != null)
		{
			if (syncTask.isRunning())
			{
				MLog.debug("LocalMusicWorker", "doWork", "sync is running");
				pendingCursors.add(c);
			}
			else
			{
				MLog.debug("LocalMusicWorker", "doWork", "runningTask1");
				runTask(c);
			}
		}
		else
		{
			MLog.debug("LocalMusicWorker", "doWork", "runningTask2");
			runTask(c);
		}
	}

	private void runTask(Cursor c)
	{
		MLog.debug("LocalMusicWorker", "runningTask", "");
		synchronized (this)
		{
			try
			{
				if (syncTask == null)
				{
					MLog.debug("LocalMusicWorker", "runningTask", " case task is null");

					syncTask = new SyncTask(handler, c);
					syncTask.start();
				}
				else if (!syncTask.isRunning())
				{
					MLog.debug("LocalMusicWorker", "runningTask", " case task is not null, but is not running.");
					// A Thread runs only once, so start() on a task that has finished but is not
					// yet cleared throws IllegalThreadStateException; the catch parks the cursor,
					// and the handler's drain picks it up.
					syncTask.start();
				}
				else
				{
					MLog.debug("LocalMusicWorker", "runningTask", " case task is running");
					pendingCursors.add(c);
				}
			}
			catch (IllegalThreadStateException e)
			{
				e.printStackTrace();

				pendingCursors.add(c);
			}
		}
	}

	public Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Holding the worker lock means no cursor can be parked between clearing syncTask and
			// draining the list.
			synchronized (LocalMusicWorker.this)
			{
			if (syncTask != null)
				syncTask = null;
			MLog.debug("LocalMusicWorker", "handleMessage", "");
			
			// Once set after the first completed sync, this flag stops the manager from clearing
			// the table before later scans.
			if (!Pref.getBoolean("com.samsung.radio.LOCALMUSIC_CHANGED", false))
			{
				Pref.putBoolean("com.samsung.radio.LOCALMUSIC_CHANGED", true);
			}
			
			// only the newest pending cursor is synced; older ones are closed
			if (pendingCursors.size() > 0)
			{
				// syncTask was just cleared, so this enqueue always starts a new task. Removing
				// its cursor before the close loop keeps it open: with pending A, B and C, C is
				// synced and A and B are closed.
				enqueue(pendingCursors.get(pendingCursors.size() - 1));

				pendingCursors.remove(pendingCursors.size() - 1);

				for (int i = 0; i < pendingCursors.size(); i++)
				{
					Cursor c = pendingCursors.get(i);

					if (c != null && !c.isClosed())
						c.close();
				}

				pendingCursors.clear();
			}
			}
		}
	};

	public class SyncTask extends Thread
	{
		private Handler handler;
		private Cursor mCursor;
		/**
		 * Becomes true on construction, not on start, so a new task counts as running until after
		 * it posts completion.
		 */
		private boolean running = false;

		public SyncTask(Handler handler, Cursor cursor)
		{
			this.handler = handler;
			this.mCursor = cursor;
			this.running = true;
		}

		public void run()
		{
			MLog.startProfiling("LocalMusicWorker_sync");

			MLog.info("SyncTask", "run", "SyncTask run start");

			ArrayList<LocalMusic> currentMusics = new ArrayList<LocalMusic>();

			String sdCard = LocalMusic.getSDcardPath();
			boolean hasSdCard = false;

			if (sdCard != null && sdCard.length() > 0)
			{
				hasSdCard = true;
			}

			MLog.info("SyncTask", "run", "hasSDCard: " + hasSdCard);

			if (mCursor != null && !mCursor.isClosed())
			{
				if (mCursor.moveToFirst())
				{
					do
					{
						LocalMusic music = LocalMusic.createLocalMusicObjcetFromMediaDBCusor(mCursor, sdCard, hasSdCard);

						if (music != null)
							currentMusics.add(music);
					}
					while (mCursor.moveToNext());

					// Both diffs read the stored rows before any write below, so newly inserted
					// rows are not taken for existing ones.
					ArrayList<String> removedUrls = findRemovedUrls(currentMusics);
					HashMap<String, Integer> addedUrls = findAddedUrls(currentMusics);

					// An empty table gets one bulk insert; otherwise removed paths are deleted and
					// every current row is inserted or updated.
					if (LocalMusicDAO.getInstance().countAll() > 0)
					{
						if (removedUrls != null && removedUrls.size() > 0)
							LocalMusicDAO.getInstance().deleteByPaths(removedUrls);

						LocalMusicDAO.getInstance().insertOrUpdateAll(currentMusics);
					}
					else
					{
						LocalMusicDAO.getInstance().insertAllInTx(currentMusics);
					}

					// if indexer data exists, only apply removed and added tracks;
					// otherwise build it from the whole list.
					if (LocalMusicIndexerDAO.getInstance().countAll() > 0)
					{
						// The diffs are null when the scan or the stored table was empty, which
						// skips these incremental steps.
						if (removedUrls != null && removedUrls.size() > 0)
							LocalMusicIndexerDAO.getInstance().deleteNotInMediaData(removedUrls);

						if (addedUrls != null && addedUrls.size() > 0)
						{
							ArrayList<LocalMusicIndexer> addedIndexers = LocalMusicIndexer.createLocalMusicIndexerObjectFromNewList(currentMusics, addedUrls);

							if (addedIndexers != null && addedIndexers.size() > 0)
								LocalMusicIndexerDAO.getInstance().insertAllInTx(addedIndexers);
						}
					}
					else
					{
						ArrayList<LocalMusicIndexer> addedIndexers = LocalMusicIndexer.createLocalMusicIndexerObjectFromNewList(currentMusics);

						if (addedIndexers != null && addedIndexers.size() > 0)
						{
							LocalMusicIndexerDAO.getInstance().insertAllInTx(addedIndexers);
						}
					}
				}

				if (mCursor != null && !mCursor.isClosed())
					mCursor.close();
			}
			else
			{
				MLog.debug("SyncTask", "run", "mCursor is null.");
			}

			handler.sendEmptyMessage(0);

			running = false;

			MLog.info("SyncTask", "run", "SyncTask run finish");

			MLog.endProfiling("LocalMusicWorker_sync", "done");
		}

		public boolean isRunning()
		{
			return running;
		}

		/**
		 * Returns the stored audio URLs missing from the scan, or null if either list is empty;
		 * stored a, b, c and scanned b, c, d give [a].
		 */
		public ArrayList<String> findRemovedUrls(ArrayList<LocalMusic> currentMusics)
		{
			// check removed tracks by comparing current files and LocalMusic
			// data.
			ArrayList<String> removedMusics = new ArrayList<String>();
			ArrayList<LocalMusic> localMusics = LocalMusicDAO.getInstance().readAll();
			HashMap<String, Boolean> checkedFinal = new HashMap<String, Boolean>();

			if (currentMusics != null && currentMusics.size() > 0 && localMusics != null && localMusics.size() > 0)
			{
				for (LocalMusic m : currentMusics)
				{
					checkedFinal.put(m.getAudioUrl(), true);
				}

				for (LocalMusic l : localMusics)
				{
					if(!checkedFinal.containsKey(l.getAudioUrl()))
						removedMusics.add(l.getAudioUrl());
				}

				return removedMusics;
			}
			else
			{
				return null;
			}
		}


		/**
		 * The reverse diff, with value 1 as a set marker; the same example gives {d=1}, or null if
		 * either list is empty.
		 */
		public HashMap<String, Integer> findAddedUrls(ArrayList<LocalMusic> currentMusics)
		{
			// check added tracks by comparing current files and LocalMusic
			// data.
			// added (1)
			ArrayList<LocalMusic> localMusics = LocalMusicDAO.getInstance().readAll();
			HashMap<String, Boolean> temp = new HashMap<String, Boolean>();
			HashMap<String, Integer> addedMusics = new HashMap<String, Integer>();

			if (currentMusics != null && currentMusics.size() > 0 && localMusics != null && localMusics.size() > 0)
			{
				for (LocalMusic l : localMusics)
				{
					temp.put(l.getAudioUrl(), true);
				}

				for (LocalMusic m : currentMusics)
				{
					if(!temp.containsKey(m.getAudioUrl()))
						addedMusics.put(m.getAudioUrl(), 1);
				}

				return addedMusics;
			}
			else
			{
				return null;
			}
		}
	}
}
