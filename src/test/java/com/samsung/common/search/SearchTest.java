package com.samsung.common.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.common.model.recommend.OnDeviceRecommendKeywordsResponseModel;
import com.samsung.common.model.search.SearchAutoCompleteInfo;
import com.samsung.common.model.search.SearchPresetInfo;
import com.samsung.common.model.search.SearchResultInfo;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.ServiceTestSupport;
import com.samsung.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** Search requests as the search presenters send them, through MilkService. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SearchTest {

    @Test
    public void autoCompleteResultsPresetsAndOnDeviceKeywords() throws Exception {
        StubServer server = ServiceTestSupport.startServer();
        try {
            MilkServiceHelper helper = MilkServiceHelper.getInstance();
            ServiceTestSupport.Reply auto = new ServiceTestSupport.Reply();
            helper.getSearchAutoCompletes(auto, "orb");
            assertTrue(((SearchAutoCompleteInfo) auto.get()).getAutoCompleteList().contains("Orbit"));

            ServiceTestSupport.Reply results = new ServiceTestSupport.Reply();
            helper.getSearchResults(results, "orbit", "1", "1", "1", false, false);
            assertEquals("t0401", ((SearchResultInfo) results.get()).getSearchList().getTrackList().get(0).getTrackId());

            ServiceTestSupport.Reply presets = new ServiceTestSupport.Reply();
            helper.getSearchPresets(presets);
            assertEquals("Sunrise Avenue", ((SearchPresetInfo) presets.get()).getPresetList().get(0).getTitle());

            ServiceTestSupport.Reply onDevice = new ServiceTestSupport.Reply();
            helper.getOnDeviceRecommendSearchKeywords(onDevice, "orbit");
            assertTrue(((OnDeviceRecommendKeywordsResponseModel) onDevice.get()).getKeywordList().contains("MC Orbit"));
        } finally {
            server.stop();
        }
    }
}
