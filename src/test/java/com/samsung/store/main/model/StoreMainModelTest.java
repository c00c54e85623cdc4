package com.samsung.store.main.model;

import static org.junit.Assert.assertEquals;

import com.samsung.common.model.AlbumInfo;
import com.samsung.common.model.store.StoreMainGroup;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.MilkServiceRig;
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

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StoreMainModelTest {

    @Test
    public void homePageGroupsAndAlbumDetailComeFromTheServer() throws Exception {
        StubServer server = MilkServiceRig.start();
        try {
            TestSubscriber<List<StoreMainGroup>> home = new TestSubscriber<>();
            new StoreMainModel().loadGroups().subscribe(home);
            MilkServiceRig.waitFor(() -> !home.getOnNextEvents().isEmpty() || !home.getOnErrorEvents().isEmpty());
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

            MilkServiceRig.Reply album = MilkServiceRig.call(r -> MilkServiceHelper.getInstance().getAlbumInfo(r, "al01"));
            assertEquals(0, album.type);
            assertEquals("Morning Light", ((AlbumInfo) album.data).getAlbumInfo().getAlbumTitle());
            assertEquals(3, ((AlbumInfo) album.data).getTrackList().size());
        } finally {
            server.stop();
        }
    }
}
