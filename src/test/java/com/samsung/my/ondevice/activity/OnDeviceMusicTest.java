package com.samsung.my.ondevice.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.common.service.ServiceTestSupport;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * On-device music from the My tab: songs the media scanner found show on the songs, albums, artists and folders tabs;
 * an album, an artist and a folder open to their songs, and a song plays from there.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ServiceTestSupport.MediaPlayerWithParams.class)
public class OnDeviceMusicTest {

    @Test
    public void scannedSongsShowOnTheTabsAndOpenFromAlbumsArtistsAndFolders() throws Exception {
        try (AppRig rig = AppRig.install()) {
            ServiceTestSupport.Players players = new ServiceTestSupport.Players();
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
            // A song selected by its check box stands out; the other is plain.
            rig.tap(box(rig, "First Light"));
            AppRig.assertStandsOut(onScreen(rig, "First Light"), onScreen(rig, "Blue Hour"));
            // Its box is ticked; the other row's is not.
            assertTrue("the selected song's box is ticked", box(rig, "First Light").isChecked());
            assertFalse("the other song's box is empty", box(rig, "Blue Hour").isChecked());
            // A second selected song shows as selected too; the first tapped off goes plain and the second stays.
            rig.tap(box(rig, "Blue Hour"));
            assertTrue("the second selected row stands out", Color.alpha(AppRig.rowColor(onScreen(rig, "Blue Hour"))) > 0);
            assertTrue("the second selected song's box is ticked", box(rig, "Blue Hour").isChecked());
            rig.tap(box(rig, "First Light"));
            AppRig.assertStandsOut(onScreen(rig, "Blue Hour"), onScreen(rig, "First Light"));
            assertFalse("the song tapped off has an empty box", box(rig, "First Light").isChecked());
            assertTrue("the other stays ticked", box(rig, "Blue Hour").isChecked());
            // Delete asks first; a turn of the phone closes the question, and the songs stay listed.
            rig.tap(R.id.menu_delete);
            assertNotNull(rig.top().getFragmentManager().findFragmentByTag("OndeviceDeletePopup"));
            rig.turn();
            assertNull(rig.top().getFragmentManager().findFragmentByTag("OndeviceDeletePopup"));
            awaitOnScreen(rig, "First Light", "Blue Hour");
            rig.tap(rig.app.getString(R.string.on_device_tab_title_downloaded_album));
            awaitOnScreen(rig, "Morning Tapes", "Night Tapes");
            rig.tap(onScreen(rig, "Morning Tapes"));
            rig.awaitScreen(OnDeviceAlbumDetailActivity.class);
            awaitOnScreen(rig, "First Light");
            rig.tap(onScreen(rig, "First Light"));
            ModPlaybackServiceHelper mod = ModPlaybackServiceHelper.getInstance(rig.app);
            rig.await(() -> mod.getCurrentTrack() != null && "First Light".equals(mod.getCurrentTrack().getTrackTitle()) && !players.playing().isEmpty());
            rig.back();

            rig.tap(rig.app.getString(R.string.on_device_tab_title_downloaded_artist));
            awaitOnScreen(rig, "Anna Field", "Ben Stone");
            rig.tap(onScreen(rig, "Ben Stone"));
            rig.awaitScreen(OnDeviceArtistDetailActivity.class);
            awaitOnScreen(rig, "Blue Hour");
            rig.back();

            rig.tap(rig.app.getString(R.string.on_device_tab_title_download_folder));
            awaitOnScreen(rig, "Music");
            rig.tap(onScreen(rig, "Music"));
            rig.awaitScreen(OnDeviceFolderDetailActivity.class);
            awaitOnScreen(rig, "First Light", "Blue Hour");
        }
    }

    /** The view showing that text on screen, once it shows. */
    private static View onScreen(AppRig rig, String text) throws Exception {
        View[] found = new View[1];
        rig.await(() -> (found[0] = onScreen(rig.top().getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /** The check box of the list row showing that text. */
    private static CheckBox box(AppRig rig, String text) throws Exception {
        View row = onScreen(rig, text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return (CheckBox) row.findViewById(R.id.extra_view);
    }

    /** Waits until each text shows on screen (the tab's page in view, not one beside it). */
    private static void awaitOnScreen(AppRig rig, String... texts) throws Exception {
        for (String text : texts) {
            onScreen(rig, text);
        }
    }

    private static View onScreen(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        Rect shown = new Rect();
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.getGlobalVisibleRect(shown) && !shown.isEmpty() ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = onScreen(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A song file on the phone (its bytes are not decoded: each player source plays as 30 s), as the media scanner lists it. */
    private static void insertSong(AppRig rig, String file, String title, String artist, String album, int albumId) throws Exception {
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
        Uri row = rig.app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        try (Cursor data = rig.app.getContentResolver().query(row, new String[] {MediaStore.Audio.Media.DATA}, null, null, null)) {
            assertTrue(data.moveToFirst());
            File path = new File(data.getString(0));
            path.getParentFile().mkdirs();
            Files.write(path.toPath(), new byte[16384]);
        }
    }
}
