// Test support: a service started and bound as SingletonServiceHelper binds it, the app's media players (each source 30 s of audio), bounded waits.
package com.samsung.common.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Holds only static helpers and nested types; the private constructor keeps it from being created.
 */
public final class ServiceTestSupport {
    private ServiceTestSupport() {
    }

    /** Creates the service, delivers the start that SingletonServiceHelper sends before binding and answers its bind. */
    public static <T extends Service> T startService(Class<T> type, String bindAction) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type).setAction(bindAction);
        // The service is created, then started with flags 0 and start id 1, before any bind is
        // answered.
        T service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        // Registers this service's own binder with the shadow application, so a later bindService
        // with an equal intent connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
        return service;
    }

    /**
     * Uses the helper's counted bind, then waits until the helper reports the service available.
     * If nothing answers the bind (startService is one way to answer it), await fails after 15 s.
     */
    public static <T extends SingletonServiceHelper> T bind(T helper) throws Exception {
        helper.bindCounted(null);
        await(helper::isServiceAvailable);
        return helper;
    }

    /** The app's media players; each takes any source as 30 s of audio. */
    public static final class Players {
        /**
         * A copy-on-write list, so a player created while playing() iterates is added without a
         * ConcurrentModificationException.
         */
        private final List<ShadowMediaPlayer> created = new CopyOnWriteArrayList<>();

        public Players() {
            // Both settings are static: creating Players sets them for every player made
            // afterwards, and players made before it are never recorded. MediaInfo takes a
            // duration of 30000 ms and a preparation delay of 0.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
            ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(shadow));
        }

        /**
         * Returns a fresh list of the players in the STARTED state, leaving paused or stopped ones
         * out. A caller can keep one result as a snapshot to compare with later calls.
         */
        public List<ShadowMediaPlayer> playing() {
            List<ShadowMediaPlayer> playing = new ArrayList<>();
            for (ShadowMediaPlayer player : created) {
                if (player.getState() == ShadowMediaPlayer.State.STARTED) {
                    playing.add(player);
                }
            }
            return playing;
        }
    }

    /** Robolectric's MediaPlayer with the playback parameters a device always has, for the players' speed and fades. */
    @Implements(MediaPlayer.class)
    public static class MediaPlayerWithParams extends ShadowMediaPlayer {
        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return new PlaybackParams();
        }
    }

    /** Runs the main looper until done answers true, for at most 15 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        // The condition is checked before each pass, so one already true returns at once without
        // idling. Each pass runs the main looper's due tasks and then sleeps 20 ms so other
        // threads can progress. Past the 15000 ms deadline the assertion fails the test, and an
        // exception from done ends the wait at once.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
