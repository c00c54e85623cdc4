package com.samsung.my;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;

import com.samsung.common.account.SamsungLogin;
import com.samsung.common.model.PlayHistory;
import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.model.favorite.FavoriteTrackRequest;
import com.samsung.common.model.playlist.PlaylistInfo;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.service.MilkService;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.radio.AppRig;
import com.samsung.stubserver.StubServer;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/**
 * For a signed-in account, a favorite track, a new playlist with a track and a reported play, each read back into the
 * app's provider, where the My screens load them from.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FavoriteAndPlaylistTest {

    @Test
    public void favoritePlaylistAndPlayHistoryAreReadBack() throws Exception {
        StubServer server = ServiceTestSupport.startServer();
        try {
            MilkServiceHelper helper = MilkServiceHelper.getInstance();
            AppRig.addAccount("alice@example.com");
            ServiceTestSupport.await(() -> "alice@example.com".equals(SamsungLogin.getInstance().getUserInfo().getEmail()));
            ServiceTestSupport.Reply favorite = new ServiceTestSupport.Reply();
            helper.addFavoriteTracks(favorite, Collections.singletonList(new FavoriteTrackRequest("t0202", "Neon Rain", "Silver Harbor", null)));
            favorite.get();
            ServiceTestSupport.Reply favorites = new ServiceTestSupport.Reply();
            helper.getFavorite(favorites, "1");
            favorites.get();
            assertEquals("t0202", first(RadioMediaStore.FavoriteSongListInfos.getContentUri(), "favorite_id", null));

            ServiceTestSupport.Reply created = new ServiceTestSupport.Reply();
            helper.createPlaylist(created, "Road trip");
            String playlistId = ((PlaylistInfo) created.get()).getPlaylist().getPlaylistId();
            String inPlaylist = "playlist_id = '" + playlistId + "'";
            assertEquals("Road trip", first(RadioMediaStore.Playlist.getContentUri(), "playlist_title", inPlaylist));
            ServiceTestSupport.Reply added = new ServiceTestSupport.Reply();
            helper.addPlaylistTracks(added, playlistId, Collections.singletonList(new SimpleTrack("t0101", "Sunrise Avenue", null, "Nova Lane")));
            added.get();
            assertEquals("t0101", first(RadioMediaStore.PlaylistTrack.getContentUri(), "track_id", inPlaylist));

            Track played = new Track();
            played.setTrackId("t0303");
            MilkService.getInstance().getService().addPlayHistory(0, Collections.singletonList(PlayHistory.createPlayEvent(30, null, played,
                    Station.createSimpleStationObject("st01", "01", "Pop Hits", 1))));
            Uri history = RadioMediaStore.PlayHistoryTracks.getContentUri();
            ServiceTestSupport.await(() -> {
                MilkService.getInstance().getService().startSync();
                Thread.sleep(200);
                return "t0303".equals(first(history, "playhistory_track_id", null));
            });
        } finally {
            server.stop();
        }
    }

    private static String first(Uri uri, String column, String where) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] {column}, where, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
