package com.samsung.my.ondevice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.common.localmusic.LocalMusicManager;
import com.samsung.my.ondevice.fragment.OnDeviceAlbumsFragment;
import com.samsung.my.ondevice.fragment.OnDeviceArtistsFragment;
import com.samsung.my.ondevice.fragment.OnDeviceFoldersFragment;
import com.samsung.my.ondevice.fragment.OnDeviceSongsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On-device music: the media scanner broadcast syncs the media store into the app, and the four tabs list it. */
@RunWith(RobolectricTestRunner.class)
public class OnDeviceMusicTest {

    @Test
    public void scannedMediaShowsInSongsAlbumsArtistsAndFolders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        insertSong(app, "first.mp3", "First Light", "Anna Field", "Morning Tapes", 11);
        insertSong(app, "second.mp3", "Blue Hour", "Ben Stone", "Night Tapes", 12);
        // Robolectric's manifest filters keep no data scheme, so the scanner's broadcast is sent without its file: URI
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED));
        await(() -> LocalMusicManager.getInstance().getTotalCount() == 2);

        System.setProperty("robolectric.bindRealServices", "true");
        try {
            OnDeviceActivity activity = Robolectric.buildActivity(OnDeviceActivity.class, new Intent(app, OnDeviceActivity.class)).setup().get();
            OnDeviceSongsFragment songs = find(activity, OnDeviceSongsFragment.class);
            OnDeviceAlbumsFragment albums = find(activity, OnDeviceAlbumsFragment.class);
            OnDeviceArtistsFragment artists = find(activity, OnDeviceArtistsFragment.class);
            OnDeviceFoldersFragment folders = find(activity, OnDeviceFoldersFragment.class);
            await(() -> songs.isLoadFinished() && albums.isLoadFinished() && artists.isLoadFinished() && folders.isLoadFinished());
            assertEquals(2, songs.getSelectedCount());
            assertEquals(2, albums.getAdapterItemCount());
            assertEquals(2, artists.getArtistCount());
            assertEquals(1, folders.getFolderCount());
            List<String> texts = new ArrayList<>();
            collectTexts(songs.getView(), texts);
            assertTrue(texts.toString(), texts.contains("First Light") && texts.contains("Blue Hour"));
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    private static void insertSong(Application app, String file, String title, String artist, String album, int albumId) {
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
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
    }

    private static <T extends Fragment> T find(OnDeviceActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
