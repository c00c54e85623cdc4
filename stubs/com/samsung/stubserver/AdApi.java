// Stand-in ad servers (brilavik/dorretec clients) and PPMT card server: ad replies built from a small ad list, card contents from a small card list, registration and feedback accepted (feedback kept by message).
package com.samsung.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.samsung.stubserver.Api.o;

public class AdApi {
    private final Api api;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** id, advertiser title, landing page. */
    static final String[][] ADS = {
            {"ad01", "Stub Coffee: two for one", "coffee"},
            {"ad02", "Stub Shoes: new season", "shoes"},
            {"ad03", "Stub Travel: weekend trips", "travel"}};

    /** The paths UrlManager asks under its host; also answered under /ad/. */
    static final List<String> AD_PATHS = java.util.Arrays.asList(
            "/banner", "/image_banner", "/ssp", "/interstitial", "/movie", "/end", "/init_info", "/pkg_target");

    final List<String> impressions = new ArrayList<String>();
    final List<String> clicks = new ArrayList<String>();
    final List<String> ppmtReceived = new ArrayList<String>();
    /** Feedback events (fbid codes) the push card SDK sent, by message id. */
    final Map<String, List<Integer>> ppmtFeedback = new LinkedHashMap<String, List<Integer>>();

    /** Push card contents (txt/text.txt of the card zip) by card id: a popup card and a notification card; {base} is this server. */
    static final String[][] PPMT_CARDS = {
            {"popup1", "{\"en_US\":{\"pop\":{\"body\":\"New stations every week. Turn the dial!\","
                    + "\"btn1\":{\"text\":\"Open\",\"action\":[{\"type\":\"url\",\"url\":\"{base}/static/stations.html\"}]}}}}"},
            {"noti1", "{\"en_US\":{\"ticker\":\"Fresh songs on the dial\",\"contentTitle\":\"Fresh Finds\","
                    + "\"contentText\":\"The newest songs of every genre.\",\"action\":[{\"type\":\"url\",\"url\":\"{base}/static/fresh.html\"}]}}"}};
    private int rotation = 0;

    AdApi(Api api) {
        this.api = api;
    }

    boolean isAudioAd(String id) {
        for (String[] ad : ADS) {
            if (ad[0].equals(id)) {
                return true;
            }
        }
        return false;
    }

    private String[] nextAd() {
        String[] ad = ADS[rotation % ADS.length];
        rotation++;
        return ad;
    }

    JsonArray adInfoList(StubServer.Request req) {
        JsonArray list = new JsonArray();
        for (String[] ad : ADS) {
            list.add(o("bgImgUrl", api.image(req, ad[0]), "webLinkUrl", api.base(req) + "/ad/landing/" + ad[2],
                    "impsUrl", api.base(req) + "/ad/imp?ad=" + ad[0]));
        }
        return list;
    }

    /** An interruption ("1") or audio ad ("2") as a station track. */
    JsonArray audioAds(StubServer.Request req, String stationId, String audioType) {
        String[] ad = nextAd();
        JsonObject track = o("trackId", ad[0], "trackTitle", ad[1], "audioType", audioType, "stationId", stationId,
                "audioUrl", api.base(req) + "/audio/" + ad[0] + ".mp3?bitrate=128",
                "audioExpiredTime", Api.gmt(new java.util.Date(System.currentTimeMillis() + 3600000L)),
                "length", String.valueOf(Catalogue.TRACK_MILLIS), "bitrate", "128", "codec", "mp3", "skippable", "0",
                "albumArtUrl", api.image(req, ad[0]), "artistList", new JsonArray(), "artistNames", "Ad", "sequence", "0");
        JsonArray list = new JsonArray();
        list.add(track);
        return list;
    }

    private JsonObject bannerAd(StubServer.Request req, String[] ad) {
        String base = api.base(req);
        return o("cmp_no", "c" + ad[0], "ad_group_no", "g1", "ad_no", ad[0], "img_path", api.image(req, ad[0]),
                "img_name", ad[0] + ".png", "click_option", "1", "click_action_type", "1",
                "landing_url", base + "/ad/landing/" + ad[2], "bg_color", "#FFFFFF", "width", "320", "height", "50",
                "end_datetime", "20991231235959", "impression_api", base + "/ad/imp?ad=" + ad[0],
                "click_api", base + "/ad/click?ad=" + ad[0], "click_tracking_api", base + "/ad/click?track=1&ad=" + ad[0], "html", "");
    }

    StubServer.Response route(StubServer.Request req, String path) {
        String base = api.base(req);
        if (!path.startsWith("/ad/") && AD_PATHS.contains(path)) {
            path = "/ad" + path;
        }
        if (path.equals("/ad/init_info")) {
            return json(o("init_info", o("version", "1", "pkg_target_use", "N", "pkg_target_info_ver", "1",
                    "pkg_target_period", "24", "conf_period", "24", "ab_interval", "0")));
        }
        if (path.equals("/ad/pkg_target")) {
            JsonArray ads = new JsonArray();
            for (String[] ad : ADS) {
                ads.add(o("ad_group_no", "g1", "pkg_target", "N", "pkg_target_list", "", "pkg_filter", "N", "pkg_filter_list", ""));
            }
            JsonArray sections = new JsonArray();
            sections.add(o("publisher_no", "1", "media_no", "1", "section_no", "1", "ad_count", String.valueOf(ads.size()), "ad", ads));
            return json(o("pkginfo", o("version", "1", "error_code", "0", "section_count", "1", "section", sections)));
        }
        if (path.equals("/ad/banner") || path.equals("/ad/image_banner") || path.equals("/ad/end")) {
            JsonArray list = new JsonArray();
            int count = path.equals("/ad/end") ? 1 : ADS.length;
            for (int i = 0; i < count; i++) {
                list.add(bannerAd(req, nextAd()));
            }
            return json(o("adsinfo", o("version", "1", "error_code", "0", "rotatetime", "30", "request_id", "r" + System.currentTimeMillis(),
                    "ad_type", "1", "use_ssp", "N", "product_type", "1", "product_attr", "1", "product", "banner",
                    "ad_count", String.valueOf(list.size()), "ad", list)));
        }
        if (path.equals("/ad/ssp") || path.equals("/ad/interstitial")) {
            String[] ad = nextAd();
            return json(o("version", "1", "error_code", "0", "ad_pd_attr", "1", "code_type", "IMG", "img_path", api.image(req, ad[0]),
                    "landing_url", base + "/ad/landing/" + ad[2], "width", "320", "height", "50",
                    "ssp_imp", base + "/ad/imp?ssp=1&ad=" + ad[0], "dsp_imp", base + "/ad/imp?dsp=1&ad=" + ad[0],
                    "ssp_click", base + "/ad/click?ssp=1&ad=" + ad[0], "dsp_click", base + "/ad/click?dsp=1&ad=" + ad[0],
                    "html", "", "adm", "", "bg_color", "#FFFFFF"));
        }
        if (path.equals("/ad/movie")) {
            String[] ad = nextAd();
            JsonArray tracking = new JsonArray();
            for (String event : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
                tracking.add(o("event", event, "event_traking", base + "/ad/imp?event=" + event + "&ad=" + ad[0], "offset", ""));
            }
            JsonObject linear = o("skipoffset", "00:00:05", "duration", "00:00:30",
                    "trackingevents", o("tracking", tracking),
                    "videoclicks", o("clickthrough", base + "/ad/landing/" + ad[2], "clicktracking", base + "/ad/click?ad=" + ad[0], "offset", ""),
                    "mediafiles", o("mediafile", o("delivery", "progressive", "type", "audio/mpeg", "width", "640", "height", "360",
                            "bitrate", "128", "mediafile_src", base + "/audio/" + ad[0] + ".mp3?bitrate=128")));
            JsonArray ads = new JsonArray();
            ads.add(o("id", ad[0], "sequence", "1", "inline", o("adsystem", o("version", "1"), "adtitle", ad[1],
                    "extensions", o("requestid", "r" + System.currentTimeMillis()), "error", base + "/ad/imp?error=1",
                    "impression", base + "/ad/imp?ad=" + ad[0],
                    "creatives", o("creative", o("id", "cr" + ad[0], "sequence", "1", "linear", linear)))));
            return json(o("vast", o("version", "3.0", "ad", ads)));
        }
        if (path.equals("/ad/imp") || path.equals("/ad/click")) {
            (path.equals("/ad/click") ? clicks : impressions).add(req.rawQuery);
            return json(o("version", "1", "error_code", "0"));
        }
        if (path.startsWith("/ad/landing/")) {
            StubServer.Response page = StubServer.Response.text(200, "<html><body><h1>" + path.substring(12) + "</h1></body></html>");
            page.contentType = "text/html; charset=utf-8";
            return page;
        }
        if (path.startsWith("/ppmt/card/") && path.endsWith(".zip")) {
            return ppmtCard(base, path.substring("/ppmt/card/".length(), path.length() - 4));
        }
        if (path.startsWith("/v2/app/")) {
            return ppmt(req, path.substring("/v2/app".length()));
        }
        return null;
    }

    /** PPMT: tracking, data upload and pid change are POSTed and accepted; feedback is accepted; marketing status says not cancelled. */
    private StubServer.Response ppmt(StubServer.Request req, String path) {
        if (path.startsWith("/marketing/status/")) {
            return json(o("status", 200));
        }
        if (path.equals("/tracking") || path.equals("/data") || path.equals("/pidchange") || path.startsWith("/feedback/")) {
            ppmtReceived.add(path);
            if (path.startsWith("/feedback/")) {
                JsonElement body = Api.parse(req.bodyText());
                List<Integer> events = ppmtFeedback.get(path.substring("/feedback/".length()));
                if (events == null) {
                    events = new ArrayList<Integer>();
                    ppmtFeedback.put(path.substring("/feedback/".length()), events);
                }
                JsonObject info = body.isJsonObject() && body.getAsJsonObject().has("info") ? body.getAsJsonObject().getAsJsonObject("info") : new JsonObject();
                for (JsonElement fbid : Api.arr(info, "fbid")) {
                    events.add(fbid.getAsInt());
                }
            }
            return json(new JsonObject());
        }
        return null;
    }

    /** A push card's contents as the card CDN serves them: a zip holding txt/text.txt. */
    private StubServer.Response ppmtCard(String base, String cardId) {
        for (String[] card : PPMT_CARDS) {
            if (card[0].equals(cardId)) {
                try {
                    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                    java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
                    zip.putNextEntry(new java.util.zip.ZipEntry("txt/text.txt"));
                    zip.write(card[1].replace("{base}", base).getBytes("UTF-8"));
                    zip.closeEntry();
                    zip.close();
                    return StubServer.Response.bytes("application/zip", bytes.toByteArray());
                } catch (java.io.IOException e) {
                    return StubServer.Response.text(500, "zip failed: " + e);
                }
            }
        }
        return StubServer.Response.text(404, "no such card");
    }

    private StubServer.Response json(JsonObject object) {
        return StubServer.Response.json(gson.toJson(object));
    }
}
