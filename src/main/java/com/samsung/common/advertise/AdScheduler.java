/*
 * Decides, song by song, whether the radio plays music or an ad, using two AdPolicy objects parsed
 * from one pattern string: index 0 for normal play and index 1 for dormancy. A single shared
 * instance starts from a built-in pattern. loadPattern later replaces that pattern with the
 * server's interval, and setDormancyMode switches which policy is current. getNextPlayType
 * advances the current policy and records the result. shouldPlayVideoAd combines that result with
 * the last video time saved by setVideoPlayTime and the server's video interval.
 */
package com.samsung.common.advertise;

import android.content.Intent;

import com.samsung.common.model.StoreData;
import com.samsung.common.preferences.Pref;
import com.samsung.common.provider.dao.SubscriptionDAO;
import com.samsung.common.service.net.transport.RadioTransport;
import com.samsung.common.service.playback.PlaybackService;
import com.samsung.common.util.MLog;
import com.samsung.radio.MilkApplication;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class AdScheduler {
    private List<AdPolicy> policies      = new ArrayList<>();
    private AdPolicy       currentPolicy = null;
    private AdPlayType     playType      = AdPlayType.SONG;
    private boolean        dormancyMode  = false;

    /**
     * Video ad interval in minutes, as a string from the store data; null or unparsable values
     * fall back to 60 minutes.
     */
    public String videoAdInterval = null;
    private boolean subscribed;

    /**
     * Holder class: the instance is created when getInstance first touches it, and class
     * initialization makes that happen once.
     */
    private static class Singleton {
        private static final AdScheduler instance = new AdScheduler();
    }

    public void reset() {
        subscribed = false;
        currentPolicy = null;
        dormancyMode = false;
        // dormancyMode is cleared first, so parsePattern selects policy 0; the default pattern
        // splits into two parts, so two policies are always built.
        parsePattern("6-AD-6-AI&2-AI");
        currentPolicy = policies.get(0);
    }

    private AdScheduler() {
        reset();
    }

    public static AdScheduler getInstance() {
        return Singleton.instance;
    }


    public void loadPattern() {
        MLog.debug("Advert.AdScheduler", "loadPattern", "policy : " + currentPolicy + " policList size :" + policies.size());
        // Asynchronous: until onNext arrives the previous policies stay in use, and on error they
        // are kept unchanged.
        RadioTransport.Proxy.getInstance().storeData(0, null).subscribe(new Observer<StoreData>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                MLog.error("Advert.AdScheduler", "onError", "error : " + e.getMessage());
            }

            @Override
            public void onNext(StoreData storeData) {
                handleStoreData(storeData);
            }

            public void handleStoreData(StoreData storeData) {
                MLog.info("Advert.AdScheduler", "onNext", "adInterval : " + storeData.getAdInterval());
                parsePattern(storeData.getAdInterval());
                videoAdInterval = storeData.getVideoAdIntervalTime();
            }
        });
    }


    public boolean setDormancyMode(boolean bDormancyOn) {
        // Runs only when leaving dormancy (true to false). It posts the image popup, resets the
        // dormancy policy's index and tells PlaybackService to reset dormancy.
        if (dormancyMode != bDormancyOn) {
            if (dormancyMode) {
                AdBroadCastReceiver.postAdPopupImage();
                currentPolicy.resetIndex();

                Intent intent = new Intent(MilkApplication.getContext(), PlaybackService.class);
                intent.setAction("com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_RESET_DORMANCY");
                MilkApplication.getContext().startService(intent);

                MLog.debug("Advert.AdScheduler", "setDormancyMode", "policy : postAdPopupImage");
            }
        }

        if (bDormancyOn) {
            currentPolicy = policies.get(1);
            currentPolicy.resetIndex();

            // Returns early without storing the new mode, so dormancyMode keeps its old value
            // while currentPolicy already points at policy 1.
            if (currentPolicy.isPlaySleepMode()) {
                MLog.debug("Advert.AdScheduler", "setDormancyMode", "player sleep mode");
                return true;
            }
        } else {
            // Switching back to policy 0 does not reset its index, so normal play continues where
            // it stopped.
            currentPolicy = policies.get(0);
        }

        MLog.debug("Advert.AdScheduler", "setDormancyMode", "" + bDormancyOn);
        dormancyMode = bDormancyOn;
        return false;
    }

    public boolean isDormancyMode() {
        return dormancyMode;
    }

    public AdPlayType getNextPlayType(boolean audioAdYn, boolean imageAdYn, boolean isAdEnabled) {
        MLog.debug("Advert.AdScheduler", "getNextPlayType", "policy : " + currentPolicy + " audioAdYn :" + audioAdYn + " imageAdYn :" + imageAdYn);

        // With ads disabled the policy is not advanced and playType is left unchanged.
        if (!isAdEnabled) {
            return AdPlayType.SONG;
        }
        AdPlayType ret = currentPolicy.nextPlayType();

        // Outside dormancy, an active subscription or audioAdYn false forces SONG, though the
        // policy has already advanced. In dormancy the policy's type is returned as is.
        if (!dormancyMode) {
            if (SubscriptionDAO.getInstance().hasActiveSubscription() || !audioAdYn) {
                ret = AdPlayType.SONG;
            }
        }

        MLog.debug("Advert.AdScheduler", "getNextPlayType", "returned AdPlayType : " + ret.toString());
        playType = ret;
        return ret;
    }

    public void setSubscribed(boolean bSubscribe) {
        MLog.debug("Advert.AdScheduler", "subscribe", "bSubscribe : " + bSubscribe);
        subscribed = bSubscribe;
    }

    /**
     * @return true if there is no active subscription, the video ad interval has passed
     *         and the current play type is SONG
     */
    public boolean shouldPlayVideoAd() {

        boolean should = false;
        if (SubscriptionDAO.getInstance().hasActiveSubscription()) {
            MLog.debug("Advert.AdScheduler", "shouldPlayVideoAd", "has active subscription");
        } else {
            // A missing time reads as 0, so the elapsed time is huge and the first video ad is due
            // at once. Example: interval "30" gives 1,800,000 ms, and a video shown 600,000 ms ago
            // is within it, so no video ad.
            long shownTime = Pref.getLong("com.samsung.radio.ad.video.playtime", 0);
            if (System.currentTimeMillis() - shownTime < getVideoAdIntervalMillis()) {
                MLog.debug("Advert.AdScheduler", "shouldPlayVideoAd", "It's not video ad show time");
            } else if (playType != AdPlayType.SONG) {
                MLog.debug("Advert.AdScheduler", "shouldPlayVideoAd", "current play type :" + playType);
            } else {
                MLog.debug("Advert.AdScheduler", "shouldPlayVideoAd", "true");
                should = true;
            }
        }
        return should;
    }

    private long getVideoAdIntervalMillis() {
        long ret = 1000 * 60 * 60; // 60 minutes
        if (videoAdInterval != null && !videoAdInterval.isEmpty()) {
            try {
                // Parsed minutes are multiplied in int before widening to long, so values above
                // 35791 wrap; non-numeric strings keep the 60 minute default.
                ret = Integer.parseInt(videoAdInterval) * 60 * 1000;
            } catch (NumberFormatException e) {
            }
        }
        return ret;
    }


    public void setVideoPlayTime(long milliSec) {
        Pref.putLong("com.samsung.radio.ad.video.playtime", milliSec);
    }

    public synchronized void parsePattern(String pattern) {
        String[] patterns = pattern.split("&");
        // Patterns that do not split into exactly two parts on & are ignored, and the previous
        // policies are kept. Example: "6-AD-6-AI&2-AI" gives "6-AD-6-AI" for normal play and
        // "2-AI" for dormancy.
        if (patterns == null || patterns.length != 2) {
            return;
        }
        policies.clear();
        policies.add(new AdPolicy(patterns[0], 0));
        policies.add(new AdPolicy(patterns[1], 1));

        // The current policy is reselected so that it matches the dormancy mode and uses the newly
        // built objects.
        if (dormancyMode) {
            currentPolicy = policies.get(1);
        } else {
            currentPolicy = policies.get(0);
        }

        for (AdPolicy policy : policies) {
            MLog.debug("Advert.AdScheduler", "parsePatten", policy.toString());
        }
    }
}
