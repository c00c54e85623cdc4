// Test of the stand-in server (stubs/com/samsung/stubserver) through the app's own transports.
package com.samsung.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.samsung.common.model.StartClientInfo;
import com.samsung.common.model.TrackListInfo;
import com.samsung.common.model.favorite.AddFavoriteRequest;
import com.samsung.common.model.favorite.AddFavoriteTrackRequest;
import com.samsung.common.model.favorite.Favorite;
import com.samsung.common.model.favorite.FavoriteTrackRequest;
import com.samsung.common.model.search.SearchResultInfo;
import com.samsung.common.model.store.StoreMainResponseModel;
import com.samsung.common.service.net.observable.InitObservable;
import com.samsung.common.service.net.transport.DownloadTransport;
import com.samsung.common.service.net.transport.ExtraTransport;
import com.samsung.common.service.net.transport.InitTransport;
import com.samsung.common.service.net.transport.RadioTransport;
import com.samsung.common.service.net.transport.StoreTransport;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, so the server certificate trusted by trustThisServer() is used
@RunWith(RobolectricTestRunner.class)
public class StubServerTransportTest {
    private StubServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void transportsGetWellFormedRepliesAndFavoriteIsReadBack() throws Exception {
        server = StubServer.start(0);
        StubServer.trustThisServer();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File settings = new File(Environment.getExternalStorageDirectory(), "application.json");
        settings.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(settings);
        out.write(("{\"startclient\":\"" + server.getBaseUrl() + "\"}").getBytes(StandardCharsets.UTF_8));
        out.close();

        StartClientInfo start = InitTransport.Factory.getInstance()
                .startClient(1, new HashMap<String, String>(), "450", "05", "N", "com.samsung.radio", "N")
                .toBlocking().first();
        assertEquals(0, start.getResultCode());
        ((RadioTransport.Proxy) RadioTransport.Proxy.getInstance()).setHost(start.getHttpProxyServer());
        ((StoreTransport.Proxy) StoreTransport.Proxy.getInstance()).setHost(start.getModHttpServer());
        ((ExtraTransport.Proxy) ExtraTransport.Proxy.getInstance()).setHost(start.getExtraHttpServer());
        InitObservable.getInstance().markInitDone();

        SearchResultInfo search = ExtraTransport.Proxy.getInstance()
                .getSearchResults(2, null, "0", null, "1", null, "orbit").toBlocking().first();
        assertEquals(0, search.getResultCode());
        assertTrue(search.getTotalCount() > 0);

        StoreMainResponseModel main = StoreTransport.Proxy.getInstance()
                .getStoreMainPage(3, null).toBlocking().first();
        assertEquals(0, main.getResultCode());
        assertTrue(main.getDisplayList().size() > 0);

        TrackListInfo songs = RadioTransport.Proxy.getInstance()
                .songV2(4, null, "01", "st01", null, "192", "mp3", "1", "0", "0", "0", "1", "", "", "")
                .toBlocking().first();
        assertEquals(0, songs.getResultCode());
        String audioUrl = songs.getTracks().get(0).getAudioUrl();
        assertNotNull(audioUrl);

        Response<ResponseBody> audio = DownloadTransport.Proxy.getInstance().downloadSync(audioUrl, "bytes=0-1023").execute();
        assertEquals(206, audio.code());
        byte[] head = audio.body().bytes();
        assertEquals(1024, head.length);
        assertEquals((byte) 0xFF, head[0]);

        ArrayList<FavoriteTrackRequest> tracks = new ArrayList<FavoriteTrackRequest>();
        tracks.add(new FavoriteTrackRequest("t0202", "Neon Rain", "Silver Harbor", null));
        AddFavoriteRequest add = new AddFavoriteRequest();
        add.addFavoriteTrackRequest(new AddFavoriteTrackRequest("1", tracks));
        assertEquals(0, StoreTransport.Proxy.getInstance().addFavorites(5, null, add).toBlocking().first().getResultCode());
        Favorite favorites = StoreTransport.Proxy.getInstance().getFavorites(6, null, "1").toBlocking().first();
        assertEquals("t0202", favorites.getFavoriteList().get(0).contentId);
    }
}
