package com.samsung.my;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;

import com.samsung.common.model.SimpleTrack;
import com.samsung.common.model.favorite.FavoriteTrackRequest;
import com.samsung.common.model.playlist.PlaylistInfo;
import com.samsung.common.provider.RadioMediaStore;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.MilkServiceRig;
import com.samsung.stubserver.StubServer;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** A favorite track and a new playlist with a track, read back from the app's provider as the My screens load them. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FavoriteAndPlaylistTest {

    @Test
    public void favoriteTrackAndPlaylistWithTrackAreReadBack() throws Exception {
        StubServer server = MilkServiceRig.start();
        try {
            MilkServiceHelper helper = MilkServiceHelper.getInstance();
            MilkServiceRig.Reply favorite = MilkServiceRig.call(r -> helper.addFavoriteTracks(r,
                    Collections.singletonList(new FavoriteTrackRequest("t0202", "Neon Rain", "Silver Harbor", null))));
            assertEquals(0, favorite.type);
            assertEquals("t0202", first(RadioMediaStore.FavoriteSongListInfos.getContentUri(), "favorite_id", null));

            MilkServiceRig.Reply created = MilkServiceRig.call(r -> helper.createPlaylist(r, "Road trip"));
            assertEquals(0, created.type);
            String playlistId = ((PlaylistInfo) created.data).getPlaylist().getPlaylistId();
            assertEquals("Road trip", first(RadioMediaStore.Playlist.getContentUri(), "playlist_title", "playlist_id = '" + playlistId + "'"));

            MilkServiceRig.Reply added = MilkServiceRig.call(r -> helper.addPlaylistTracks(r, playlistId,
                    Collections.singletonList(new SimpleTrack("t0101", "Sunrise Avenue", null, "Nova Lane"))));
            assertEquals(0, added.type);
            assertEquals("t0101", first(RadioMediaStore.PlaylistTrack.getContentUri(), "track_id", "playlist_id = '" + playlistId + "'"));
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
