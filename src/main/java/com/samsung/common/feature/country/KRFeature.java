/*
 * Fixed feature set for the country source. The constructor fills a static EnumSet with a
 * hard-coded list of MilkFeature constants, and isFeatureEnabled tests membership in that set.
 * loadFeatures does nothing, and updateFeatures ignores its argument, so the set never varies at
 * runtime. The file also defines an enum of bitrate and codec pairs.
 */
package com.samsung.common.feature.country;

import android.util.SparseIntArray;

import com.samsung.common.feature.MilkUIFeature;
import com.samsung.common.util.MLog;

import java.util.EnumSet;

public class KRFeature implements ICountryFeature {

    /**
     * Static, so every KRFeature instance shares one set, and each new instance clears and refills
     * it.
     */
    private static EnumSet<MilkUIFeature.MilkFeature> supportedFeatures = EnumSet.noneOf(MilkUIFeature.MilkFeature.class);

    private static final SparseIntArray sparseIntValues = new SparseIntArray();

    public KRFeature() {
        // Passes null because updateFeatures never reads its parameter.
        this.updateFeatures(null);
        MLog.debug("MilkUIFeature", "create MilkUIFeature instance ", "KRFeature");
    }

    @Override
    public boolean isFeatureEnabled(MilkUIFeature.MilkFeature feature) {
        return supportedFeatures.contains(feature);
    }

    @Override
    public void loadFeatures() {
        // none
    }

    @Override
    public void updateFeatures(Object param) {
        MLog.info("MilkUIFeature", "updateFeatureList", toString());
        // Clearing first makes the set exactly the listed constants, even if something had added
        // other values to this shared set.
        supportedFeatures.clear();

        supportedFeatures.addAll(EnumSet.of(
                MilkUIFeature.MilkFeature.Lyrics,
                MilkUIFeature.MilkFeature.Exhibition,
                MilkUIFeature.MilkFeature.ShareVia_station_kr,
                MilkUIFeature.MilkFeature.CacheSizing,
                MilkUIFeature.MilkFeature.Appboy,
                MilkUIFeature.MilkFeature.ExplicitContent,
                MilkUIFeature.MilkFeature.AdultCertification,
                MilkUIFeature.MilkFeature.SortAtoZ,
                MilkUIFeature.MilkFeature.ExplicitContent_Icon,
                MilkUIFeature.MilkFeature.Billing,
                MilkUIFeature.MilkFeature.BigData,
                MilkUIFeature.MilkFeature.GoogleAnalytics,
                MilkUIFeature.MilkFeature.PlaylistSupportCountry,
                MilkUIFeature.MilkFeature.StationAutoRotate,
                MilkUIFeature.MilkFeature.NoticeBanner,
                MilkUIFeature.MilkFeature.FloatingBanner,
                MilkUIFeature.MilkFeature.DragAndDropLongClick,
                MilkUIFeature.MilkFeature.ShareViaManageAccount,
                MilkUIFeature.MilkFeature.CreateStationOnlyArtist,
                MilkUIFeature.MilkFeature.CreateStationOnlyTrack,
                MilkUIFeature.MilkFeature.InstallUSM
        ));
        MLog.debug("MilkUIFeature", "updateFeatureByCountry", supportedFeatures.toString());
    }

    /**
     * getQuality returns the stored bitrate number, for example 320000 for HIGH; codec is stored,
     * but nothing here reads it.
     */
    public enum AudioQualityFeature {
        LOW(64000, "aac"),
        DEFAULT(192000, "mp3"),
        HIGH(320000, "mp3");

        private int bitrate;
        private String codec;

        AudioQualityFeature() {

        }

        AudioQualityFeature(int bitrate, String codec) {
            this.bitrate = bitrate;
            this.codec = codec;
        }

        public int getQuality() {
            return bitrate;
        }
    }
}
