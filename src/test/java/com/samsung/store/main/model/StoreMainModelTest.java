package com.samsung.store.main.model;

import static org.junit.Assert.assertEquals;

import com.samsung.common.model.AlbumInfo;
import com.samsung.common.model.store.StoreMainGroup;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.store.main.common.StoreMainConstant.StoreMainGroupType;
import com.samsung.stubserver.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import rx.observers.TestSubscriber;

/** The store home as its presenter loads it (StoreMainModel through MilkService), and an album page's request. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StoreMainModelTest {

    @Test
    public void homePageGroupsAndAlbumDetailComeFromTheServer() throws Exception {
        StubServer server = ServiceTestSupport.startServer();
        try {
            TestSubscriber<List<StoreMainGroup>> home = new TestSubscriber<>();
            new StoreMainModel().loadGroups().subscribe(home);
            ServiceTestSupport.await(() -> !home.getOnNextEvents().isEmpty() || !home.getOnErrorEvents().isEmpty());
            home.assertNoErrors();
            List<StoreMainGroup> groups = home.getOnNextEvents().get(0);
            List<StoreMainGroupType> types = new ArrayList<>();
            for (StoreMainGroup group : groups) {
                types.add(group.getGroupType());
            }
            assertEquals(Arrays.asList(StoreMainGroupType.BANNER, StoreMainGroupType.TOP_CHART, StoreMainGroupType.NEW_RELEASE,
                    StoreMainGroupType.PICK, StoreMainGroupType.RADIO, StoreMainGroupType.MUSIC_VIDEO,
                    StoreMainGroupType.MUSIC_CATEGORY), types);
            assertEquals("t0101", groups.get(1).getContentList().get(0).getContentId());

            ServiceTestSupport.Reply album = new ServiceTestSupport.Reply();
            MilkServiceHelper.getInstance().getAlbumInfo(album, "al01");
            AlbumInfo info = (AlbumInfo) album.get();
            assertEquals("Morning Light", info.getAlbumInfo().getAlbumTitle());
            assertEquals(3, info.getTrackList().size());
        } finally {
            server.stop();
        }
    }
}
