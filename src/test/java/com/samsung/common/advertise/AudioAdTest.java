/*
 * Checks the order a station with audio ads plays in by polling. Robolectric's file-descriptor
 * naming is replaced so each data source's name ends in a length worked out from the stream's
 * header, and a media-info provider parses that length back so each shadow player reports a
 * realistic duration. After tuning the station, the loop samples the helper's track, position and
 * playing players once per idled second, recording each new track, the furthest position reached
 * and the smallest duration seen. The finally block restores the static transform, which later
 * tests in the JVM share.
 */
package com.samsung.common.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.samsung.common.model.Track;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.common.service.playback.RadioPlaybackServiceHelper;
import com.samsung.radio.AppRig;
import com.samsung.radio.R;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Audio ads on a station: signed in, the user tunes "Pop Breaks" (audio ads on) from the station list above the dial and
 * lets it play. The server's pattern "3-AD-3-AI" counts a song once it has played past its settlement threshold; after
 * the fourth such song the station plays an audio ad from the ad server, and then its songs again.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ServiceTestSupport.MediaPlayerWithParams.class)
public class AudioAdTest {
    /**
     * Indexed by the header's 4-bit bitrate field, as streamMillis reads it; kbit/s is bits per
     * millisecond, so bits divided by it gives milliseconds.
     */
    private static final int[] MP3_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};

    @Test
    public void stationPlaysAnAudioAdAfterTheSongsThePatternCounts() throws Exception {
        ServiceTestSupport.Players players = new ServiceTestSupport.Players();
        // Each stream plays as long as a phone's player reckons it: the stand-in's station songs last 90 s, its ads 30 s.
        DataSource.FileDescriptorTransform named = ReflectionHelpers.getStaticField(DataSource.class, "fdTransform");
        // The name holds the descriptor's identity hash, keeping distinct streams apart, and the
        // length in ms last, after the final space; the previous transform was saved so the
        // finally block can restore it.
        DataSource.setFileDescriptorTransform((fd, offset) -> "stream " + System.identityHashCode(fd) + " " + streamMillis(fd));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                Integer.parseInt(ReflectionHelpers.<String>getField(source, "dataSource").replaceAll(".* ", "")), 0));
        try (AppRig rig = AppRig.startToMainScreen()) {
            rig.signIn("listener@example.com");
            RadioPlaybackServiceHelper radio = RadioPlaybackServiceHelper.getSharedHelper(rig.app);
            rig.tap(rig.app.getString(R.string.main_tab_radio));
            rig.await(() -> ((TextView) rig.view(R.id.main_dial_top_song_label)).length() > 0);
            rig.tap(R.id.playpause_container);
            // A player must be playing before the station list is opened, so the new station
            // replaces live playback.
            rig.await(() -> !players.playing().isEmpty());
            rig.tap(R.id.mr_control);
            rig.tap(rig.scrollTo("Pop Breaks"));

            // What plays, in turn, how far each got and how long its player reckons its stream, until a song follows an ad.
            List<Track> played = new ArrayList<>();
            List<Integer> reached = new ArrayList<>();
            List<Integer> lengths = new ArrayList<>();
            List<Integer> polls = new ArrayList<>();
            // A two-minute wall-clock limit; the assertion in the loop fails with the tracks so
            // far once it passes.
            long end = System.currentTimeMillis() + 120000;
            // Runs until the second-to-last entry is an ad (audio type "2") and the song after it
            // has a measured length; MAX_VALUE marks a length not read yet.
            while (played.size() < 2 || !"2".equals(played.get(played.size() - 2).getAudioType()) || lengths.get(played.size() - 1) == Integer.MAX_VALUE) {
                assertTrue("played " + played, System.currentTimeMillis() < end);
                rig.idle(1000);
                // A short real sleep gives work on other threads time between idles.
                Thread.sleep(20);
                Track now = radio.getCurrentTrack();
                // Polls are skipped until station st07 is playing a track, so the earlier station
                // and gaps between tracks are never recorded.
                if (now == null || !"st07".equals(now.getStationId()) || !radio.isPlaying() || players.playing().isEmpty()) {
                    continue;
                }
                // A new entry starts only when the track id changes; repeated polls of one track
                // update its own entry.
                if (played.isEmpty() || !now.getTrackId().equals(played.get(played.size() - 1).getTrackId())) {
                    played.add(now);
                    reached.add(0);
                    lengths.add(Integer.MAX_VALUE);
                    polls.add(0);
                }
                polls.set(played.size() - 1, polls.get(played.size() - 1) + 1);
                // The furthest position is kept, so a lower reading never shrinks it.
                reached.set(played.size() - 1, Math.max(reached.get(played.size() - 1), radio.getCurrentPosition()));
                // During a change two players may play; the length is taken only when one plays
                // and from the track's second poll on, keeping the outgoing player's duration out,
                // and the minimum keeps the smallest value seen.
                if (players.playing().size() == 1 && polls.get(played.size() - 1) > 1) { // the track's own player, past the change
                    lengths.set(played.size() - 1, Math.min(lengths.get(played.size() - 1), players.playing().get(0).getDurationRaw()));
                }
            }
            // four songs, each past the 60 s threshold, then the ad, then the station's songs again; each song (those
            // cut off earlier and played again from the encrypted song cache too) streams from its first frame header
            assertEquals("played " + played, 6, played.size());
            for (int i = 0; i < 6; i++) {
                // Entry 4 is the ad and is exempt; every song's stream must reckon over 60 000 ms.
                assertTrue(played.get(i).getTrackId() + " streams " + lengths.get(i) + " ms", i == 4 || lengths.get(i) > 60000);
            }
            // The first four entries must be songs (type "0") that each played past 60 000 ms
            // before the ad.
            for (int i = 0; i < 4; i++) {
                assertEquals("played " + played, "0", played.get(i).getAudioType());
                assertTrue(played.get(i).getTrackId() + " reached " + reached.get(i), reached.get(i) > 60000);
            }
            assertEquals("played " + played, "2", played.get(4).getAudioType());
            assertEquals("played " + played, "0", played.get(5).getAudioType());
        } finally {
            DataSource.setFileDescriptorTransform(named);
        }
    }

    /** A stream's length as a player reckons a constant-bitrate stream: its size at its first frame's rate (30 s when none is written yet). */
    private static int streamMillis(FileDescriptor fd) {
        try {
            // Reading at absolute position 0 leaves the descriptor's own position unmoved for the
            // player.
            FileChannel file = new FileInputStream(fd).getChannel();
            ByteBuffer head = ByteBuffer.allocate(6);
            file.read(head, 0);
            int b1 = head.get(1) & 0xFF;
            // A frame header starts with twelve set bits, all of byte 0 and the top nibble of byte
            // 1; a short or empty file leaves the buffer zeroed, so it also gets 30 000.
            if ((head.get(0) & 0xFF) != 0xFF || (b1 & 0xF0) != 0xF0) {
                return 30000;
            }
            // Bits 1 and 2 of byte 1 are the layer field; zero there means ADTS, anything else is
            // taken as MPEG-1 layer III.
            if ((b1 & 0x06) == 0) { // ADTS: the frame length, 1024 samples a frame at 44.1 kHz
                // The 13-bit frame length spans the low 2 bits of byte 3, byte 4 and the top 3
                // bits of byte 5; a 441 000-byte file of 441-byte frames is 1000 frames, 1000 ×
                // 1024 × 1000 / 44100 = 23 219 ms.
                int frame = ((head.get(3) & 0x03) << 11) | ((head.get(4) & 0xFF) << 3) | ((head.get(5) & 0xFF) >> 5);
                return (int) (file.size() / frame * 1024 * 1000 / 44100);
            }
            // A 1 440 000-byte file at index 9 (128 kbit/s) gives 11 520 000 / 128 = 90 000 ms.
            return (int) (file.size() * 8 / MP3_KBPS[(head.get(2) & 0xFF) >> 4]); // MPEG-1 layer III: the bitrate index
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
