/*
 * Shows the device's local songs from the RadioMediaStore local-music provider in one of four
 * modes, chosen by the "key_from_activity" argument: 1 lists every song, 2 one folder, 3 one
 * artist and 5 one album, each with its own loader id and query. The sort spinner stores its
 * choice through SongSortResolver and restarts the mode's loader, and handleLoadFinished swaps the
 * resulting cursor into OnDeviceSongsAdapter or shows the empty layout. Row selection drives the
 * footer, the select-all label and TrackSelectionPopup. The popup's menu starts MakeTrackInfo or
 * MakeDeleteInfo threads, which read the selected cursor rows and report back through
 * trackCallback or a delete-finished broadcast; both paths clear the selection. Load results are
 * also reported to the IAManager state.
 */
package com.samsung.my.ondevice.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.android.sdk.bixby.data.NlgRequestInfo;
import com.samsung.android.sdk.bixby.data.State;
import com.samsung.common.BaseSupportFragment;
import com.samsung.radio.R;
import com.samsung.common.dialog.FileDeleteConfirmDialog;
import com.samsung.common.dialog.FileDeleteErrorDialog;
import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.intelligence.IAManager;
import com.samsung.common.localmusic.LocalMusicManager;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.Track;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.provider.resolver.SongSortResolver;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.common.uiworker.IMilkUIWorker;
import com.samsung.common.uiworker.MilkUIWorker;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkToast;
import com.samsung.common.util.NetworkUtils;
import com.samsung.common.view.TrackSelectionPopup;
import com.samsung.my.dialog.MaximumReachedDialog;
import com.samsung.my.dialog.PlaylistAddDialog;
import com.samsung.my.ondevice.adapter.OnDeviceSongsAdapter;
import com.samsung.my.ondevice.adapter.SortSpinnerAdapter;
import com.samsung.radio.MilkApplication;
import com.samsung.store.common.widget.SelectableAdapter;
import com.samsung.store.common.widget.TabPageChange;

import java.util.ArrayList;
import java.util.EnumSet;

public class OnDeviceSongsFragment extends BaseSupportFragment
		implements View.OnClickListener, TabPageChange {

	private static final String LOG_TAG = "OnDeviceSongsFragment";

	/**
	 * Argument keys for the mode's filter value; newInstance writes at most one of them, matching
	 * the mode, and onCreateView reads the same one back.
	 */
	private static final String PARAM_KEY_FOLDER_PATH = "folder_path";
	private static final String PARAM_KEY_ARTIST_NAME = "artist_name";
	private static final String PARAM_KEY_ALBUM_ID = "album_id";

	/**
	 * Main-looper handler created near the end of onCreateView; trackCallback posts to it from
	 * MakeTrackInfo's worker thread, so the action-bar changes still run on the main thread. It
	 * must exist before any popup action starts a worker.
	 */
	private Handler uiHandler;
	/**
	 * Message codes for uiHandler: showLoadingMsg dims and disables the select-all and
	 * add-to-playlist texts, and hideLoadingMsg restores them.
	 */
	private static final int showLoadingMsg = 1;
	private static final int hideLoadingMsg = 2;

	private LinearLayout actionBar;
	/**
	 * Exactly one of contentLayout and emptyLayout is visible; showSongList and showEmptyView
	 * switch between them.
	 */
	private RelativeLayout contentLayout;
	private RelativeLayout emptyLayout;
	/**
	 * Null until onCreateView finds the view; showLoadingWithDelay polls for it on a helper thread
	 * while it is still null.
	 */
	private View loadingView = null;
	/**
	 * Mirrors the loading view's visibility; onBackPressed reads it to decide whether back is
	 * allowed.
	 */
	private boolean loadingVisible = false;

	private ListView songList;
	/**
	 * Inflated once in onCreateView and attached to the list only while at least one row is
	 * selected.
	 */
	private View footerView;
	private View footerContent;
	private TextView selectAllText;
	private TextView addToPlaylistText;
	private OnDeviceSongsAdapter songAdapter;
	private TrackSelectionPopup trackPopup;

	private Spinner sortSpinner;
	private ImageView sortButton;

	/**
	 * Set in onCreateView; onPageShown checks it for null so that no page log is sent before a
	 * view exists.
	 */
	private OnDeviceSongsFragment selfFragment;
	/**
	 * Mode value taken from the arguments (1 when there are none); it picks the loader id, the
	 * SongSortResolver key and the page log. Any value other than 1, 2, 3 or 5 starts no loader.
	 */
	private int sourceType;
	private String folderPath;
	private String artistName;
	private String albumId;

	// 0: by title, 1: newest first
	private int sortOrder;
	/**
	 * Reset in onCreateView and set only by notifyLoadFinished, which only the all-songs load
	 * calls, so in the other modes isLoadFinished keeps reporting false.
	 */
	private boolean loadFinished = false;

	/**
	 * Builds the cursor query for each mode and applies finished loads to the list.
	 */
	LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// Delegates so that the per-mode handling lives in one named method.
			handleLoadFinished(loader, cursor);
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			MLog.debug(LOG_TAG, "onCreateLoader", "id : " + id);
			Loader<Cursor> cursorLoader = null;
			if (id == R.id.ondevice_songs_loader_id_from_category) {
				// MakeTrackInfo and MakeDeleteInfo read these columns by name with getColumnIndex,
				// so dropping one breaks their reads.
				String[] projection =  {
						"_id",
						"media_track_id",
						"media_title",
						"media_album",
						"media_album_id",
						"media_artist",
						"media_data",
						"media_record_year",
						"media_save_location",
						"media_orginal_track_id"
				};
				// sortOrder 0 (or any value except 1) gives a locale-aware title sort; 1 gives
				// most recently modified first.
				String sortOrderString = "media_title COLLATE LOCALIZED ASC";
				if(sortOrder == 1) {
					sortOrderString = "media_last_modified DESC";
				}
				cursorLoader = new CursorLoader(
							getActivity(),
							RadioMediaStore.LocalMusicInfos.getContentUri(),
							projection,
							null,
							null,
							sortOrderString
				);
			} else if (id == R.id.ondevice_songs_loader_id_from_folder) {
				String[] projection =  {
						"_id",
						"media_track_id",
						"media_title",
						"media_album",
						"media_album_id",
						"media_artist",
						"media_data",
						"media_record_year",
						"media_save_location",
						"media_orginal_track_id"
				};
				// The folder path is bound through selectionArgs rather than written into the SQL
				// text, so quotes in a path cannot change the query.
				String selection = "media_folder_path = ?";
				String[] selectionArgs = new String[] {folderPath};
				String sortOrderString = "media_title COLLATE LOCALIZED ASC";
				if(sortOrder == 1) {
					sortOrderString = "media_last_modified DESC";
				}
				// With no folder path the method returns null and no query is built.
				if(folderPath != null && folderPath.length() != 0) {
					cursorLoader = new CursorLoader(
							getActivity(),
							RadioMediaStore.LocalMusicInfos.getContentUri(),
							projection,
							selection,
							selectionArgs,
							sortOrderString
					);
				}
			} else if (id == R.id.ondevice_songs_loader_id_from_artist) {
				String[] projection =  {
						"_id",
						"media_track_id",
						"media_title",
						"media_album",
						"media_album_id",
						"media_artist",
						"media_data",
						"media_record_year",
						"media_save_location",
						"media_orginal_track_id"
				};
				String selection = "media_artist = ?";
				String[] selectionArgs = new String[] {artistName};
				String sortOrderString = "media_title COLLATE LOCALIZED ASC";
				if(sortOrder == 1) {
					sortOrderString = "media_last_modified DESC";
				}
				if(artistName != null && artistName.length() != 0) {
					cursorLoader = new CursorLoader(
							getActivity(),
							RadioMediaStore.LocalMusicInfos.getContentUri(),
							projection,
							selection,
							selectionArgs,
							sortOrderString
					);
				}
			} else if (id == R.id.ondevice_songs_loader_id_from_album) {
				// Same columns as the other modes plus media_track, which the album sort orders
				// by.
				String[] projection =  {
						"_id",
						"media_track_id",
						"media_title",
						"media_album",
						"media_album_id",
						"media_artist",
						"media_data",
						"media_record_year",
						"media_track",
						"media_save_location",
						"media_orginal_track_id"
				};
				String selection = "media_album_id = ?";
				String[] selectionArgs = new String[] {albumId};
				// Album rows are always ordered by track number; sortOrder is ignored, and
				// onCreateView hides the sort controls in this mode.
				String sortOrderString = "media_track ASC";
				if(albumId != null && albumId.length() != 0) {
					cursorLoader = new CursorLoader(
							getActivity(),
							RadioMediaStore.LocalMusicInfos.getContentUri(),
							projection,
							selection,
							selectionArgs,
							sortOrderString
					);
				}
			} else {
				// Any id other than the four loader ids is rejected here.
				throw new IllegalArgumentException("loader id not recognized: " + id);
			}

			return cursorLoader;
		}

		// Each branch hides the loading view first. A non-empty cursor is handed to the adapter,
		// and the list layout is restored only if the empty view was showing; an empty cursor
		// shows the empty view and is not handed to the adapter. A null cursor leaves the views
		// unchanged apart from hiding the loading view. Only the all-songs branch calls
		// notifyLoadFinished; the artist and album branches report through
		// notifyArtistOrAlbumPage.
		public void handleLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			MLog.debug(LOG_TAG, "onLoadFinished", "loader.getId : "+loader.getId());
			if (loader.getId() == R.id.ondevice_songs_loader_id_from_category) {
				showLoading(false);
				if(cursor != null) {
					int count = cursor.getCount();

					if (count > 0) {
						if (emptyLayout.getVisibility() == View.VISIBLE) {
							showSongList();
						}
						songAdapter.changeCursor(cursor);
					} else {
						showEmptyView();
					}
					// haveData is true whenever a cursor arrives, empty or not; notifyLoadFinished
					// makes the empty-or-not distinction itself from the adapter's cursor count.
					notifyLoadFinished(true);
				}
			} else if (loader.getId() == R.id.ondevice_songs_loader_id_from_folder) {
				showLoading(false);
				if(cursor != null) {
					int count = cursor.getCount();
					if (count > 0) {
						if (emptyLayout.getVisibility() == View.VISIBLE) {
							showSongList();
						}
						songAdapter.changeCursor(cursor);
					} else {
						showEmptyView();
					}
				}
			} else if (loader.getId() == R.id.ondevice_songs_loader_id_from_artist) {
				showLoading(false);
				if(cursor != null) {
					int count = cursor.getCount();
					if (count > 0) {
						if (emptyLayout.getVisibility() == View.VISIBLE) {
							showSongList();
						}
						songAdapter.changeCursor(cursor);
						notifyArtistOrAlbumPage(true);
					} else {
						showEmptyView();
						notifyArtistOrAlbumPage(false);
					}
				}
			} else if (loader.getId() == R.id.ondevice_songs_loader_id_from_album) {
				showLoading(false);
				if(cursor != null) {
					int count = cursor.getCount();
					if (count > 0) {
						if (emptyLayout.getVisibility() == View.VISIBLE) {
							showSongList();
						}
						songAdapter.changeCursor(cursor);
						notifyArtistOrAlbumPage(true);
					} else {
						showEmptyView();
						notifyArtistOrAlbumPage(false);
					}
				}
			}
		}

		@Override
		public void onLoaderReset(Loader loader) {
			MLog.debug(LOG_TAG, "onLoaderReset", "loader.getId() : "+ loader.getId());
			if (loader.getId() == R.id.ondevice_songs_loader_id_from_category) {
			} else if (loader.getId() == R.id.ondevice_songs_loader_id_from_folder) {
			} else if (loader.getId() == R.id.ondevice_songs_loader_id_from_artist) {
			}
		}
	};

	/**
	 * Maps the spinner position to sortOrder, stores the choice and restarts the mode's loader.
	 * For example, picking position 1 in folder mode sets sortOrder 1, stores value 2 under key 2,
	 * turns fast scroll off and restarts the folder loader, which then queries
	 * "media_last_modified DESC". The spinner also reports its initial selection after
	 * onCreateView sets its adapter, so this path runs on first display too.
	 */
	AdapterView.OnItemSelectedListener sortSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {

			MLog.info(LOG_TAG, "mSpinnerItemSelectListener",
					"onItemClick - position" + position + ", id - " + id);
			// Position 0 stores value 1 for modes 1 to 3 and position 1 stores value 2; these are
			// the values onCreateView reads back with getSortType to pick spinner positions 0 and
			// 1.
			if (0 == position) {
				sortOrder  = 0;
				if ( sourceType == 1 ) {
					SongSortResolver.insertOrUpdate(getActivity(), 1, 1);
				} else if ( sourceType == 2 ) {
					SongSortResolver.insertOrUpdate(getActivity(), 2, 1);
				} else if ( sourceType == 3 ) {
					SongSortResolver.insertOrUpdate(getActivity(), 3, 1);
				} else if ( sourceType == 5 ) {
					SongSortResolver.insertOrUpdate(getActivity(), 4, 2);
				}
				// Fast scroll is enabled only for the title sort and disabled for the newest-first
				// sort.
				songList.setFastScrollEnabled(true);
			} else {
				sortOrder  = 1;
				if ( sourceType == 1 ) {
					SongSortResolver.insertOrUpdate(getActivity(), 1, 2);
				} else if ( sourceType == 2 ) {
					SongSortResolver.insertOrUpdate(getActivity(), 2, 2);
				} else if ( sourceType == 3 ) {
					SongSortResolver.insertOrUpdate(getActivity(), 3, 2);
				} else if ( sourceType == 5 ) {
					SongSortResolver.insertOrUpdate(getActivity(), 4, 2);
				}
				songList.setFastScrollEnabled(false);
			}

			// handleLoadFinished hides this loading view again when the restarted loader delivers.
			showLoading(true);

			// Selection is held as row positions, and MakeTrackInfo and MakeDeleteInfo move the
			// cursor to those positions; after a re-sort the same positions would point at
			// different songs, so the selection is cleared first.
			if(songAdapter != null && songAdapter.getCount() > 0) {
				songAdapter.deselectAll();
			}

			LoaderManager loaderManager = OnDeviceSongsFragment.this
					.getLoaderManager();
			// initLoader is used when no loader exists yet; otherwise restartLoader is needed so
			// that onCreateLoader runs again with the new sortOrder, because initLoader would
			// reuse the old query.
			if ( sourceType == 1 ) {
				Loader<?> loader = loaderManager.getLoader(R.id.ondevice_songs_loader_id_from_category);
				if (loader == null) {
					loaderManager.initLoader(R.id.ondevice_songs_loader_id_from_category, null, loaderCallbacks);
				} else {
					loaderManager.restartLoader(R.id.ondevice_songs_loader_id_from_category, null, loaderCallbacks);
				}
			} else if ( sourceType == 2 ) {
				if(folderPath != null && folderPath.length() > 0) {
					Loader<?> loader = loaderManager.getLoader(R.id.ondevice_songs_loader_id_from_folder);
					if (loader == null) {
						loaderManager.initLoader(R.id.ondevice_songs_loader_id_from_folder, null, loaderCallbacks);
					} else {
						loaderManager.restartLoader(R.id.ondevice_songs_loader_id_from_folder, null, loaderCallbacks);
					}
				}
			} else if ( sourceType == 3 ) {
				if(artistName != null && artistName.length() > 0) {
					Loader<?> loader = loaderManager.getLoader(R.id.ondevice_songs_loader_id_from_artist);
					if (loader == null) {
						loaderManager.initLoader(R.id.ondevice_songs_loader_id_from_artist, null, loaderCallbacks);
					} else {
						loaderManager.restartLoader(R.id.ondevice_songs_loader_id_from_artist, null, loaderCallbacks);
					}
				}
			}  else if ( sourceType == 5 ) {
				if(albumId != null && albumId.length() > 0) {
					Loader<?> loader = loaderManager.getLoader(R.id.ondevice_songs_loader_id_from_album);
					if (loader == null) {
						loaderManager.initLoader(R.id.ondevice_songs_loader_id_from_album, null, loaderCallbacks);
					} else {
						loaderManager.restartLoader(R.id.ondevice_songs_loader_id_from_album, null, loaderCallbacks);
					}
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			MLog.info(LOG_TAG, "mSpinnerItemSelectListener",
					"onNothingSelected");
		}

	};

	/**
	 * Receives MakeTrackInfo's results on that worker thread; UI work is therefore posted through
	 * uiHandler or runOnUiThread.
	 */
	private LocalMusicManager.ListTrackCallback trackCallback = new LocalMusicManager.ListTrackCallback() {

		@Override
		public void onTracksReady(ArrayList<SimpleTrack> tracks, int requestKey) {
			MLog.debug(LOG_TAG, "finishMakeTrack", "is called");
			// valueOf("PLAY").ordinal() is the same as TrackMenu.PLAY.ordinal(). Both
			// playAllTracks and addAllToPlaylist pass this key, so both reach the playback branch.
			if (TrackSelectionPopup.TrackMenu.valueOf("PLAY").ordinal() == requestKey && getActivity() != null) {
				MLog.debug(LOG_TAG, "finishMakeTrack", "request play " + tracks.size());
				// Hands the built list to MilkUIWorker for playback; the worker object passed
				// along only reports the outcome to IAManager.
				MilkUIWorker.getInstance().playTrackList(new IMilkUIWorker() {

					@Override
					public void showLoadingProgress(boolean isLoading) {

					}

					@Override
					public void onWorkerFinished(boolean isSuccess, Bundle bundle) {
						if (IAManager.getInstance().hasState()) {
							State currentState = IAManager.getInstance().getState();
							if (TextUtils.equals(currentState.getStateId(), "PlayAll")) {
								MLog.info(LOG_TAG, "onWorkerFinished", "sendResponse with " + currentState.getStateId() + ", isWorkerSuccess : " + isSuccess);

								// currentTrack is dereferenced only when the subscription feature
								// is off, because the && in the test below short-circuits.
								Track currentTrack = ModPlaybackServiceHelper.getInstance(MilkApplication.getContext().getApplicationContext()).getCurrentTrack();
								if (isSuccess) {
									if (!MilkUIFeature.getInstance().isFeatureEnabled(MilkUIFeature.MilkFeature.SubscriptionUser) && !currentTrack.isLocalTrack()) {
										IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayAll").addScreenParam("Subscription", "Valid", "no"), 0);
									} else {
										IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayAll").addScreenParam("Subscription", "Valid", "yes"), 0);
									}

									IAManager.getInstance().respondIfCurrent(currentState.getStateId(), 0);

								} else {
									IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayAll").addScreenParam("ExceedMaxNumber", "Valid", "yes"), 0);
									IAManager.getInstance().respondIfCurrent(currentState.getStateId(), 1);
								}
							}
						}
					}
				}, tracks);
				// The loading state is cleared as soon as the list is handed to the worker, not
				// when playback starts.
				uiHandler.sendEmptyMessage(hideLoadingMsg);
			}
			// getActivity can return null here once the fragment is detached, because this runs on
			// a worker thread after the request was made.
			final Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Clears the selection on the main thread and resets the label, since the
					// request has been handled.
					songAdapter.deselectAll();
					selectAllText.setText(activity.getString(R.string.select_all));
				}
			});
		}

		@Override
		public void onTracksChanged(ArrayList<SimpleTrack> simpleTracks, ArrayList<SimpleTrack> simpleTracksWithModId, int requestKey) {

			if (TrackSelectionPopup.TrackMenu.valueOf("ADD").ordinal() == requestKey) {

				if (!NetworkUtils.isNetworkUsable()) {
					ModPlaybackServiceHelper.getInstance(getActivity().getApplicationContext()).addTrackList(simpleTracksWithModId);
				} else {
					PlaylistAddDialog addDialog = PlaylistAddDialog.newInstance(simpleTracks, simpleTracksWithModId);
					addDialog.show(selfFragment.getActivity().getFragmentManager(), null);
				}
				uiHandler.sendEmptyMessage(hideLoadingMsg);
			}
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					songAdapter.deselectAll();
					selectAllText.setText(getString(R.string.select_all));
				}
			});
		}
	};

	/**
	 * Created in onCreate, registered in onCreateView and unregistered in onDestroyView, so
	 * registration follows the view's lifecycle rather than the fragment's.
	 */
	private BroadcastReceiver deleteFinishReceiver;

	/**
	 * Stores the mode under "key_from_activity" and the value under the key that matches the mode.
	 * For example, newInstance(3, "X") gives an artist list filtered on media_artist = "X"; for
	 * mode 1 or any other mode the value is dropped.
	 */
	public static OnDeviceSongsFragment newInstance(final int from, final String value) {
		OnDeviceSongsFragment fragment = new OnDeviceSongsFragment();
		Bundle args = new Bundle();
		args.putInt("key_from_activity", from);
		if(from == 2 ) {
			args.putString(PARAM_KEY_FOLDER_PATH, value);
		} else if(from == 3) {
			args.putString(PARAM_KEY_ARTIST_NAME, value);
		} else if(from == 5) {
			args.putString(PARAM_KEY_ALBUM_ID, value);
		}
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceSate) {
		super.onCreate(savedInstanceSate);

		// Reacts only to the delete-finished action, which MakeDeleteInfo sends itself when no
		// file was eligible. Whatever the delete result, it hides the loading view and clears the
		// selection.
		deleteFinishReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				MLog.info(LOG_TAG, "onReceive", "onReceive intent: " + action);

				if ("com.samsung.radio.ondevice.DELETE_FILE_FINISHED".equals(action)) {
					intent.getBooleanExtra("delete_result", false);
					showLoading(false);
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							songAdapter.deselectAll();
							selectAllText.setText(getString(R.string.select_all));
						}
					});
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// isLoadFinished reports false again until the all-songs loader delivers for this view.
		loadFinished = false;

		selfFragment = this;

		View view = inflater.inflate(R.layout.list_ondevice_over_fragment, container, false);

		contentLayout = (RelativeLayout) view.findViewById(R.id.ondevice_over_layout_content);
		emptyLayout = (RelativeLayout) view.findViewById(R.id.ondevice_empty_layout);
		TextView textView = (TextView) view.findViewById(R.id.ondevice_empty_textview);
		textView.setText(R.string.ondevice_songs_empty);
		loadingView = view.findViewById(R.id.ondevice_over_loading_view);

		actionBar = (LinearLayout) view.findViewById(R.id.ondevice_over_action_bar);
		actionBar.setVisibility(View.VISIBLE);
		selectAllText = (TextView) view.findViewById(R.id.text_select_all);
		selectAllText.setOnClickListener(this);

		addToPlaylistText = (TextView) view.findViewById(R.id.text_add_to_playlist);
		addToPlaylistText.setOnClickListener(this);

		songList = (ListView) view.findViewById(R.id.ondevice_over_list);

		// The footer is inflated without a parent and attached only by addFooter.
		footerView = inflater.inflate(R.layout.list_activity_footer, null, false);
		footerContent = footerView.findViewById(R.id.dummy);
		footerContent.setVisibility(View.VISIBLE);

		ViewCompat.setNestedScrollingEnabled(songList,true);

		// The mode and filter value must be read before the adapter is built, because the adapter
		// takes sourceType, and before the loaders start, because onCreateLoader reads folderPath,
		// artistName and albumId.
		Bundle args = getArguments();
		if(args != null) {
			sourceType = args.getInt("key_from_activity");
			if(sourceType == 2 ) {
				folderPath = args.getString(PARAM_KEY_FOLDER_PATH);
			} else if(sourceType == 3) {
				artistName = args.getString(PARAM_KEY_ARTIST_NAME);
			} else if(sourceType == 5) {
				albumId = args.getString(PARAM_KEY_ALBUM_ID);
			}
		} else {
			sourceType = 1;
		}

		// The adapter starts with no cursor; rows appear when handleLoadFinished calls
		// changeCursor.
		songAdapter = new OnDeviceSongsAdapter(getActivity().getApplicationContext(), null, true, sourceType);
		songList.setAdapter(songAdapter);

		// Toggles the tapped row's selection and restyles that row's background and checkbox in
		// place, so the row shows the change without a rebind; the footer is added when the first
		// row is selected.
		songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
				if(songAdapter != null) {
					MLog.debug(LOG_TAG, "onItemClick", "adapter.isSelected("+position+") : " + songAdapter.isSelected(position));

					LinearLayout itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);

					if (songAdapter.isSelected(position)) {
						if (songAdapter.getSelectedCount() == 0) {
							removeFooter();
						}

						songAdapter.selectItem(position, false, true);

						if (itemLayout != null) {
							itemLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), 2131689673));
							((CheckBox) convertView.findViewById(R.id.extra_view)).setChecked(false);
						}
						convertView.invalidate();

					} else {
						if (songAdapter.getSelectedCount() == 0) {
							addFooter();
						}
						songAdapter.selectItem(position, true, true);

						if (itemLayout != null) {
							itemLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.mr_list_selected_color));
							((CheckBox) convertView.findViewById(R.id.extra_view)).setChecked(true);
						}
						convertView.invalidate();
					}
				}
			}
		});

		// Shown before any loader starts; every loader branch in handleLoadFinished hides it.
		showLoading(true);

		sortSpinner = (Spinner) view.findViewById(R.id.sort_spinner);
		String[] optionArray = view.getResources().getStringArray(R.array.category_ondevice_sort_options);
		SortSpinnerAdapter sortSpinnerAdapter = new SortSpinnerAdapter(view.getContext(), optionArray);
		// The listener is attached before the adapter so that the spinner's initial selection
		// reaches sortSelectedListener.
		sortSpinner.setOnItemSelectedListener(sortSelectedListener);
		sortSpinner.setAdapter(sortSpinnerAdapter);

		sortButton = (ImageView) view.findViewById(R.id.button_sort);
		// The sort icon opens the spinner's dropdown by clicking the spinner itself.
		sortButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sortSpinner != null) {
					sortSpinner.performClick();
				}
			}
		});

		// init loader
		LoaderManager loaderManager = getLoaderManager();
		// Each mode starts its loader, then restores the stored sort: a stored 1 selects position
		// 0, a stored 2 selects position 1, and any other value leaves the spinner as it is. For
		// example, a stored 2 in all-songs mode selects position 1, and the resulting selection
		// event sets sortOrder 1 and restarts the loader newest-first.
		if ( sourceType == 1 ) {
			Loader<?> loader = loaderManager.getLoader(R.id.ondevice_songs_loader_id_from_category);
			if (loader == null) {
				loaderManager.initLoader(R.id.ondevice_songs_loader_id_from_category, null, loaderCallbacks);
			} else {
				loaderManager.restartLoader(R.id.ondevice_songs_loader_id_from_category, null, loaderCallbacks);
			}
			int sortValue = SongSortResolver.getSortType(getActivity(), 1, 1);
			if ( sortValue == 1 ) {
				sortSpinner.setSelection(0);
			} else if ( sortValue == 2 ){
				sortSpinner.setSelection(1);
			}
		} else if ( sourceType == 2 ) {
			Loader<?> loader = loaderManager.getLoader(R.id.ondevice_songs_loader_id_from_folder);
			if (loader == null) {
				loaderManager.initLoader(R.id.ondevice_songs_loader_id_from_folder, null, loaderCallbacks);
			} else {
				loaderManager.restartLoader(R.id.ondevice_songs_loader_id_from_folder, null, loaderCallbacks);
			}
			int sortValue = SongSortResolver.getSortType(getActivity(), 2, 1);
			if ( sortValue == 1 ) {
				sortSpinner.setSelection(0);
			} else if ( sortValue == 2 ){
				sortSpinner.setSelection(1);
			}
		} else if ( sourceType == 3 ) {
			Loader<?> loader = loaderManager.getLoader(R.id.ondevice_songs_loader_id_from_artist);
			if (loader == null) {
				loaderManager.initLoader(R.id.ondevice_songs_loader_id_from_artist, null, loaderCallbacks);
			} else {
				loaderManager.restartLoader(R.id.ondevice_songs_loader_id_from_artist, null, loaderCallbacks);
			}
			int sortValue = SongSortResolver.getSortType(getActivity(), 3, 1);
			if ( sortValue == 1 ) {
				sortSpinner.setSelection(0);
			} else if ( sortValue == 2 ){
				sortSpinner.setSelection(1);
			}
		} else if ( sourceType == 5 ) {
			Loader<?> loader = loaderManager.getLoader(R.id.ondevice_songs_loader_id_from_album);
			if (loader == null) {
				loaderManager.initLoader(R.id.ondevice_songs_loader_id_from_album, null, loaderCallbacks);
			} else {
				loaderManager.restartLoader(R.id.ondevice_songs_loader_id_from_album, null, loaderCallbacks);
			}
			// Album mode hides both sort controls, since its query always orders by track number.
			sortSpinner.setVisibility(View.GONE);
			sortButton.setVisibility(View.GONE);
		}

		// The spoken description is built once here from the item selected at this point; a later
		// sort change does not update it.
		StringBuffer sortSpinnerString = new StringBuffer();
		sortSpinnerString.append(sortSpinner.getSelectedItem());
		sortSpinnerString.append(", ");
		sortSpinnerString.append(getResources().getString(R.string.button_text));
		sortSpinner.setContentDescription(sortSpinnerString.toString());
		sortButton.setContentDescription(sortSpinnerString.toString());

		// Keeps the footer, the select-all label and the popup in step with the selection count.
		// trackPopup is assigned just below; the callback needs it set before any selection change
		// arrives.
		songAdapter.setSelectableCallback(new SelectableAdapter.SelectableCallback() {
			@Override
			public void onSelectAllChanged(boolean allSelected) {
				MLog.debug(LOG_TAG, "onSelectAllModeChanged", "selectedAll - " + allSelected);
			}

			@Override
			public void onSelectModeChanged(boolean selected) {

			}

			@Override
			public void onSelectedCountChanged(int count) {
				MLog.debug(LOG_TAG, "onSelectCountChanged", "count - " + count);
				if (count > 0) {
					addFooter();
					// The label compares the selection with the rows in the cursor. For example,
					// with 12 rows, 12 selected shows "deselect all" and 11 selected shows "select
					// all".
					if(count == songAdapter.getCursorCount()) {
						selectAllText.setText(getString(R.string.deselect_all));
					} else if (count < songAdapter.getCursorCount()) {
						selectAllText.setText(getString(R.string.select_all));
					}
					trackPopup.showTrackMenu(count);
				} else {
					removeFooter();
					if (songList.getFooterViewsCount() > 0) {
						songList.removeFooterView(footerView);
					}
					trackPopup.hideTrackMenu();
					selectAllText.setText(getString(R.string.select_all));
				}
			}
		});

		trackPopup = (TrackSelectionPopup) view.findViewById(R.id.track_selection_popup);
		// The popup offers exactly three actions: play, add and delete.
		trackPopup.setMenuItem(EnumSet.of(TrackSelectionPopup.TrackMenu.PLAY, TrackSelectionPopup.TrackMenu.ADD,
				TrackSelectionPopup.TrackMenu.DELETE));
		trackPopup.setOnMenuSelectedListener(new TrackSelectionPopup.OnMenuSelectedListener() {

			@Override
			public boolean onMenuSelected(TrackSelectionPopup.TrackMenu option) {
				boolean needsClearSelection = true;
				MLog.debug(LOG_TAG, "onMenuSelected", "option - "+ option);
				if(songAdapter == null) {
					MLog.error(LOG_TAG, "onMenuSelected", "adapter is null");
				} else if(songAdapter.getCursor() == null) {
					MLog.error(LOG_TAG, "onMenuSelected", "cursor is null");
				} else {

					switch (option) {

						case PLAY:
							// Play and add are capped at 500 selected rows; for example, 501
							// selected rows show MaximumReachedDialog and keep the selection.
							if ( songAdapter.getSelectedCount() > 500 ) {
								MaximumReachedDialog maximumReachedDialog = MaximumReachedDialog.newInstance(4, 500);
								maximumReachedDialog.show(selfFragment.getActivity().getFragmentManager(), "maximumPlaylistOndeviceSong");
								needsClearSelection = false;
							} else {
								playAllTracks();
							}
							break;
						case ADD:
							if ( songAdapter.getSelectedCount() > 500 ) {
								MaximumReachedDialog maximumReachedDialog = MaximumReachedDialog.newInstance(4, 500);
								maximumReachedDialog.show(selfFragment.getActivity().getFragmentManager(), "maximumPlaylistOndeviceSong");
								needsClearSelection = false;
							} else {
								addSelectedToPlaylist();
							}
							break;
						case DELETE:
							// When the adapter's internal file count is zero, an error dialog is
							// shown instead of the confirmation and the selection is kept.
							int deleteCount = songAdapter.getInternalFileCount();
							MLog.info(LOG_TAG, "onMenuSelected", "[DELETE] deleteCount : " + deleteCount);
							if (deleteCount == 0) {
								FileDeleteErrorDialog fileDeleteErrorDialog = FileDeleteErrorDialog.newInstance();
								fileDeleteErrorDialog.show(selfFragment.getActivity().getFragmentManager(), "OndeviceDeleteFail");
								needsClearSelection = false;
							} else {
								// The Handler is created on this thread, the main thread, so the
								// dialog's reply is handled there: what 0 shows the popup again
								// with the current count and what 1 starts the deletion.
								FileDeleteConfirmDialog fileDeleteConfirmDialog = FileDeleteConfirmDialog.newInstance(deleteCount, new Handler() {
									@Override
									public void handleMessage(Message msg) {
										if (msg.what == 0) {
											// restore popup
											trackPopup.showTrackMenu(songAdapter.getSelectedCount());
										} else if (msg.what == 1) {
											deleteSelectedFiles();
										}
									}
								});
								fileDeleteConfirmDialog.show(selfFragment.getActivity().getFragmentManager(), "OndeviceDeletePopup");
							}
							break;
						default:
							break;
					}
				}
				return needsClearSelection;
			}
		});

		// Bound to the main looper explicitly, because trackCallback sends it messages from a
		// worker thread.
		uiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == showLoadingMsg) {
					setLoadingState(true);
					// Alpha 0.37 dims the texts while disabled; hideLoadingMsg restores full
					// opacity and re-enables them.
					addToPlaylistText.setAlpha(0.37f);
					addToPlaylistText.setEnabled(false);
					selectAllText.setAlpha(0.37f);
					selectAllText.setEnabled(false);
				} else if (msg.what == hideLoadingMsg) {
					setLoadingState(false);
					addToPlaylistText.setAlpha(1f);
					addToPlaylistText.setEnabled(true);
					selectAllText.setAlpha(1f);
					selectAllText.setEnabled(true);
				}
			}
		};

		// Registered on the application context and removed again in onDestroyView, so every view
		// creation pairs with one unregistration.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.samsung.radio.ondevice.DELETE_FILE_FINISHED");
		BroadcastCompat.registerReceiver(MilkApplication.getContext().getApplicationContext(), intentFilter, deleteFinishReceiver);

		// Both action texts share one delegate, which tells them apart by view id.
		ViewCompat.setAccessibilityDelegate(selectAllText,accessibilityDelegate);
		ViewCompat.setAccessibilityDelegate(addToPlaylistText,accessibilityDelegate);

		return view;
	}

	/**
	 * Adds a "viva" extra to the node info for the two action texts. For select-all the extra is
	 * chosen when the node info is built, so it follows the adapter's current all-selected state.
	 */
	AccessibilityDelegateCompat accessibilityDelegate = new AccessibilityDelegateCompat() {
		@Override
		public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
			super.onInitializeAccessibilityNodeInfo(host, info);
			if ( host.getId() ==  R.id.text_select_all ) {
				if ( songAdapter == null ) {
					MLog.info(LOG_TAG, "onInitializeAccessibilityNodeInfo", "adapter is null ");
				} else {
					MLog.info(LOG_TAG, "onInitializeAccessibilityNodeInfo", "adapter.isSelectedAll() : " + songAdapter.isAllSelected());
					if (songAdapter.isAllSelected()) {
						info.getExtras().putString("viva", getResources().getString(R.string.mode_selected_button_deselect_all));
					} else {
						info.getExtras().putString("viva", getResources().getString(R.string.mode_selected_button_selectall));
					}
				}
			} else if ( host.getId() ==  R.id.text_add_to_playlist ) {
				info.getExtras().putString("viva", getResources().getString(R.string.add_to_playlist_string));
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters the receiver that onCreateView registered, on the same application context.
		BroadcastCompat.unregisterReceiver(MilkApplication.getContext().getApplicationContext(), deleteFinishReceiver);
	}

	/**
	 * Records the visibility for onBackPressed and shows or hides the loading view; the time
	 * argument does not affect the result.
	 */
	protected void setLoadingVisible(boolean visible, long time) {
		loadingVisible = visible;
		if (visible) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Passes a fixed 45 * 1000 ms value through to showLoadingWithDelay.
	 */
	public void showLoading(final boolean show) {
		final long time = 45 * 1000;
		showLoadingWithDelay(show, time);
	}

	public void setLoadingState(final boolean show) {
		final long time = 45 * 1000;
		setLoadingVisible(show, time);
	}

	/**
	 * When the loading view already exists the change is applied at once; otherwise a helper
	 * thread polls until the view appears and then posts the result to a Handler created on the
	 * calling thread. The helper thread reports 1 for show and 0 for hide.
	 */
	public void showLoadingWithDelay(final boolean show, final long time) {
		MLog.info(LOG_TAG, "showLoading", "show - " + show + ", time - " + time);

		if (loadingView == null) {
			if (loadingWaitThread == null) {
				loadingWaitThread = new InitLoadingWaitThread(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						setLoadingVisible(msg.what == 1, time);
					}
				}, show);
			}
			loadingWaitThread.start();
		} else {
			setLoadingVisible(show, time);
		}
	}

	/**
	 * Created at most once, the first time loading is requested before the view exists.
	 */
	private InitLoadingWaitThread loadingWaitThread;

	/**
	 * Polls the outer loadingView field every 500 ms until it is non-null or the thread is
	 * interrupted, then sends its stored show or hide flag once.
	 */
	public class InitLoadingWaitThread extends Thread {
		Handler handler;

		private boolean showOnReady = false;

		public InitLoadingWaitThread(Handler uiHandler, boolean show) {
			handler = uiHandler;
			showOnReady = show;
		}

		@Override
		public void run() {
			try {
				while (loadingView == null && !Thread.currentThread().isInterrupted()) {
					Thread.sleep(500);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			handler.sendEmptyMessage(showOnReady ? 1 : 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.text_select_all) {
			toggleSelectAll();
		} else if (v.getId() == R.id.text_add_to_playlist) {
			if ( songAdapter.getCount() > 500 ) {
				MaximumReachedDialog maximumReachedDialog = MaximumReachedDialog.newInstance(4, 500);
				maximumReachedDialog.show(selfFragment.getActivity().getFragmentManager(), "maximumPlaylistOndeviceSong");
			} else {
				addAllToPlaylist();
			}
		}
	}

	@Override
	public void onPageHidden() {
	}

	@Override
	public void onPageShown() {
		MLog.debug(LOG_TAG, "onSelected", "is called");
		if (selfFragment != null) {
			if ( sourceType == 1 ) {
				SubmitLog.getInstance(selfFragment.getActivity().getApplicationContext())
						.logPageCustom("1150", "0102");
			} else if ( sourceType == 3 ) {
				SubmitLog.getInstance(selfFragment.getActivity().getApplicationContext())
						.logPageCustom("1160", "0102");
			}

		}
	}

	/**
	 * Builds tracks for the selected rows only and plays them through onTracksReady; the
	 * show-loading message is posted after the worker starts.
	 */
	private void playAllTracks() {
		Cursor cursor = songAdapter.getCursor();
		new MakeTrackInfo(cursor, trackCallback,
				TrackSelectionPopup.TrackMenu.valueOf("PLAY").ordinal(), songAdapter,
				MakeTrackInfo.REQUEST_FOR_SELECTED_ONLY).start();
		uiHandler.sendEmptyMessage(showLoadingMsg);
	}

	/**
	 * Uses REQUEST_FOR_ALL with the PLAY key, so every loaded row is built and sent down the
	 * playback branch of onTracksReady.
	 */
	private void addAllToPlaylist() {
		Cursor cursor = songAdapter.getCursor();
		new MakeTrackInfo(cursor, trackCallback,
				TrackSelectionPopup.TrackMenu.valueOf("PLAY").ordinal(), songAdapter,
				MakeTrackInfo.REQUEST_FOR_ALL).start();
		uiHandler.sendEmptyMessage(showLoadingMsg);
	}

	/**
	 * Uses REQUEST_FOR_PLAYLIST with the ADD key, so makeTrackForPlaylist builds both lists and
	 * onTracksChanged receives them.
	 */
	private void addSelectedToPlaylist() {
		Cursor cursor = songAdapter.getCursor();
		new MakeTrackInfo(cursor, trackCallback,
				TrackSelectionPopup.TrackMenu.valueOf("ADD").ordinal(), songAdapter,
				MakeTrackInfo.REQUEST_FOR_PLAYLIST).start();
		uiHandler.sendEmptyMessage(showLoadingMsg);
	}

	/**
	 * The loading view stays up until the delete-finished broadcast reaches deleteFinishReceiver.
	 */
	private void deleteSelectedFiles() {
		Cursor cursor = songAdapter.getCursor();
		new MakeDeleteInfo(getActivity().getApplicationContext(), cursor, songAdapter).start();
		showLoading(true);
	}

	/**
	 * Selects everything when any row is unselected, otherwise deselects. For example, 10 rows
	 * with 3 selected become 10 selected; with 0 rows and 0 selected the deselect branch runs.
	 */
	private void toggleSelectAll() {
		int cursorCount = songAdapter.getCursorCount();
		int selectedCount = songAdapter.getSelectedCount();

		if (cursorCount > selectedCount) {
			songAdapter.selectAll();
			selectAllText.setText(getString(R.string.deselect_all));
			MLog.debug(LOG_TAG, "selectAll", "select all");
		} else {
			songAdapter.deselectAll();
			selectAllText.setText(getString(R.string.select_all));
			MLog.debug(LOG_TAG, "selectAll", "unselect all");
		}
	}

	private void showSongList() {
		emptyLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
	}

	private void showEmptyView() {
		emptyLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
	}

	/**
	 * Adds the footer at most once.
	 */
	private void addFooter() {
		if (songList != null && footerView != null) {
			if (songList.getFooterViewsCount() < 1) {
				songList.addFooterView(footerView);

				// reattach the adapter on Jelly Bean and older
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
					// Before KitKat, ListView only accepted footers added before setAdapter, so
					// the adapter is set again after adding.
					songList.setAdapter(songAdapter);
				}
			}
		}
	}

	/**
	 * Removes the footer only if one is attached; the same pre-KitKat rule requires the adapter to
	 * be set again.
	 */
	private void removeFooter() {
		if (songList != null && footerView != null) {
			if (songList.getFooterViewsCount() > 0) {
				// reattach the adapter on Jelly Bean and older
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
					songList.setAdapter(songAdapter);
				}

				songList.removeFooterView(footerView);
			}
		}
	}

	/**
	 * Worker thread that turns chosen cursor rows into SimpleTrack lists and hands them to the
	 * callback on this thread. It reads the adapter's own cursor by row position.
	 */
	public class MakeTrackInfo extends Thread {
		/**
		 * Request types: 1 builds the selected rows for playing, 2 builds every row, and 3 builds
		 * the selected rows as two lists for a playlist.
		 */
		public static final int REQUEST_FOR_ALL = 2;
		public static final int REQUEST_FOR_SELECTED_ONLY = 1;
		public static final int REQUEST_FOR_PLAYLIST = 3;

		private Cursor cursor;
		private LocalMusicManager.ListTrackCallback callback;
		private int menuOrdinal;
		private int requestType;
		private OnDeviceSongsAdapter adapter;
		/**
		 * Filled by a single run; simpleTracksWithModId is used only by the playlist request.
		 */
		ArrayList<SimpleTrack> simpleTracks = new ArrayList<SimpleTrack>();
		ArrayList<SimpleTrack> simpleTracksWithModId = new ArrayList<SimpleTrack>();

		public MakeTrackInfo(Cursor cursor, LocalMusicManager.ListTrackCallback callback, int menu, OnDeviceSongsAdapter adapter, int type) {
			this.cursor = cursor;
			this.callback = callback;
			this.menuOrdinal = menu;
			this.adapter = adapter;
			this.requestType = type;
		}

		@Override
		public void run() {
			// With a null cursor neither builder runs, so no callback is made.
			if (cursor != null) {

				ArrayList<Integer> posList = null;

				// An unknown request type leaves posList null; the builder then reports empty
				// lists but still calls back.
				if (requestType == REQUEST_FOR_ALL) {
					posList = adapter.getAllPositions();
				} else if (requestType == REQUEST_FOR_SELECTED_ONLY || requestType == REQUEST_FOR_PLAYLIST) {
					posList = adapter.getSelectedPositions();
				}

				if ( requestType == REQUEST_FOR_PLAYLIST ) {
					makeTrackForPlaylist(posList);
				} else {
					makeTrackForPlay(posList);
				}
			}
			MLog.debug("MakeTrackInfo", "run", "MakeTrack finish");
		}

		/**
		 * For each position, a non-empty media_orginal_track_id becomes the track id with type
		 * "0"; otherwise media_track_id is used with type "3". For example, a row with original id
		 * "A1" yields SimpleTrack("A1", …, "0", …). Rows are skipped once the cursor is closed.
		 */
		private void makeTrackForPlay(ArrayList<Integer> posList) {
			if (posList != null) {
				for (int pos : posList) {
					if (cursor != null && !cursor.isClosed()) {
						cursor.moveToPosition(pos);
						String modelId = cursor.getString(cursor.getColumnIndex("media_orginal_track_id"));
						String trackType = "3";
						if(TextUtils.isEmpty(modelId)) {
							modelId = cursor.getString(cursor.getColumnIndex("media_track_id"));
						} else {
							trackType = "0";
						}
						String title = cursor.getString(cursor.getColumnIndex("media_title"));
						long albumId = cursor.getLong(cursor.getColumnIndex("media_album_id"));
						String albumName = cursor.getString(cursor.getColumnIndex("media_album"));
						String artistName = cursor.getString(cursor.getColumnIndex("media_artist"));
						// The album art URI is derived from the album id through LocalMusicManager
						// rather than read from the cursor.
						String uriString = String.valueOf(LocalMusicManager.getInstance().getAlbumArtUri(albumId));
						String filePath = cursor.getString(cursor.getColumnIndex("media_data"));

						SimpleTrack simpleTrack = new SimpleTrack(modelId, title, uriString, String.valueOf(albumId), albumName, filePath , trackType , artistName);
						simpleTrack.setArtistNameArray(artistName);
						simpleTrack.setExplicit(0);
						simpleTracks.add(simpleTrack);
						MLog.debug("MakeTrackInfo", "makeTrackForPlay", simpleTrack.toString());
					}
				}
			}
			MLog.debug("MakeTrackInfo", "makeTrackForPlay", "simpleTracks size : " + simpleTracks.size());
			// Runs on this worker thread; trackCallback moves its UI work to the main thread.
			callback.onTracksReady(simpleTracks, menuOrdinal);
		}

		/**
		 * Builds two parallel lists per row. The first always uses media_track_id with type "3";
		 * the second uses media_orginal_track_id with type "0" when it is present, otherwise the
		 * same values as the first. Offline, onTracksChanged queues only the second list.
		 */
		private void makeTrackForPlaylist(ArrayList<Integer> posList) {
			if (posList != null) {
				for (int pos : posList) {
					if (cursor != null && !cursor.isClosed()) {
						cursor.moveToPosition(pos);
						String orgModId = cursor.getString(cursor.getColumnIndex("media_orginal_track_id"));
						String modId = cursor.getString(cursor.getColumnIndex("media_track_id"));
						String title = cursor.getString(cursor.getColumnIndex("media_title"));
						long albumId = cursor.getLong(cursor.getColumnIndex("media_album_id"));
						String albumName = cursor.getString(cursor.getColumnIndex("media_album"));
						String artistName = cursor.getString(cursor.getColumnIndex("media_artist"));
						String uriString = String.valueOf(LocalMusicManager.getInstance().getAlbumArtUri(albumId));
						String filePath = cursor.getString(cursor.getColumnIndex("media_data"));

						SimpleTrack simpleTrack = new SimpleTrack(modId, title, uriString, String.valueOf(albumId), albumName , filePath , "3" , artistName);
						simpleTrack.setArtistNameArray(artistName);
						simpleTrack.setExplicit(0);
						simpleTracks.add(simpleTrack);
						MLog.debug("MakeTrackInfo", "makeTrackForPlaylist", simpleTrack.toString());

						if(!TextUtils.isEmpty(orgModId)) {
							simpleTrack = new SimpleTrack(orgModId, title, uriString, String.valueOf(albumId), albumName , filePath , "0" , artistName);
						} else {
							simpleTrack = new SimpleTrack(modId, title, uriString, String.valueOf(albumId), albumName , filePath , "3" , artistName);
						}

						simpleTrack.setArtistNameArray(artistName);
						simpleTrack.setExplicit(0);
						simpleTracksWithModId.add(simpleTrack);
						MLog.debug("MakeTrackInfo", "makeTrackForPlaylist", simpleTrack.toString());
					}
				}
			}
			MLog.debug("MakeTrackInfo", "makeTrackForPlaylist", "simpleTracks size : " + simpleTracks.size());
			MLog.debug("MakeTrackInfo", "makeTrackForPlaylist", "simpleTracksWithModId size : " + simpleTracksWithModId.size());
			callback.onTracksChanged(simpleTracks, simpleTracksWithModId, menuOrdinal);
		}
	}

	/**
	 * Worker thread that collects the file paths of the selected rows and passes them to
	 * MilkServiceHelper.deleteFiles.
	 */
	public class MakeDeleteInfo extends Thread {
		private Cursor cursor;
		private Context context;
		private OnDeviceSongsAdapter adapter;
		private ArrayList<String> filePaths;

		public MakeDeleteInfo(Context context, Cursor cursor, OnDeviceSongsAdapter adapter) {
			this.context = context;
			this.cursor = cursor;
			this.adapter = adapter;
			filePaths = new ArrayList<>();
		}

		@Override
		public void run() {
			if (cursor != null) {
				ArrayList<Integer> positions = adapter.getSelectedPositions();
				if (positions != null) {
					for (int pos : positions) {
						if (cursor != null && !cursor.isClosed()) {
							cursor.moveToPosition(pos);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {	//not delete sdcard contents.
								// On KitKat and later, rows whose media_save_location is 3 are
								// left out. For example, 3 selected rows with one such row produce
								// 2 paths.
								int savedPath = cursor.getInt(cursor.getColumnIndex("media_save_location"));
								if( savedPath == 3) {
									MLog.debug("MakeDeleteInfo", "run", "sdcard content savedPath:" + savedPath);
									continue;
								}
							}
							String filePath = cursor.getString(cursor.getColumnIndex("media_data"));
							filePaths.add(filePath);
						}
					}
				}

				MLog.debug("MakeDeleteInfo", "run", "filePaths size : " + filePaths.size());

				// With no eligible path, a delete-finished broadcast with a false result is sent
				// here, so the receiver still hides the loading view and clears the selection.
				if( filePaths.size() > 0) {
					MilkServiceHelper.getInstance(context).deleteFiles(filePaths);
				} else {
					Intent finishIntent = new Intent("com.samsung.radio.ondevice.DELETE_FILE_FINISHED");
					finishIntent.putExtra("delete_result", false);
					BroadcastCompat.sendBroadcastIncludingStopped(context, finishIntent);
				}
			}
			MLog.debug("MakeDeleteInfo", "run", "MakeDeleteInfo finish");
		}
	}

	/**
	 * Adds every loaded row for an IAManager request. Over 500 rows shows the limit dialog and,
	 * while the state is "PlayAll", reports ExceedMaxNumber and responds 1. Otherwise it extends
	 * the IAManager timeout by 60 and runs addAllToPlaylist, whose onWorkerFinished sends the
	 * response.
	 */
	public void handleBixbyPlaylistAdd() {
		if ( songAdapter.getCount() > 500 ) {
			MaximumReachedDialog maximumReachedDialog = MaximumReachedDialog.newInstance(4, 500);
			maximumReachedDialog.show(selfFragment.getActivity().getFragmentManager(), "maximumPlaylistOndeviceSong");
			if (IAManager.getInstance().hasState()) {
				State currentState = IAManager.getInstance().getState();
				if (TextUtils.equals(currentState.getStateId(), "PlayAll")) {
					MLog.info(LOG_TAG, "onWorkerFinished", "sendResponse with " + currentState.getStateId());
					IAManager.getInstance().requestNlg(new NlgRequestInfo("PlayAll").addScreenParam("ExceedMaxNumber", "Valid", "yes"), 0);
					IAManager.getInstance().respondIfCurrent(currentState.getStateId(), 1);
				}
			}
		} else {
			IAManager.getInstance().extendTimeout(60);
			addAllToPlaylist();
		}
	}

	/**
	 * Marks the load finished and, while the state is "OnDeviceSongs", reports on it. Zero rows in
	 * the adapter's cursor give Exist "no" and respond 1; rows present give respond 0, with the
	 * Exist "yes" message only on the last state. The count comes from the adapter's cursor, which
	 * handleLoadFinished does not replace on an empty result.
	 */
	private void notifyLoadFinished(boolean haveData) {
		loadFinished = true;

		if (IAManager.getInstance().hasState()) {
			State currentState = IAManager.getInstance().getState();
			if (TextUtils.equals(currentState.getStateId(), "OnDeviceSongs")) {
				MLog.info(LOG_TAG, "setLoadFinished", "sendResponse with " + currentState.getStateId());
				if (haveData) {
					if (songAdapter.getCursorCount() == 0) {
						IAManager.getInstance().requestNlg(new NlgRequestInfo("OnDeviceSongs").addScreenParam("OnDeviceSongs", "Exist", "no"), 0);
						IAManager.getInstance().respondIfCurrent(currentState.getStateId(), 1);
					} else {
						if (currentState.isLastState()) {
							IAManager.getInstance().requestNlg(new NlgRequestInfo("OnDeviceSongs").addScreenParam("OnDeviceSongs", "Exist", "yes"), 0);
						}
						IAManager.getInstance().respondIfCurrent(currentState.getStateId(), 0);
					}
				} else {
					IAManager.getInstance().respondIfCurrent(currentState.getStateId(), 1);
				}
			}
		}
	}

	/**
	 * Lets callers wait for the all-songs list; it stays false in the other modes.
	 */
	public boolean isLoadFinished() {
		MLog.info(LOG_TAG, "isLoadFinished", "mIsLoadFinished : " + loadFinished);
		return loadFinished;
	}

	/**
	 * Returns the number of rows in the adapter's cursor, not the number of selected rows.
	 */
	public int getSelectedCount() {
		return songAdapter.getCursorCount();
	}

	/**
	 * Returns true when the caller should perform the default back action. With the popup menu
	 * visible, back clears the selection; while loading, it shows a wait toast; in both cases it
	 * returns false.
	 */
	public boolean onBackPressed() {
		boolean defaultHandling = false;
		MLog.debug(LOG_TAG, "onBackPressed", "");

		if (trackPopup.isMenuVisible()) {
			if ( songAdapter != null ) {
				songAdapter.deselectAll();
			}
		} else {
			if (loadingVisible) {
				MilkToast.makeToastFromResId(getActivity().getApplicationContext(), R.string.wait_a_minute, 0).show();
			} else {
				defaultHandling = true;
			}
		}
		return defaultHandling;
	}

	/**
	 * Answers the "ArtistPage" or "AlbumPage" state with whether the page has data, and responds 0
	 * in every branch. With data on an artist page, the artist name is added as a result parameter
	 * when it is set.
	 */
	private void notifyArtistOrAlbumPage(boolean haveData) {
		if (IAManager.getInstance().hasState()) {
			State currentState = IAManager.getInstance().getState();
			if (TextUtils.equals("ArtistPage", currentState.getStateId())) {
				if (haveData) {
					if (artistName != null) {
						IAManager.getInstance().requestNlg(new NlgRequestInfo("ArtistPage").addScreenParam("ArtistName", "Exist", "yes").addResultParam("ArtistName", artistName), 0);
						IAManager.getInstance().respondIfCurrent(currentState.getStateId(), 0);
					} else {
						IAManager.getInstance().requestNlg(new NlgRequestInfo("ArtistPage").addScreenParam("ArtistName", "Exist", "no"), 0);
						IAManager.getInstance().respondIfCurrent(currentState.getStateId(), 0);
					}
				} else {
					if (TextUtils.equals("ArtistPage", currentState.getStateId())) {
						IAManager.getInstance().requestNlg(new NlgRequestInfo("ArtistPage").addScreenParam("ArtistInformation", "Exist", "no"), 0);
						IAManager.getInstance().respondIfCurrent(currentState.getStateId(), 0);
					}
				}
			} else if (TextUtils.equals("AlbumPage", currentState.getStateId())) {
				if (haveData) {
					IAManager.getInstance().requestNlg(new NlgRequestInfo("AlbumPage").addScreenParam("AlbumInformation", "Exist", "yes"), 0);
					IAManager.getInstance().respondIfCurrent(currentState.getStateId(), 0);
				} else {
					IAManager.getInstance().requestNlg(new NlgRequestInfo("AlbumPage").addScreenParam("AlbumInformation", "Exist", "no"), 0);
					IAManager.getInstance().respondIfCurrent(currentState.getStateId(), 0);
				}
			}
		}
	}

}
