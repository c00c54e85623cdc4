package com.samsung.common.service.worker.mystation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.samsung.common.model.Seed;
import com.samsung.common.model.Station;
import com.samsung.common.model.Track;
import com.samsung.common.model.mystation.UpdatedStation;
import com.samsung.common.model.smartstation.SmartStationSeed;
import com.samsung.common.provider.dao.SmartStationSeedDAO;
import com.samsung.common.provider.dao.StationSeedDAO;
import com.samsung.common.provider.resolver.MyStationResolver;
import com.samsung.common.provider.resolver.StationResolver;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.stubserver.StubServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class MyStationsTest {

    @Test
    public void stationCreatedFromTrackIsRenamedGetsASeedAndASmartStationIsAdded() throws Exception {
        StubServer server = ServiceTestSupport.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            MilkServiceHelper helper = MilkServiceHelper.getInstance(app);

            Track seedTrack = new Track();
            seedTrack.setTrackTitle("Orbit");
            seedTrack.setTrackId("t0401");
            ServiceTestSupport.Reply created = new ServiceTestSupport.Reply();
            helper.createPersonalStation(created, seedTrack, null, false);
            Station station = (Station) created.get();
            assertEquals("02", station.getStationType());
            assertTrue(MyStationResolver.hasStation(app, station.getStationId()));

            UpdatedStation edit = new UpdatedStation("update", "Orbit Mix", station);
            edit.updateReqAddSeed(Seed.createSeed(1, "01", "ar05", "Luma", null, station.getStationId(), null, false, null));
            ServiceTestSupport.Reply updated = new ServiceTestSupport.Reply();
            helper.updatePersonalStations(updated, Collections.singletonList(edit));
            updated.get();
            assertEquals("Orbit Mix", StationResolver.getStation(app, station.getStationId()).getStationName());
            List<String> seedIds = new ArrayList<>();
            for (Seed seed : StationSeedDAO.getInstance().getSeedsByStation(station.getStationId())) {
                seedIds.add(seed.getSeedId());
            }
            assertTrue(seedIds.toString(), seedIds.contains("t0401") && seedIds.contains("ar05"));

            SmartStationSeedDAO.getInstance().insertSeed(new SmartStationSeed("t0202", "Neon Rain", "1", "radio", System.currentTimeMillis()));
            ServiceTestSupport.Reply smart = new ServiceTestSupport.Reply();
            helper.createSmartStation(smart);
            Station smartStation = (Station) smart.get();
            assertEquals("05", smartStation.getStationType());
            ServiceTestSupport.Reply added = new ServiceTestSupport.Reply();
            helper.addSmartStationToMyStation(added, smartStation.getStationId(), smartStation.getStationName(), true);
            Station mySmartStation = (Station) added.get();
            assertTrue(MyStationResolver.hasStation(app, mySmartStation.getStationId()));
        } finally {
            server.stop();
        }
    }
}
