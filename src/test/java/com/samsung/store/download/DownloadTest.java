/*
 * Drives a purchased-song download from the main screen through to offline playback. An order is
 * recorded on the server before sign-in, every row of the purchased list is selected and
 * downloaded, and a lifecycle listener snapshots the short-lived download list while the rig waits
 * for the completion toast. The written file is then checked byte by byte, followed by the
 * on-device list, the purchase record and playback with no network. PhoneMediaScanner gives the
 * downloaded file a media store row.
 */
package com.samsung.store.download;

import static com.samsung.store.main.model.StoreMainModelTest.inRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.samsung.common.provider.resolver.PurchasedTrackResolver;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.common.service.playback.ModPlaybackServiceHelper;
import com.samsung.my.activity.PurchasedTrackActivity;
import com.samsung.my.ondevice.activity.OnDeviceActivity;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;
import com.samsung.store.cart.CartInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

/**
 * Purchased songs and downloads from the My tab: the song the account bought (on another phone; the billing stand-in
 * sells nothing here) is listed, downloading it puts it in the download list, and once downloaded it is a song on the
 * phone, listed with the on-device songs; the cart keeps none of it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = {DownloadTest.PhoneMediaScanner.class, ServiceTestSupport.MediaPlayerWithParams.class})
public class DownloadTest {

    @Test
    public void purchasedSongIsListedAndDownloadedToThePhone() throws Exception {
        // Set before the rig starts the app, so every activity it opens comes up in touch mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        try (AppRig rig = AppRig.startToMainScreen()) {
            shadowOf(rig.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ServiceTestSupport.Players players = new ServiceTestSupport.Players();
            // Recorded before sign-in, under the same track id the purchase check near the end
            // asks about.
            rig.server.getApi().store.recordOrder("t0301");
            rig.signIn("alice@example.com");
            rig.tap(rig.app.getString(R.string.purchased_songs));
            rig.await(() -> rig.top() instanceof PurchasedTrackActivity);
            rig.await("Blue Corner");
            // Polled rather than asserted: the row's image may still be empty when the title
            // shows.
            rig.await(() -> ((ImageView) inRow(rig, "Blue Corner", R.id.ic_track)).getDrawable() != null); // its cover shows

            // The download list opens once the server has checked the song, and closes when the download is done:
            // a quick one does both within one step of the rig, so the list is read at each layout while it is open.
            List<String> listed = new ArrayList<>();
            // Each resumed activity gets a layout listener on its decor view; the first layout of
            // a DownloadActivity showing the song is copied into listed, and the isEmpty check
            // keeps later layouts from adding to it.
            rig.app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityResumed(Activity activity) {
                    View list = activity.getWindow().getDecorView();
                    list.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                        List<String> texts = new ArrayList<>();
                        AppRig.collectTexts(list, texts);
                        if (activity instanceof DownloadActivity && listed.isEmpty() && texts.contains("Blue Corner")) {
                            listed.addAll(texts);
                        }
                    });
                }
                @Override public void onActivityCreated(Activity activity, Bundle state) { }
                @Override public void onActivityStarted(Activity activity) { }
                @Override public void onActivityPaused(Activity activity) { }
                @Override public void onActivityStopped(Activity activity) { }
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
                @Override public void onActivityDestroyed(Activity activity) { }
            });
            // Alpha 0 means no visible row colour before selection; select all must give the row
            // one.
            assertEquals(0, Color.alpha(AppRig.rowColor(rig.find("Blue Corner")))); // plain until selected, then it stands out
            rig.tap(rig.app.getString(R.string.select_all));
            assertTrue(Color.alpha(AppRig.rowColor(rig.find("Blue Corner"))) > 0);
            rig.assertAbove(rig.find("Blue Corner"), rig.view(R.id.selection_panel)); // the menu leaves the rows in sight
            rig.tap(rig.app.getString(R.string.download));

            // Done: the list (opened once the server has answered) closes with "Download completed", and the song is a
            // file in the app's music folder, its tag first, then the audio.
            rig.await(() -> {
                rig.settle();
                return !listed.isEmpty() && rig.top() instanceof PurchasedTrackActivity
                        && rig.app.getString(R.string.download_completed).equals(ShadowToast.getTextOfLatestToast());
            });
            // The snapshot may come just before or just after the one file starts, so the progress
            // line may read 0 of 1 or 1 of 1.
            assertTrue(listed.toString(), listed.containsAll(Arrays.asList("Blue Corner", "Blue Quarter Trio"))
                    && (listed.contains(String.format(rig.app.getString(R.string.downloading_pattern), 0, 1))
                    || listed.contains(String.format(rig.app.getString(R.string.downloading_pattern), 1, 1)))); // about to start, or started
            assertEquals(rig.app.getString(R.string.download_completed), ShadowToast.getTextOfLatestToast());
            File[] files = new File(Environment.getExternalStorageDirectory(), "MILK/music").listFiles();
            assertEquals(Arrays.toString(files), 1, files.length);
            byte[] song = Files.readAllBytes(files[0].toPath());
            assertEquals("ID3", new String(song, 0, 3, StandardCharsets.US_ASCII));
            // The ID3v2 header is 10 bytes and its size field at offset 6 counts what follows, so
            // audio starts at 10 plus that size, where an MPEG frame's first byte is 0xFF.
            assertEquals("an MPEG audio frame after the tag", (byte) 0xFF, song[10 + syncsafe(song, 6)]);

            // A download from the purchased songs puts nothing in the cart.
            assertEquals(0, CartInterface.getCartItemCount(rig.app));

            // The phone's songs list it, and the purchase is known as downloaded (the phone's copy of the song).
            rig.back();
            // The on-device entry may sit below the fold of the My tab, hence the scroll before
            // the tap.
            rig.tap(rig.scrollTo(rig.app.getString(R.string.lib_ondevice)));
            assertTrue(rig.top() instanceof OnDeviceActivity);
            rig.await("Blue Corner");
            rig.await(() -> PurchasedTrackResolver.isDownloaded(rig.app, "t0301"));

            // With no network it plays from the phone: the downloaded file.
            ConnectivityManager connectivity = (ConnectivityManager) rig.app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Clearing the active network and sending the connectivity broadcast makes the app see
            // itself offline before the song is tapped.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            rig.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            rig.tap("Blue Corner");
            ModPlaybackServiceHelper mod = ModPlaybackServiceHelper.getInstance(rig.app);
            // Passes only when a player is playing and the current track's audio URL is the
            // downloaded file's path.
            rig.await(() -> !players.playing().isEmpty() && mod.getCurrentTrack() != null
                    && files[0].getPath().equals(mod.getCurrentTrack().getAudioUrl()));
        }
    }

    // Reads a four-byte ID3v2 syncsafe integer: the low seven bits of each byte, most significant
    // first; e.g. bytes 00 00 02 01 give 2 × 128 + 1 = 257.
    private static int syncsafe(byte[] data, int at) {
        return (data[at] & 0x7F) << 21 | (data[at + 1] & 0x7F) << 14 | (data[at + 2] & 0x7F) << 7 | (data[at + 3] & 0x7F);
    }

    /**
     * The phone's media scanner (Robolectric's media store can't scan a file): it reads the song's ID3v2 tag and its
     * first MPEG frame, adds the song to the media store at the file's path, and answers the song's address.
     */
    @Implements(MediaScannerConnection.class)
    public static class PhoneMediaScanner {
        /**
         * Indexed by the top four bits of the first audio frame's third byte.
         */
        private static final int[] KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        private Context context;
        private MediaScannerConnection.MediaScannerConnectionClient client;

        /**
         * Robolectric calls this in place of the real constructor; the context serves the content
         * resolver, the client both callbacks.
         */
        @Implementation
        protected void __constructor__(Context context, MediaScannerConnection.MediaScannerConnectionClient client) {
            this.context = context;
            this.client = client;
        }

        @Implementation
        protected void connect() {
            // The client hears it is connected at once, on the caller's thread, so it can call
            // scanFile straight away.
            client.onMediaScannerConnected();
        }

        @Implementation
        protected void disconnect() {
        }

        @Implementation
        protected void scanFile(String path, String mimeType) throws Exception {
            File file = new File(path);
            byte[] data = Files.readAllBytes(file.toPath());
            // Audio starts after the tag when the file opens with ID3, else at byte 0; an untagged
            // file leaves the tag map empty and then fails at the track number.
            int audio = data[0] == 'I' && data[1] == 'D' && data[2] == '3' ? 10 + syncsafe(data, 6) : 0;
            Map<String, String> tag = new HashMap<>();
            // Walks 10-byte frame headers (id in bytes 0 to 3, syncsafe size in 4 to 7), stopping
            // at padding, a zero byte, or when no full header fits before the audio.
            for (int at = 10; at + 10 < audio && data[at] != 0; at += 10 + syncsafe(data, at + 4)) {
                // Text content begins with an encoding byte, so the text is size minus one bytes
                // after it; 3 means UTF-8 in ID3v2.4, anything else is read as Latin-1.
                tag.put(new String(data, at, 4, StandardCharsets.US_ASCII),
                        new String(data, at + 11, syncsafe(data, at + 4) - 1, data[at + 10] == 3 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1));
            }
            ContentValues song = new ContentValues();
            song.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
            song.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
            // The folder relative to external storage with a trailing slash, e.g. a file at
            // <external>/A/music/x.mp3 gives A/music/.
            song.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.getExternalStorageDirectory().toPath().relativize(file.getParentFile().toPath()) + "/");
            song.put(MediaStore.Audio.Media.TITLE, tag.get("TIT2"));
            song.put(MediaStore.Audio.Media.ARTIST, tag.get("TPE1"));
            song.put(MediaStore.Audio.Media.ALBUM, tag.get("TALB"));
            song.put(MediaStore.Audio.Media.TRACK, Integer.parseInt(tag.get("TRCK")));
            // Audio bits divided by the table value; e.g. 16000 audio bytes at index 9 give 128000
            // / 128 = 1000.
            song.put(MediaStore.Audio.Media.DURATION, (data.length - audio) * 8L / KBPS[(data[audio + 2] >> 4) & 0xF]);
            song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            // Inserted first to get the row's uri; the file's path and folder name are then
            // written by an update on that uri.
            Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
            ContentValues where = new ContentValues();
            where.put(MediaStore.Audio.Media.DATA, path);
            where.put(MediaStore.Audio.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            context.getContentResolver().update(uri, where, null, null);
            // The client gets the path with the new row's uri, and the scan is over when this
            // returns.
            client.onScanCompleted(path, uri);
        }
    }
}
