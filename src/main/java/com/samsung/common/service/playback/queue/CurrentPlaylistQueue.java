package com.samsung.common.service.playback.queue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.Track;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.provider.dao.CurrentPlaylistDAO;
import com.samsung.common.samsungcast.service.CastManager;
import com.samsung.common.service.ICastStateChangeObserver;
import com.samsung.common.service.playback.ModPlaybackBufferManager;
import com.samsung.common.util.MLog;
import com.samsung.common.util.MilkDialogLauncher;
import com.samsung.common.util.MilkUtils;
import com.samsung.common.util.NetworkUtils;
import com.samsung.radio.MilkApplication;
import com.samsung.radio.settings.ISettingObserver;
import com.samsung.radio.settings.SettingManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

/**
 * This class is implementation class for Playing Queue. If you want to change Playing Queue, modify this class
 */
public class CurrentPlaylistQueue extends BroadcastReceiver implements ICastStateChangeObserver, ISettingObserver {
    private static final String LOG_TAG = CurrentPlaylistQueue.class.getSimpleName();

    private static final int MSG_PLAYLIST_CHANGED_LOCAL_TRACK = 0;
    private static final int MSG_PLAYLIST_CHANGED_UPDATE_PLAYABLE = 10;

    /**
     * singletone instance of CurrentPlaylistQueue
     */
    private static CurrentPlaylistQueue mQueue = null;
    /**
     * singletone CurrentPlaylist
     */
    private static ArrayList<Track> mCurrentPlaylist = new ArrayList<Track>();
    /**
     * bufferManager isntance for Queue Callback
     */
    private static ICurrentPlaylistState mBufferManager = null;

    private Context mContext = null;

    /**
     * current playing position
     */
    private static int mCurrentPosition = -1;
    /**
     * currentSeqId of current playing position
     */
    private static int mCurrentSeqId = -1;
    /**
     * currentUId of current playing position
     */
    private static int mCurrentUId = -1;

    /**
     * positions of playable tracks in current playlist (shuffled when shuffle is on)
     */
    private ArrayList<Integer> mPlayableList = new ArrayList<Integer>();

    /**
     * @see CurrentPlaylistQueue#checkDisableTrackMode()
     */
    private static final int DISABLE_TRACK_MODE_NONE = 0;
    private static final int DISABLE_TRACK_MODE_NO_USE_NETWORK = 1;
    private static final int DISABLE_TRACK_MODE_DEVICE_ONLY = 2;
    private static final int DISABLE_TRACK_MODE_CAST = 3;
    private static final int DISABLE_TRACK_MODE = 99;
    /**
     * reason why some tracks in current playlist are disabled. MOD may be disable due to network state, playmode,
     * cast state.
     */
    private static int mDisableTrackMode = DISABLE_TRACK_MODE_NONE;

    /**
     * Handler to process update current playlist
     */
    private Handler mObserverHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MLog.info(LOG_TAG, "mObserverHandler", "handleMessage:" + msg.what);
            switch (msg.what) {
            case MSG_PLAYLIST_CHANGED_LOCAL_TRACK:
                MLog.info(LOG_TAG, "MSG_PLAYLIST_CHANGED_LOCAL_TRACK",
                        "Local Track is updated. update current playlist");
                updateCurrentPlaylist();
                break;
            default:
                break;
            }
        }
    };

    /**
     * observer of Local track
     */
    private ContentObserver mCurrentPlaylistLocalTrackObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            mObserverHandler.removeMessages(MSG_PLAYLIST_CHANGED_LOCAL_TRACK);
            mObserverHandler.sendEmptyMessageDelayed(MSG_PLAYLIST_CHANGED_LOCAL_TRACK, 0);
        }
    };

    public CurrentPlaylistQueue(Context context) {
        mContext = context;
        // init current playlist
        updateCurrentPlaylist();
        // local track observer
        mContext.getContentResolver().registerContentObserver(RadioMediaStore.LocalMusicInfos.getContentUri(), false,
                mCurrentPlaylistLocalTrackObserver);
        //network/mobile data state change observer
        mContext.registerReceiver(this, getFilter());
        // setting Observer
        SettingManager.getInstance(context).registerObserverForKey(this, "repeat");
        SettingManager.getInstance(context).registerObserverForKey(this, "shuffle");
        SettingManager.getInstance(context).registerObserverForKey(this, "play_mode");
        SettingManager.getInstance(context).registerObserverForKey(this, "mobile_data");
        //Set current sort Order from settings
        CurrentPlaylistDAO.getInstance().setSortOrder(MilkUtils.getPlaylistSortOrder());
    }

    /**
     * 
     * @param context
     * @param bufferManager
     * @return CurrentPlaylistQueue
     */
    public static CurrentPlaylistQueue getInstance(Context context, ICurrentPlaylistState bufferManager) {
        if (mQueue == null) {
            mQueue = new CurrentPlaylistQueue(context);
            mBufferManager = bufferManager;
        }
        return mQueue;
    }

    /**
     * 
     * @return Current Playlist Data
     */
    public ArrayList<Track> getCurrentPlaylist() {
        return mCurrentPlaylist;
    }

    public int getCurrentPlaylistSize() {
        return mCurrentPlaylist != null ? mCurrentPlaylist.size() : 0;
    }

    /**
     * update track at Current Playlist (for update MOD AudioUrl)
     * 
     * @param position
     *            (index from playlist)
     * @param newTrack
     */
    public void setTrack(int position, Track newTrack) {
        MLog.debug(LOG_TAG, "setTrack", "index: " + position + " track:" + newTrack);
        if (newTrack.isLocalTrack())
            return;

        if (position > mCurrentPlaylist.size() - 1)
            return;

        if (mCurrentPlaylist.get(position) == null
                || !TextUtils.equals(mCurrentPlaylist.get(position).getTrackId(), newTrack.getTrackId()))
            return;

        mCurrentPlaylist.get(position).setAudioUrl(newTrack.getAudioUrl());
        mCurrentPlaylist.get(position).setUrlExp(newTrack.getUrlExp());
        mCurrentPlaylist.get(position).setBitrate(newTrack.getBitrate());
        mCurrentPlaylist.get(position).setDuration(newTrack.getDuration());
        mCurrentPlaylist.get(position).setExplicit(newTrack.getExplicit());
        mCurrentPlaylist.get(position).setImageUrl(newTrack.getImageUrl());
        mCurrentPlaylist.get(position).setLyricsUrl(newTrack.getLyricsUrl());
    }

    /**
     * 
     * @param position
     * @return clone of track
     */
    public Track getTrack(int position) {
        Track track = null;
        if (position < 0) {
            MLog.error(LOG_TAG, "getTrack", "position is under 0");
        } else if (mCurrentPlaylist == null || mCurrentPlaylist.size() <= position) {
            MLog.error(LOG_TAG, "getTrack", "Current Playlist Size: " + mCurrentPlaylist.size() + " position:"
                    + position);
        } else
            track = mCurrentPlaylist.get(position).getClone();
        return track;
    }

    public void setCurrentPosition(int position) {
        updateCurrentPosition(-1, -1, position);

        // remember the current track if it is playable
        if (mPlayableList != null && mPlayableList.contains(mCurrentPosition)) {
            SettingManager.getInstance(mContext).putString("last_mod_track_id",
                    mCurrentPlaylist.get(mCurrentPosition).getTrackId());
            SettingManager.getInstance(mContext).putInt("last_mod_track_position", mCurrentPosition);
        }
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public int getRepeatMode() {
        return SettingManager.getInstance(mContext).getInt("repeat", 0);
    }

    public int getShuffleMode() {
        return SettingManager.getInstance(mContext).getInt("shuffle", 0);
    }
    /**
     * Insert tracks to Play current playlist
     * 
     * @param trackList
     * @param insertType
     * @param insertLatest
     *            (if true, the first inserted track becomes the current track)
     * @return inserted tracks size
     */
    public int enqueueTracks(ArrayList<SimpleTrack> trackList, int insertType, boolean insertLatest) {
        if (trackList == null || trackList.isEmpty()) {
            MLog.error(LOG_TAG, "enqueueTracks", "Empty requested track list");
            return 0;
        }
        boolean deleteDuplicateTrack = Pref.getInt("com.samsung.radio.settings.deleteduplicatetrack", 70) == 70;
        int originListSize = trackList.size();
        int currentListSize = 0;
        int currentPlaylistSize = mCurrentPlaylist != null ? mCurrentPlaylist.size() : 0;
        int newPlaylistSize = 0;
        String currentTrackId = null;
        int currentSeqId = 0;

        if (isMaximumReached(trackList.size())) {
            return 0;
        }

        if (mCurrentPosition < mCurrentPlaylist.size() && mCurrentPosition >= 0) {
            currentSeqId = mCurrentPlaylist.get(mCurrentPosition).getCurrentPlaylistSeqId();
        }

        MLog.startProfiling("enqueueTracks");
        ArrayList<SimpleTrack> trackAddedList = null;
        if (deleteDuplicateTrack) {
            // for delete Duplicate Track
            LinkedHashSet<SimpleTrack> hash = new LinkedHashSet<SimpleTrack>(trackList);
            trackAddedList = new ArrayList<SimpleTrack>(hash);
            currentListSize = trackAddedList.size();

            ArrayList<String> trackIdList = getTrackIDs(trackAddedList);
            // delete duplicate track
            int deletedCount = CurrentPlaylistDAO.getInstance().deleteByTrackIds(trackIdList);
            if (deletedCount > 0) {
                if (!insertLatest && mCurrentPosition >= 0 && mCurrentPosition < mCurrentPlaylist.size()) {
                    // This reads mCurrentPlaylist at mCurrentPosition only when the position is in
                    // range. The id is kept only when
                    // the current track is one of the re-added duplicates, so it can be found
                    // again by track id after the insert.
                    currentTrackId = mCurrentPlaylist.get(mCurrentPosition).getTrackId();
                    if (!trackIdList.contains(currentTrackId)) {
                        currentTrackId = null;
                    }
                }
                // Update position after delete duplicate track
                currentSeqId = dequeueTrackByIds(trackIdList, false);
            }

            // delete old tracks when new playlist is over MAX_PLAYLIST_SIZE.
            int newPlaylistSizeAfterDelete = currentPlaylistSize - deletedCount;
            int datatracks = getOverTrackCount(newPlaylistSizeAfterDelete, currentListSize);
            if (datatracks > 0) {
                MLog.info(LOG_TAG, "enqueueTracks", "Maximum Reached. Delete " + datatracks + " old Tracks");
                ArrayList<String> emtpyTrackIdList = new ArrayList<String>();
                // This passes the local currentSeqId, as the branch for duplicates allowed does,
                // which may already reflect the duplicate delete.
                ArrayList<String> ids = CurrentPlaylistDAO.getInstance().getOldTrackIds(datatracks, emtpyTrackIdList,
                        currentSeqId);

                // position is updated in dequeueTrackBySeqId
                currentSeqId = dequeueTrackBySeqId(ids, false);
            }
            // This re-reads the row count from the database because both deletes above changed it.
            newPlaylistSize = CurrentPlaylistDAO.getInstance().countAll();
            MLog.info(LOG_TAG, "enqueueTracks", "Delete Duplicate Track is ON"
                    + " / Current Track currentSeqIndex: " + currentSeqId
                    + " / Requested adding playlist size: " + originListSize + " -> " + currentListSize
                    + " / Current playlist size: " + currentPlaylistSize + " -> " + newPlaylistSize);
        } else {
            // support duplicate track
            trackAddedList = new ArrayList<SimpleTrack>();
            trackAddedList.addAll(trackList);
            currentListSize = trackAddedList.size();
            // Nothing is deleted for duplicates here, so the size before the insert is the old
            // size. Any overflow trim is not counted in it.
            newPlaylistSize = currentPlaylistSize;

            // delete old datatracks when new playlist is over MAX_PLAYLIST_SIZE.
            int datatracks = getOverTrackCount(newPlaylistSize, currentListSize);
            if (datatracks > 0) {
                MLog.info(LOG_TAG, "enqueueTracks", "Maximum Reached. Delete " + datatracks + " old Tracks");
                ArrayList<String> emtpyTrackIdList = new ArrayList<String>();
                ArrayList<String> ids = CurrentPlaylistDAO.getInstance().getOldTrackIds(datatracks, emtpyTrackIdList,
                        currentSeqId);
                currentSeqId = dequeueTrackBySeqId(ids, false);
                MLog.info(LOG_TAG, "enqueueTracks", "After dequeue Tracks newSeqId: " + currentSeqId);
            }

            MLog.info(LOG_TAG, "enqueueTracks", "Delete Duplicate Track is OFF"
                    + " / Current Track currentSeqIndex:" + currentSeqId
                    + " / Requested adding playlist size: " + currentListSize
                    + " / Current playlist size: " + currentPlaylistSize);
        }
        // if 0, there is no track in playlist
        int insertPosition = 0;
        int currentSeqIndex = 0;
        if (newPlaylistSize == 0) {
            // insertPosition = 0 and currentSeqIndex = 0 by default
        } else {
            switch (insertType) {
            // Type 62 inserts next to the current track. With insertLatest the first new track
            // becomes current. Otherwise the current index stays the same, because the insert
            // lands after it.
            case 62:
                // insert next to current track
                currentSeqIndex = currentSeqId + 1;
                if (insertLatest) {
                    insertPosition = currentSeqIndex;
                } else {
                    insertPosition = currentSeqIndex;
                    currentSeqIndex = currentSeqId;
                }
                break;
            // Type 61 inserts at the bottom. With insertLatest the current index moves to the old
            // size, which is the first new row.
            case 61:
                // insert at the bottom
                if (insertLatest) {
                    insertPosition = newPlaylistSize;
                    currentSeqIndex = newPlaylistSize;
                } else {
                    insertPosition = newPlaylistSize;
                    currentSeqIndex = currentSeqId;
                }
                break;
            // Type 60 inserts at the top. Without insertLatest the current index moves down by the
            // number inserted. Example: current 4 with 3 added gives 7.
            case 60:
                // insert at the top
                if (insertLatest) {
                    currentSeqIndex = 0;
                } else {
                    currentSeqIndex = currentSeqId + currentListSize;
                    // insertPosition = 0 by default
                }
                break;
            default:
                currentSeqIndex = currentSeqId;
                break;
            }
        }

        MLog.info(LOG_TAG, "enqueueTracks", "currentSeqIndex: " + currentSeqIndex + " currentTrackId:"
                + currentTrackId);

        // insert new track on insertPosition
        String sortOrder = CurrentPlaylistDAO.sortOrder;
        // Existing sequence ids at and after insertPosition are shifted before the insert so that
        // the new rows have free slots.
        CurrentPlaylistDAO.getInstance().shiftSequenceIds(sortOrder, insertPosition, currentListSize);
        // The list is reversed before insertOnPosition. The DAO call then receives the tracks in
        // reverse request order.
        Collections.reverse(trackAddedList);
        CurrentPlaylistDAO.getInstance().insertOnPosition((Collection) trackAddedList, insertPosition);

        // For a re-added duplicate, this looks up its new sequence id by track id, because the
        // computed index does not point at it any more.
        if (currentTrackId != null) {
            currentSeqIndex = CurrentPlaylistDAO.getInstance().getSequenceIdByTrackId(currentTrackId);
        }

        // currentSeqIndex should be updated because by insert user mCurrentSeqId is changed.
        updateCurrentPlaylist(-1, currentSeqIndex, -1);

        if (currentListSize > 0) {
            MLog.info(LOG_TAG, "enqueueTracks", currentListSize + " track(s) is/are added on position " + insertPosition
                    + " in current playlist. New SequenceId is " + mCurrentSeqId + ". Current playlist has "
                    + mCurrentPlaylist.size() + " track(s).");
            // Send in case Show Track add alredy playlist add popup
            Bundle params = new Bundle();
            params.putInt("deletedTrackCount", originListSize + currentPlaylistSize - mCurrentPlaylist.size());
            params.putInt("addedTrackCount", originListSize);
            MilkDialogLauncher.sendUiUpdate(mContext, "notify_current_playlist_added", params);
        }
        MLog.endProfiling("enqueueTracks", "done");
        return currentListSize;
    }

    /**
     * remove tracks by sequence ids
     * 
     * @param sequenceIdList
     * @param ignoreUpdatePlaylist
     *            (if true, current playlist is reloaded)
     * @return sequence id returned by {@link CurrentPlaylistDAO}
     */
    public int dequeueTrackBySeqId(ArrayList<String> sequenceIdList, boolean ignoreUpdatePlaylist) {
        int sequenceId = -1;
        if (mCurrentPlaylist == null || mCurrentPlaylist.isEmpty()) {
            MLog.error(LOG_TAG, "dequeueTrackBySeqId", "Empty remove trackIdList");
            return sequenceId;
        }
        if (sequenceIdList == null || sequenceIdList.isEmpty()) {
            MLog.error(LOG_TAG, "dequeueTrackBySeqId", "Empty remove trackIdList");
            return sequenceId;
        }
        MLog.debug(LOG_TAG, "dequeueTrackBySeqId", "needUpdate:" + ignoreUpdatePlaylist);

        int needUpdatePos = mCurrentPosition;
        for (int i = mCurrentPlaylist.size() - 1; i >= 0; i--) {
            int currentPlaylistSeqId = mCurrentPlaylist.get(i).getCurrentPlaylistSeqId();
            // Only removed rows above the current row shift it up. Example: current at 5 with rows
            // 1 and 7 removed gives 4.
            if (sequenceIdList.contains(Integer.toString(currentPlaylistSeqId)) && i < needUpdatePos) {
                needUpdatePos--;
            }
        }

        // This local copy shadows the static field. The DAO receives the current sequence id from
        // before the delete.
        int mCurrentSeqId = CurrentPlaylistQueue.mCurrentSeqId;
        sequenceId = CurrentPlaylistDAO.getInstance().deleteTracksBySequenceIds(sequenceIdList, mCurrentSeqId);
        if (ignoreUpdatePlaylist) {
            // The list is reloaded only when the flag is true, despite the parameter name.
            // enqueueTracks passes false and reloads once itself.
            updateCurrentPlaylist(-1, -1, needUpdatePos);
        }
        return sequenceId;
    }

    /**
     * remove tracks by track ids
     * 
     * @param trackIdList
     * @param ignoreUpdatePlaylist
     *            (if true, current playlist is reloaded)
     * @return sequence id returned by {@link CurrentPlaylistDAO}
     */
    public int dequeueTrackByIds(ArrayList<String> trackIdList, boolean ignoreUpdatePlaylist) {
        int currentSequenceId = -1;
        if (mCurrentPlaylist == null || mCurrentPlaylist.isEmpty()) {
            MLog.error(LOG_TAG, "dequeueTrackByIds", "Empty remove trackIdList");
            return currentSequenceId;
        }
        if (trackIdList == null || trackIdList.isEmpty()) {
            MLog.error(LOG_TAG, "dequeueTrackByIds", "Empty remove trackIdList");
            return currentSequenceId;
        }
        MLog.debug(LOG_TAG, "dequeueTrackByIds", "needUpdate:" + ignoreUpdatePlaylist);

        int needUpdatePos = mCurrentPosition;
        for (int i = mCurrentPlaylist.size() - 1; i >= 0; i--) {
            String trackId = mCurrentPlaylist.get(i).getTrackId();
            // Only removed rows above the current row shift it up, so the current track keeps its
            // identity after the reload.
            if (trackIdList.contains(trackId) && i < needUpdatePos) {
                needUpdatePos--;
            }
        }

        // This indexes mCurrentPlaylist by mCurrentPosition when it is in range, else passes -1
        // as the current sequence id.
        int mCurrentSeqId = (mCurrentPosition >= 0 && mCurrentPosition < mCurrentPlaylist.size())
                ? mCurrentPlaylist.get(mCurrentPosition).getCurrentPlaylistSeqId() : -1;
        currentSequenceId = CurrentPlaylistDAO.getInstance().deleteTracksByIds(trackIdList, mCurrentSeqId);
        if (ignoreUpdatePlaylist) {
            updateCurrentPlaylist(-1, -1, needUpdatePos);
        }
        return currentSequenceId;
    }

    /**
     * remove all tracks from queue
     */
    public void dequeueAll() {
        // reset current MOD position
        clearCurrentPosition();
        mCurrentPlaylist.clear();
        CurrentPlaylistDAO.getInstance().deleteAllRows();
    }

    /**
     * update mCurrentPosition, currentPlaylist and updateSequenceId after Reorder Track list of Playlist
     * 
     * @param fromIndex
     * @param toIndex
     */
    public int moveTrack(int fromIndex, int toIndex) {
        int currentSequenceId = -1;
        if (mCurrentPlaylist == null || mCurrentPlaylist.isEmpty()) {
            MLog.error(LOG_TAG, "moveTrack", "empty currentPlaylist");
            return currentSequenceId;
        }

        MLog.info(LOG_TAG, "moveTrack", "from:" + fromIndex + " to:" + toIndex + " mCurrentPosition:"
                + mCurrentPosition);

        Track fromTrack = mCurrentPlaylist.get(fromIndex);
        Track toTrack = mCurrentPlaylist.get(toIndex);
        // The two rows are swapped, not shifted. The current position follows whichever of the two
        // rows held the current track.
        if (fromIndex == mCurrentPosition) {
            // if drag current playing track, position is toPosition
            mCurrentPosition = toIndex;
        } else if (toIndex == mCurrentPosition) {
            mCurrentPosition = fromIndex;
        }

        CurrentPlaylistDAO.getInstance().updateReorderedSequenceId(fromIndex, toIndex);
        mCurrentPlaylist.set(fromIndex, toTrack);
        mCurrentPlaylist.set(toIndex, fromTrack);
        updateCurrentPosition(-1, -1, mCurrentPosition);
        // This returns the position, not a sequence id.
        currentSequenceId = mCurrentPosition;
        return currentSequenceId;
    }

    /**
     * update mCurrentPosition if track order changed
     * 
     * @param sequenceIdList
     * @param fromIndex
     * @param startIndex
     * @param toIndex
     */

    public int updateSequenceIds(ArrayList<String> sequenceIdList, int fromIndex, int startIndex, int toIndex) {
        int currentSequenceId = -1;
        if (mCurrentPlaylist == null || mCurrentPlaylist.isEmpty()) {
            MLog.error(LOG_TAG, "updateSequenceIds", "empty currentPlaylist");
            return currentSequenceId;
        }

        int end = 0;
        int start = 0;

        if (startIndex > toIndex) {
            end = startIndex;
            start = toIndex;
        } else {
            end = toIndex;
            start = startIndex;
        }
        MLog.info(LOG_TAG, "updateSequenceIds", "Move Tracks " + start + " & "
                + end);

        // The DAO is given the current position from before the move. Its result is passed to
        // updatePlayableList as a position.
        currentSequenceId = CurrentPlaylistDAO.getInstance().updateSequenceIds(
                sequenceIdList, fromIndex, mCurrentPosition);
        Track track = mCurrentPlaylist.remove(startIndex);
        mCurrentPlaylist.add(toIndex, track);
        // After moving one track, only rows from start to end change index. Their sequence ids are
        // reset to match their index.
        for (int i = start; i <= end && i < mCurrentPlaylist.size() ; i++) {
            Track trackToUpdate = mCurrentPlaylist.get(i);
            if(trackToUpdate != null){
                trackToUpdate.setCurrentPlaylistSeqId(i);
                mCurrentPlaylist.set(i, trackToUpdate);
            }
        }
        updatePlayableList(-1, -1, currentSequenceId);
        currentSequenceId = mCurrentPosition;
        return currentSequenceId;

    }

    /**
     * get playable track position to play by changeOption
     * 
     * @param option
     *            (if option is GET_CURRENT, return mCurrentPosition or playable next position)
     */
    public int getTrackPosition(ModPlaybackBufferManager.ChangeOption option) {
        int newPosition = 0;
        // With 0 or 1 tracks the answer is always 0, whatever the option.
        if (mCurrentPlaylist == null || mCurrentPlaylist.isEmpty() || mCurrentPlaylist.size() == 1) {
            MLog.error(LOG_TAG, "getTrackPosition", "mCurrentPlaylist has 0 or 1 track"
                    + " - isNetwork : " + NetworkUtils.isNetworkUsable());
            return newPosition;
        }

        if (option != ModPlaybackBufferManager.ChangeOption.GET_CURRENT
                && (mPlayableList == null || mPlayableList.isEmpty())) {
            MLog.error(LOG_TAG, "getTrackPosition", "mPlayableList has 0 track");
            return newPosition;
        } else if (mPlayableList.size() == 1) {
            return mPlayableList.get(0);
        }

        // this is playable position - playableList's index, not mCurrentPposition
        int playablePosition = -1;
        switch (option) {
        case GET_NEXT:
            // These are indexes into mPlayableList. The value read from it is a playlist position.
            playablePosition = mPlayableList.indexOf(mCurrentPosition);
            int nextPosition = playablePosition;
            // If the current track is not playable, take the first playable entry at or after it.
            // The scan assumes ascending order, which holds only when shuffle is off.
            if (playablePosition == -1) {
                for (int i = 0; i < mPlayableList.size(); i++) {
                    if (mPlayableList.get(i) >= mCurrentPosition) {
                        nextPosition = i;
                        break;
                    }
                }
            } else {
                nextPosition++;
            }

            // Past the last playable entry, wrap to the first.
            if (nextPosition >= 0 && nextPosition < mPlayableList.size()) {
                playablePosition = nextPosition;
            } else {
                // get initial first playable next position in case mCurrentPosition is last playable position
                playablePosition = 0;
            }
            if (playablePosition < mPlayableList.size()) {
                newPosition = mPlayableList.get(playablePosition);
            }
            break;
        case GET_PREV:
            playablePosition = mPlayableList.indexOf(mCurrentPosition);
            int prevPosition = playablePosition;
            // If the current track is not playable, take the last playable entry at or before it.
            if (playablePosition == -1) {
                for (int i = 0; i < mPlayableList.size(); i++) {
                    if (mPlayableList.get(i) <= mCurrentPosition) {
                        prevPosition = i;
                    } else {
                        break;
                    }
                }
            } else {
                prevPosition--;
            }

            // Before the first playable entry, wrap to the last.
            if (prevPosition < 0) {
                playablePosition = mPlayableList.size() - 1;
            } else {
                playablePosition = prevPosition;
            }

            if (playablePosition < mPlayableList.size()) {
                newPosition = mPlayableList.get(playablePosition);
            }
            break;
        case GET_FIRST:
            if (mPlayableList.size() > 0) {
                newPosition = mPlayableList.get(0);
            }
            break;
        case GET_LAST:
            if (mPlayableList.size() > 0) {
                newPosition = mPlayableList.get(mPlayableList.size() - 1);
            }
            break;
        case GET_CURRENT:
            newPosition = mCurrentPosition;
            break;
        default:
            break;

        }
        
        // This guards against positions left over from a shorter playlist.
        if (newPosition >= mCurrentPlaylist.size()) {
            MLog.error(LOG_TAG, "getTrackPosition", "newPosition is IndexOutOfBounds");
            newPosition = 0;
        }

        MLog.debug(LOG_TAG, "getTrackPosition", option + "'s newPosition:" + newPosition);
        return newPosition;
    }

    /** Check Disable Track **/

    /**
     * check why tracks of current playlist may be disabled (eg, MOD playing in No Cellular Network) and return the
     * matching DISABLE_TRACK_MODE value, DISABLE_TRACK_MODE_NONE if all tracks are playable
     */
    private int checkDisableTrackMode() {
        int playMode = SettingManager.getInstance(MilkApplication.getContext()).getInt("play_mode", 0);
        
        int streamingCount = CurrentPlaylistDAO.getInstance().countStreamingTracks();
        int downloadedCount = CurrentPlaylistDAO.getInstance().countDownloadedTracks();
        // Checks run in priority order. No network wins, then device-only play mode, then cast,
        // then a mismatch between streaming and downloaded counts. Mode NONE lets every row count
        // as playable without a filter query.
        int disableMode =
                (NetworkUtils.isNetworkUsable()) 
                ? (playMode == 1) 
                        ? DISABLE_TRACK_MODE_DEVICE_ONLY 
                                : CastManager.getInstance().isConnected() 
                                    ? DISABLE_TRACK_MODE_CAST 
                                            : (streamingCount != downloadedCount) 
                                                ? DISABLE_TRACK_MODE 
                                                : DISABLE_TRACK_MODE_NONE 
                                                : DISABLE_TRACK_MODE_NO_USE_NETWORK;
        return disableMode;
    }

    /**
     * check whether the position is playable track or not
     * 
     * @param position
     * @return true if playable track
     */
    private boolean isPlayableTrack(int position) {
        boolean isPlayable = true;
        if (mCurrentPlaylist == null || mCurrentPlaylist.isEmpty() || mCurrentPlaylist.size() <= position
                || position < 0)
            return false;

        Track track = mCurrentPlaylist.get(position);
        // getIsDownloaded 3 marks a downloaded MOD track, which stays playable offline.
        if (!NetworkUtils.isNetworkUsable() && !track.isLocalTrack() && track.getIsDownloaded() != 3) {
            MLog.debug(LOG_TAG, "isPlayableTrack", "In No Network situation, MOD track is not playable");
            isPlayable = false;
        } else if (track.isLocalTrack() && (track.getAudioUrl() == null || track.getAudioUrl().isEmpty())) {
            MLog.debug(LOG_TAG, "isPlayableTrack", "Not Exist Local Track is not playable");
            isPlayable = false;
        } else {
            int playMode = SettingManager.getInstance(MilkApplication.getContext()).getInt("play_mode", 0);
            // MOD track is not playable to DEVICE only mode
            if (!track.isLocalTrack() && track.getIsDownloaded() != 3 && playMode == 1) {
                MLog.debug(LOG_TAG, "isPlayableTrack", "In <On Device> mode, MOD track is not playable");
                isPlayable = false;
            } else if (CastManager.getInstance().isConnected() && track.isLocalTrack()) {
                // cast player is not support local track
                MLog.debug(LOG_TAG, "isPlayableTrack", "In Cast player, Local track is not playable");
                isPlayable = false;
            }
        }
        return isPlayable;
    }

    /**
     * 
     * @param sortOrder
     *            {@link CurrentPlaylistDAO} defines sort order inorder to avoid accidental update of current playlist
     *            order
     */
    public void updateCurrentPlaylistByOrder(String sortOrder) {
        CurrentPlaylistDAO.getInstance().setSortOrder(sortOrder);
        updateCurrentPlaylist();
    }

    /**
     * update current PlayList and seqeunceId and position by referencing dbId current sortOrder in
     * {@link CurrentPlaylistDAO}
     */
    public void updateCurrentPlaylist() {
        MLog.debug(LOG_TAG, "updateCurrentPlaylist", "");
        int trackDbId = -1;
        if (mCurrentPlaylist != null && mCurrentPlaylist.size() > 0 && mCurrentPosition >= 0
                && mCurrentPosition < mCurrentPlaylist.size()) {
            trackDbId = mCurrentPlaylist.get(mCurrentPosition).getDbRecordId();
        }
        // The database-record id is captured before the reload so the same track can be found
        // again after the list order changes.
        mCurrentPlaylist = CurrentPlaylistDAO.getInstance().getTracks(null, new ArrayList<Track>());
        updatePlayableList(trackDbId, -1, -1);
    }

    /**
     * update Current Playlist by referencing current sort order
     * 
     * @param trackDbId
     * @param seqId
     * @param position
     */
    public void updateCurrentPlaylist(int trackDbId, int seqId, int position) {
        MLog.debug(LOG_TAG, "updateCurrentPlaylist", "uId:" + trackDbId + " seqId:" + seqId + " position:" + position);
        mCurrentPlaylist = CurrentPlaylistDAO.getInstance().getTracks(null, new ArrayList<Track>());
        updatePlayableList(trackDbId, seqId, position);
    }

    /**
     * 
     * @return false if MOD tracks are disabled because there is no network or play mode is on device only
     */
    public boolean isMODPlayableMode() {
        boolean isMODPlayableMode =
                (mDisableTrackMode != DISABLE_TRACK_MODE_NO_USE_NETWORK && mDisableTrackMode != DISABLE_TRACK_MODE_DEVICE_ONLY);
        return isMODPlayableMode;
    }

    /**
     * update Playable List after checking disableMode
     */
    public void updatePlayableList() {
        updatePlayableList(-1, -1, mCurrentPosition);
    }

    /**
     * update Playable List and then keep mCurrentPosition consistent with new playableList set mCurrentUId or
     * mCurrentSeqId and mCurrentPosition is also set by this function
     * 
     * @param trackDbId
     *            - update position by this trackDbId in case mCurrentPosition is playable it is keep consistent with
     *            previous state
     */
    synchronized private void updatePlayableList(int trackDbId, int seqId, int position) {
        if (mCurrentPlaylist == null) {
            MLog.error(LOG_TAG, "updatePlayableList", "PlayList is not ready - Nothing to playable");
            return;
        }
        ArrayList<Integer> tempPlaylist = new ArrayList<Integer>();
        // The disable mode must be set before getPlayableFilter, which reads it.
        mDisableTrackMode = checkDisableTrackMode();
        if (mDisableTrackMode != DISABLE_TRACK_MODE_NONE) {
            ArrayList<Track> playableList = CurrentPlaylistDAO.getInstance().getTracks(getPlayableFilter(),
                    new ArrayList<Track>());
            // checks only playable track list and efficiently set PlayableList.
            for (int i = 0; i < mCurrentPlaylist.size(); i++) {
                // This matches rows using Track's contains/equals against rows returned by the
                // filter query.
                if (playableList.contains(mCurrentPlaylist.get(i))) {
                    tempPlaylist.add(i);
                }
            }
        } else {
            // all are playable out of the playable track list
            for (int i = 0; i < mCurrentPlaylist.size(); i++) {
                tempPlaylist.add(i);
            }
        }
        mPlayableList = tempPlaylist;
        int shuffleMode = getShuffleMode();
        // Shuffle permutes positions. updateCurrentShufflePosition then moves the current track to
        // index 0, so GET_NEXT walks the shuffled order from it.
        if (shuffleMode == 1) {
            Collections.shuffle(mPlayableList);
        }
        updateCurrentPlayablePosition(trackDbId, seqId, position);
        if (shuffleMode == 1) {
            updateCurrentShufflePosition();
        }

        // mBufferManager stays null until getInstance has run its first call, because the
        // constructor calls this method first.
        if (mBufferManager != null)
            mBufferManager.onCurrentPlaylistUpdated();

        MLog.debug(LOG_TAG, "updatePlayableList", "Updating PlayableList is Finished");
    }

    /**
     * update first index of playableList with mCurrentPosition
     */
    private void updateCurrentShufflePosition() {
        if (mPlayableList == null || mPlayableList.isEmpty())
            return;

        int firstPlayingIndex = mPlayableList.get(0);
        int indexOfCurrentPosition = mPlayableList.indexOf(mCurrentPosition);
        if (indexOfCurrentPosition != -1) {
            mPlayableList.set(0, mCurrentPosition);
            mPlayableList.set(indexOfCurrentPosition, firstPlayingIndex);
        }
    }

    private void clearCurrentPosition() {
        mCurrentUId = -1;
        mCurrentSeqId = -1;
        mCurrentPosition = -1;
    }

    /**
     * update current position by referencing new playable list and set mCurrentPosition to playable track
     * 
     * @param uId
     * @param seqId
     * @param position
     */
    private void updateCurrentPlayablePosition(int uId, int seqId, int position) {
        MLog.debug(LOG_TAG, "updateCurrentPlayablePosition", "uid:" + uId + " seqId:" + seqId + " position:" + position);
        updateCurrentPosition(uId, seqId, position);
        // If the chosen track is not playable, move to the next playable one.
        if (mCurrentPosition != -1 && !mPlayableList.contains(mCurrentPosition)) {
            int nextPosition = -1;
            MLog.debug(LOG_TAG, "updateCurrentPlayablePosition", "current Track is not playable. Go Next");
            nextPosition = getTrackPosition(ModPlaybackBufferManager.ChangeOption.GET_NEXT);
            updateCurrentPosition(-1, -1, nextPosition);
        }
    }

    /**
     * update current position by position, seqId or trackDbId by referencing current playlist
     * 
     * @param uId
     * @param seqId
     * @param position
     */
    private void updateCurrentPosition(int uId, int seqId, int position) {
        MLog.debug(LOG_TAG, "updateCurrentPosition", "UId [" + mCurrentUId + " -> " + uId + "] SeqId ["
                + mCurrentSeqId + " -> " + seqId + "] currentPosition [" + mCurrentPosition + " -> " + position + "]");
        if (mCurrentPlaylist == null || mCurrentPlaylist.isEmpty()) {
            clearCurrentPosition();
            return;
        }

        int size = mCurrentPlaylist.size();
        // Priority is a valid position, then a valid seqId, then a non-negative database-record
        // id. The seqId check uses the list size, so it assumes sequence ids run from 0 to size-1.
        if (position >= 0 && position < size) {
            mCurrentPosition = position;
            mCurrentUId = mCurrentPlaylist.get(mCurrentPosition).getDbRecordId();
            mCurrentSeqId = mCurrentPlaylist.get(mCurrentPosition).getCurrentPlaylistSeqId();
        } else if (seqId >= 0 && seqId < size) {
            mCurrentSeqId = seqId;
            for (int index = 0; index < mCurrentPlaylist.size(); index++) {
                Track track = mCurrentPlaylist.get(index);
                if (track.getCurrentPlaylistSeqId() == seqId) {
                    mCurrentUId = track.getDbRecordId();
                    mCurrentPosition = index;
                }
            }
        } else if (uId >= 0) {
            mCurrentUId = uId;
            for (int index = 0; index < mCurrentPlaylist.size(); index++) {
                Track track = mCurrentPlaylist.get(index);
                if (track.getDbRecordId() == uId) {
                    mCurrentSeqId = track.getCurrentPlaylistSeqId();
                    mCurrentPosition = index;
                }
            }
        } else {
            // fall back to the last saved position
            mCurrentPosition = SettingManager.getInstance(mContext).getInt("last_mod_track_position", 0);
            if (mCurrentPosition >= 0 && mCurrentPosition < mCurrentPlaylist.size()) {
                mCurrentUId = mCurrentPlaylist.get(mCurrentPosition).getDbRecordId();
                mCurrentSeqId = mCurrentPlaylist.get(mCurrentPosition).getCurrentPlaylistSeqId();
            } else {
                clearCurrentPosition();
            }
        }
        MLog.debug(LOG_TAG, "updateCurrentPosition", "mCurrentUId:" + mCurrentUId + " mCurrentSeqId:" + mCurrentSeqId
                + " mCurrentPosition:" + mCurrentPosition);

    }

    /**
     * convert track list to trackIdList
     * 
     * @param trackList
     * @return trackIdList
     */
    private ArrayList<String> getTrackIDs(ArrayList<SimpleTrack> trackList) {
        ArrayList<String> trackIdList = new ArrayList<String>();
        for (SimpleTrack track : trackList) {
            trackIdList.add(track.getTrackId());
        }
        return trackIdList;
    }

    /**
     * the max. number of current playlist is limited when new request tracks are over MAX_PLAYLIST_SIZE, it will be
     * ignored first
     * 
     * @param trackListSize
     */
    private boolean isMaximumReached(int trackListSize) {
        // Length is over limit (only when user tries to insert playlist length is over MAX_PLAYLIST_SIZE)
        if (trackListSize > 1000) {
            MLog.error(LOG_TAG, "isMaximumReached", "New Request TrackList has over 500 tracks");
            MilkDialogLauncher.launchPage(mContext, "notify_maximum_track_reached");
            return true;
        }
        return false;
    }

    private int getOverTrackCount(int currentSize, int appendSize) {
        // Length is over limit (only when user tries to insert playlist length is over MAX_PLAYLIST_SIZE)
        int overSize = currentSize + appendSize - 1000;
        if (overSize > 0)
            MLog.debug(LOG_TAG, "getOverTrackCount", overSize
                    + " tracks are over in CurrentPlaylist. current size: " + currentSize + ", try to add: "
                    + appendSize);
        return overSize;
    }

    private String getPlayableFilter() {
        String where = null;
        switch (mDisableTrackMode) {
        case DISABLE_TRACK_MODE_CAST:
            where = "track_type='0'";
            break;
        case DISABLE_TRACK_MODE_DEVICE_ONLY:
        case DISABLE_TRACK_MODE_NO_USE_NETWORK:
            where = "download_state='3' OR (track_type='3' AND media_data IS NOT NULL)";
            break;
        default:
            where = "track_type='0' OR media_data IS NOT NULL";
            break;
        }
        return where;
    }

    /** For Cast Player observer **/
    @Override
    public void onCastSearchCount(int searchCount) throws RemoteException {

    }

    @Override
    public void onCastStatusChange(int state) throws RemoteException {

        MLog.debug(LOG_TAG, "onCastStatusChange", "Update Playable List. mCurrentPosition:" + mCurrentPosition);
        updatePlayableList();
    }

    @Override
    public void onVolumeChanged(int status, String volume) throws RemoteException {

    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /** For network/mobiledata State Change observer **/
    /**
     * create network/mobiledata change filter
     * 
     * @return connectivity change filter
     */
    public IntentFilter getFilter() {
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return ifilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MLog.debug(LOG_TAG, "onReceive", "action - " + action);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo aNetInfo = connectivity.getActiveNetworkInfo();
            NetworkInfo.State aState = NetworkInfo.State.UNKNOWN;
            if (aNetInfo != null) {
                aState = aNetInfo.getState();
            }
            MLog.debug(LOG_TAG, "Network State is Changed", "state:" + aState + " active:" + aNetInfo);
            switch (aState) {
            case CONNECTED:
            case DISCONNECTED:
            case UNKNOWN:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int retry_count = 0;
                            // This waits up to 10 tries of 500 ms, so about 5 s, for the network
                            // to become usable before comparing. It runs on a worker thread so
                            // onReceive does not block.
                            while (!NetworkUtils.isNetworkUsable() && retry_count++ < 10) {
                                MLog.debug(LOG_TAG, "onReceive", "Network lost. Retry");
                                Thread.sleep(500);
                            }
                            boolean isInMODPlayMode = isMODPlayableMode();
                            // The playable list is rebuilt only when network usability disagrees
                            // with the cached disable mode.
                            if (NetworkUtils.isNetworkUsable() != isInMODPlayMode) {
                                MLog.info(LOG_TAG, "onReceive", "Playable List is not matched network situation. Update Playable List");
                                updatePlayableList();
                            }
                        } catch (Exception e) {
                        }
                    }
                }).start();

            }
        }
    }

    @Override
    public void onSettingChanged(String key, String value) {
        // checkDisable condition when shuffled mode is changed and mobile
        // data is activated
        switch (key) {
        case "repeat":
            break;
        // This key is registered, and a change here rebuilds the playable list.
        case "play_mode":
            MLog.debug(LOG_TAG, "PLAY_MODE", "Update Playable List. mCurrentPosition:" + mCurrentPosition);
            updatePlayableList();
            break;
        case "mobile_data":
            MLog.debug(LOG_TAG, "MOBILE_DATA", "Update Playable List. mCurrentPosition:" + mCurrentPosition);
            updatePlayableList();
            break;
        case "shuffle":
            MLog.debug(LOG_TAG, "SHUFFLE", "Update Playable List. mCurrentPosition:" + mCurrentPosition);
            updatePlayableList();
            break;
        }
    }

}
