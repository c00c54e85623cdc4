package com.samsung.radio.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TextView;

import com.samsung.radio.R;
import com.samsung.radio.fragment.LyricsFragment;

public class RadioLyricActivity extends BaseBlurActivity {

    private LyricsFragment lyricsFragment;

    private String trackId;

    private String lyricUrl;

    private int lyricType;

    private boolean lyricRequested = false;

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
        if (requestCode == 109) {
            if (resultCode == 0) {
                lyricsFragment.updateLyrics(trackId);
            } else {
                lyricsFragment.updateDisplay();
            }
        }
    }
}
