package com.samsung.my.ondevice.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.radio.AppRig;
import com.samsung.radio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** On-device music from the My tab: songs the media scanner found show on the songs, albums, artists and folders tabs. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OnDeviceMusicTest {

    @Test
    public void scannedSongsShowOnTheSongsAlbumsArtistsAndFoldersTabs() throws Exception {
        try (AppRig rig = AppRig.install()) {
            shadowOf(rig.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            insertSong(rig, "first.mp3", "First Light", "Anna Field", "Morning Tapes", 11);
            insertSong(rig, "second.mp3", "Blue Hour", "Ben Stone", "Night Tapes", 12);
            // Robolectric's manifest filters keep no data scheme, so the scanner's broadcast is sent without its file: URI
            rig.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED));
            rig.launch(null);

            rig.tap("My");
            rig.tap(rig.scrollTo(rig.app.getString(R.string.lib_ondevice)));
            assertTrue(rig.top() instanceof OnDeviceActivity);
            awaitOnScreen(rig, "First Light", "Blue Hour");
            rig.tap(rig.app.getString(R.string.on_device_tab_title_downloaded_album));
            awaitOnScreen(rig, "Morning Tapes", "Night Tapes");
            rig.tap(rig.app.getString(R.string.on_device_tab_title_downloaded_artist));
            awaitOnScreen(rig, "Anna Field", "Ben Stone");
            rig.tap(rig.app.getString(R.string.on_device_tab_title_download_folder));
            awaitOnScreen(rig, "Music");
        }
    }

    /** Waits until each text shows on screen (the tab's page in view, not one beside it). */
    private static void awaitOnScreen(AppRig rig, String... texts) throws Exception {
        for (String text : texts) {
            rig.await(() -> onScreen(rig.top().getWindow().getDecorView(), text));
        }
    }

    private static boolean onScreen(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        Rect shown = new Rect();
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.getGlobalVisibleRect(shown) && !shown.isEmpty();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (onScreen(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void insertSong(AppRig rig, String file, String title, String artist, String album, int albumId) {
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.DISPLAY_NAME, file);
        song.put(MediaStore.Audio.Media.TITLE, title);
        song.put(MediaStore.Audio.Media.ARTIST, artist);
        song.put(MediaStore.Audio.Media.ALBUM, album);
        song.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        song.put(MediaStore.Audio.Media.TRACK, 1);
        song.put(MediaStore.Audio.Media.YEAR, 2016);
        song.put(MediaStore.Audio.Media.DURATION, 180000);
        song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        song.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        rig.app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
    }
}
