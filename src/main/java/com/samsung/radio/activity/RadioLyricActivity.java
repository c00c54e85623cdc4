/*
 * Shows the lyrics of the radio's current track, first for the track named in the launching intent
 * and then for each new track the playback service announces. The first lyric request waits for
 * the service connection in onServiceConnected, and later ones go out from trackChangedReceiver.
 * Both send trackId, lyricUrl and lyricType. The reply reaches onApiHandled, which tells the
 * LyricsFragment to show the lyrics or its display without them.
 */
package com.samsung.radio.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.TextView;

import com.samsung.common.framework.compat.BroadcastCompat;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.radio.R;
import com.samsung.radio.fragment.LyricsFragment;

public class RadioLyricActivity extends BaseBlurActivity {

    private LyricsFragment lyricsFragment;

    private String trackId;

    private String lyricUrl;

    /**
     * This is 1 when only a plain lyric URL is known and 2 when a synced one is. It defaults to 1
     * when the intent carries no value.
     */
    private int lyricType;

    /**
     * Keeps the first request from being sent again if the service connects more than once.
     */
    private boolean lyricRequested = false;

    /** As the full player's views do, the screen hears the radio's track changes and shows the new song with its lyrics. */
    private final BroadcastReceiver trackChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Track track = getRadioPlaybackServiceHelper().getCurrentTrack();
            // A broadcast is skipped unless ext_active_service is 2, a current track exists and
            // its id differs from the one on screen. A repeated broadcast for the same track
            // therefore causes no reload.
            if (intent.getIntExtra("ext_active_service", 0) != 2 || track == null || track.getTrackId().equals(trackId)) {
                return;
            }
            trackId = track.getTrackId();
            // A synced URL wins: with a sync URL the type is 2 and that URL is used. Without one
            // the type is 1 and the plain lyrics URL is used, which may itself be empty.
            lyricType = TextUtils.isEmpty(track.getSyncLyricsUrl()) ? 1 : 2;
            lyricUrl = lyricType == 2 ? track.getSyncLyricsUrl() : track.getLyricsUrl();
            Station station = getRadioPlaybackServiceHelper().getCurrentStation();
            if (station != null) {
                ((TextView) findViewById(R.id.lyric_station_name)).setText(station.getStationName());
            }
            ((TextView) findViewById(R.id.lyric_track_name)).setText(track.getTrackTitle());
            ((TextView) findViewById(R.id.lyric_artist_name)).setText(track.getArtistNames());
            // With no URL nothing is requested and the fragment redraws at once. Otherwise it
            // shows loading until onApiHandled runs.
            if (TextUtils.isEmpty(lyricUrl)) {
                lyricsFragment.updateDisplay();
            } else {
                lyricsFragment.showLoading();
                getMilkServiceHelper().requestLyric(RadioLyricActivity.this, trackId, lyricUrl, lyricType);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_lyric);

        Intent intent = getIntent();
        trackId = intent.getStringExtra("track_id");
        lyricUrl = intent.getStringExtra("lyric_url");
        lyricType = intent.getIntExtra("lyric_type", 1);

        ((TextView) findViewById(R.id.lyric_station_name)).setText(intent.getStringExtra("station_name"));
        ((TextView) findViewById(R.id.lyric_track_name)).setText(intent.getStringExtra("track_name"));
        ((TextView) findViewById(R.id.lyric_artist_name)).setText(intent.getStringExtra("artist_name"));

        lyricsFragment = new LyricsFragment();
        lyricsFragment.setInitInfomation(trackId);
        getFragmentManager().beginTransaction().replace(R.id.lyric_fragment_container, lyricsFragment).commit();
        // Registered for the activity's whole life and released in onDestroy.
        BroadcastCompat.registerReceiver(this, new IntentFilter("com.samsung.common.service.playback.track_changed"), trackChangedReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastCompat.unregisterReceiver(this, trackChangedReceiver);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        if ("com.samsung.common.service.MilkService".equals(name.getClassName()) && !lyricRequested) {
            lyricRequested = true;
            getMilkServiceHelper().requestLyric(this, trackId, lyricUrl, lyricType);
        }
    }

    @Override
    public void onApiHandled(int requestId, int requestCode, int resultCode, Object data, Object[] param) {
        super.onApiHandled(requestId, requestCode, resultCode, data, param);
        // Only request code 109 is handled here. Result code 0 makes the fragment load lyrics for
        // the current trackId, and any other code leaves it on its display without lyrics.
        if (requestCode == 109) {
            if (resultCode == 0) {
                lyricsFragment.updateLyrics(trackId);
            } else {
                lyricsFragment.updateDisplay();
            }
        }
    }
}
