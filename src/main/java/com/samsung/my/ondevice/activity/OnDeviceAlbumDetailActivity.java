/*
 * Shows one on-device album whose id arrives in the launching intent. LocalMusicManager supplies
 * the action bar title, the cover art URL, the title text and a digit string that is shown as a
 * dotted date. The cover art URL is kept in a field so the store link can pass it to
 * StorePageLauncher when tapped. The album's songs come from an OnDeviceSongsFragment added on
 * first creation and found again by container id after recreation. Up always closes the screen,
 * while Back waits for the songs fragment to agree.
 */
package com.samsung.my.ondevice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.samsung.common.localmusic.LocalMusicManager;
import com.samsung.common.service.utils.ImageUtil;
import com.samsung.common.submitlog.SubmitLog;
import com.samsung.my.ondevice.fragment.OnDeviceSongsFragment;
import com.samsung.radio.R;
import com.samsung.radio.activity.BaseBlurActivity;
import com.samsung.store.main.view.main.StorePageLauncher;

public class OnDeviceAlbumDetailActivity extends BaseBlurActivity
{
    private final static String logTag = OnDeviceAlbumDetailActivity.class.getSimpleName();

    private FrameLayout storeLinkContainer;
    private ImageView albumArt;
    private TextView titleText;
    private TextView dateText;
    private LinearLayout songsContainer;
    private OnDeviceSongsFragment songsFragment;
    private ActionBar actionBar;

    /**
     * Stays 0 unless the intent carries the expected action. Every LocalMusicManager lookup in
     * onCreate uses this value.
     */
    private long albumId;
    /**
     * String form of the album art URI; String.valueOf turns a null URI into the text null.
     */
    private String albumArtUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(2130968726);

        Intent intent = getIntent();
        // Compares the action string by contents; any other action leaves albumId at 0.
        if ("com.samsung.radio.ONDEVICE_ALBUM_DETAIL".equals(intent.getAction()))
        {
            // Uses the same action and extra key that OnDeviceAlbumsAdapter puts in its intent on
            // a row click.
            albumId = intent.getLongExtra("album_id", 0);
        }

        final LocalMusicManager localMusicManager = LocalMusicManager.getInstance();

        actionBar = getSupportActionBar();
        actionBar.setTitle(localMusicManager.getFolderNameById(albumId));
        actionBar.setDisplayHomeAsUpEnabled(true);

        storeLinkContainer = (FrameLayout) findViewById(R.id.store_link_container);
        storeLinkContainer.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // albumArtUrl is read at click time, so the listener sees the value assigned
                // further down in onCreate, not the null the field holds when the listener is set.
                StorePageLauncher.moveCoverArt(getApplicationContext(), albumArtUrl);
            }
        });

        albumArt = (ImageView) findViewById(R.id.album_art);
        titleText = (TextView) findViewById(R.id.album_title_text);
        dateText = (TextView) findViewById(R.id.album_sub_text);
        songsContainer = (LinearLayout) findViewById(R.id.songs_container);

        DisplayImageOptions displayOptions = ImageUtil.createOptionsWithStub(2130837843);

        albumArtUrl = String.valueOf(localMusicManager.getAlbumArtUri(albumId));
        ImageLoader.getInstance().displayImage(albumArtUrl, albumArt, displayOptions);

        titleText.setText(localMusicManager.getAudioUrlById(albumId));

        // The text shown as the date is whatever getRowCountById returns for this album, converted
        // to a string.
        String releaseDate = String.valueOf(localMusicManager.getRowCountById(albumId));
        // The string is kept unchanged when it has four characters or fewer.
        String formatedDate = releaseDate;

        // Insert dots after the year and month digits
        if (releaseDate.length() > 4)
        {
            // The month part is cut short when fewer than six characters are present.
            formatedDate = releaseDate.substring(0, 4) + "." + releaseDate.substring(4, Math.min(6, releaseDate.length()));

            // Example: 20160315 becomes 2016.03 in the first step, then this branch appends .15 to
            // give 2016.03.15. For 20165 the first step gives 2016.5 and this branch is skipped.
            if (releaseDate.length() > 5)
                formatedDate = formatedDate + "." + releaseDate.substring(6);
        }
        dateText.setText(formatedDate);

        if (savedInstanceState == null)
        {
            // The album id is passed to the fragment as a string.
            songsFragment = OnDeviceSongsFragment.newInstance(5, String.valueOf(albumId));

            // Uses add rather than replace; the recreation branch expects the restored fragment to
            // sit in this same container.
            getSupportFragmentManager().beginTransaction().add(R.id.songs_container, songsFragment).commitAllowingStateLoss();
        }
        else
        {
            songsFragment = (OnDeviceSongsFragment) getSupportFragmentManager().findFragmentById(R.id.songs_container);
        }

        SubmitLog.getInstance(this).logPageCustom("1158", "0102");
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Up closes this activity instead of navigating to a parent; returning true marks the
        // event as handled.
        finish();
        return true;
    }

    @Override
    public boolean onNavigateUp()
    {
        // Same behaviour on the framework's own Up path, so both routes finish the activity.
        finish();
        return true;
    }

    @Override
    public void onBackPressed()
    {
        if (songsFragment != null)
        {
            // The fragment returns false to keep the press for itself; only true lets the activity
            // close.
            if (songsFragment.onBackPressed())
            {
                super.onBackPressed();
            }
            else
            {
                return;
            }
        }
        else
        {
            super.onBackPressed();
        }
    }
}
