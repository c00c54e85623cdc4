package com.samsung.common.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.common.model.recommend.OnDeviceRecommendKeywordsResponseModel;
import com.samsung.common.model.search.SearchAutoCompleteInfo;
import com.samsung.common.model.search.SearchPresetInfo;
import com.samsung.common.model.search.SearchResultInfo;
import com.samsung.common.service.MilkServiceHelper;
import com.samsung.common.service.MilkServiceRig;
import com.samsung.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** Search requests as the search presenters send them, through the bound MilkService. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SearchTest {

    @Test
    public void autoCompleteResultsPresetsAndOnDeviceKeywords() throws Exception {
        StubServer server = MilkServiceRig.start();
        try {
            MilkServiceHelper helper = MilkServiceHelper.getInstance();
            MilkServiceRig.Reply auto = MilkServiceRig.call(r -> helper.getSearchAutoCompletes(r, "orb"));
            assertEquals(0, auto.type);
            assertTrue(((SearchAutoCompleteInfo) auto.data).getAutoCompleteList().contains("Orbit"));

            MilkServiceRig.Reply results = MilkServiceRig.call(r -> helper.getSearchResults(r, "orbit", "1", "1", "1", false, false));
            assertEquals(0, results.type);
            assertEquals("t0401", ((SearchResultInfo) results.data).getSearchList().getTrackList().get(0).getTrackId());

            MilkServiceRig.Reply presets = MilkServiceRig.call(helper::getSearchPresets);
            assertEquals(0, presets.type);
            assertEquals("Sunrise Avenue", ((SearchPresetInfo) presets.data).getPresetList().get(0).getTitle());

            MilkServiceRig.Reply onDevice = MilkServiceRig.call(r -> helper.getOnDeviceRecommendSearchKeywords(r, "orbit"));
            assertEquals(0, onDevice.type);
            assertTrue(((OnDeviceRecommendKeywordsResponseModel) onDevice.data).getKeywordList().contains("MC Orbit"));
        } finally {
            server.stop();
        }
    }
}
