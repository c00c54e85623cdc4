// Stand-in server endpoints: routing, the per-server state, JSON building, and the Init/Radio/Download transports' replies.
package com.samsung.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Api {
    final StubServer server;
    final Catalogue cat = new Catalogue();
    public final StoreApi store;
    final AdApi ads;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    final Map<String, Integer> extraPlays = new HashMap<String, Integer>();
    final List<JsonObject> radioHistory = new ArrayList<JsonObject>();
    final List<JsonObject> modHistory = new ArrayList<JsonObject>();
    final Set<String> favStations = new LinkedHashSet<String>();
    final Map<String, Set<String>> bannedSongs = new HashMap<String, Set<String>>();
    final Map<String, MyStation> myStations = new LinkedHashMap<String, MyStation>();
    final Map<String, String> settings = new LinkedHashMap<String, String>();
    final Map<String, String> pushInfo = new LinkedHashMap<String, String>();
    String userId = null;
    /** The accounts that have signed in (on this phone). */
    final Set<String> accounts = new LinkedHashSet<String>();
    int nextId = 1;

    static class MyStation {
        String id, title, description, genreId, stationType, providerType = "1";
        final List<String[]> seeds = new ArrayList<String[]>();
        String lastUpdated;
    }

    Api(StubServer server) {
        this.server = server;
        this.store = new StoreApi(this);
        this.ads = new AdApi(this);
        settings.put("genreList", "g01@g02");
        settings.put("explicit", "0");
        settings.put("myLocation", "0");
        settings.put("pushNotification", "1");
        settings.put("autoRotateYn", "N");
    }

    synchronized StubServer.Response handle(StubServer.Request req) {
        String path = req.path.replaceAll("/{2,}", "/");
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        StubServer.Response media = mediaRoute(req, path);
        if (media != null) {
            return media;
        }
        StubServer.Response page = store.productPage(req, path);
        if (page == null) {
            page = store.downloadFile(req, path);
        }
        if (page != null) {
            return page;
        }
        JsonObject reply = route(req, path);
        if (reply == null) {
            reply = store.route(req, path);
        }
        if (reply == null) {
            StubServer.Response other = ads.route(req, path);
            if (other != null) {
                return other;
            }
            return StubServer.Response.text(404, "no such endpoint: " + req.method + " " + path);
        }
        if (!reply.has("resultCode")) {
            reply.addProperty("resultCode", 0);
        }
        if (!reply.has("resultMsg")) {
            reply.addProperty("resultMsg", reply.get("resultCode").getAsInt() == 0 ? "success" : "fail");
        }
        if (!reply.has("id")) {
            reply.addProperty("id", req.q("id", ""));
        }
        return StubServer.Response.json(gson.toJson(reply));
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonObject o(Object... keyValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            object.add((String) keyValues[i], el(keyValues[i + 1]));
        }
        return object;
    }

    static JsonElement el(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Iterable) {
            JsonArray array = new JsonArray();
            for (Object item : (Iterable<?>) value) {
                array.add(el(item));
            }
            return array;
        }
        return new JsonPrimitive(String.valueOf(value));
    }

    static JsonObject error(int code, String message) {
        return o("resultCode", code, "resultMsg", message);
    }

    static JsonElement parse(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (Exception e) {
            return JsonNull.INSTANCE;
        }
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    static JsonArray arr(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    /** Every value of the given key anywhere in a JSON tree, in document order. */
    static List<String> collect(JsonElement element, String key, List<String> into) {
        if (element == null) {
            return into;
        }
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (entry.getKey().equals(key) && entry.getValue().isJsonPrimitive()) {
                    into.add(entry.getValue().getAsString());
                } else {
                    collect(entry.getValue(), key, into);
                }
            }
        } else if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                collect(item, key, into);
            }
        }
        return into;
    }

    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        if (from >= list.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static String moreYn(int total, int page, int size) {
        return Math.max(page, 1) * size < total ? "Y" : "N";
    }

    static String gmtNow() {
        return gmt(new Date());
    }

    static String gmt(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    static String today() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    String host(StubServer.Request req) {
        String host = req.header("host");
        return host != null && host.contains(":") ? host : "127.0.0.1:" + server.getPort();
    }

    String base(StubServer.Request req) {
        return "http://" + host(req);
    }

    String image(StubServer.Request req, String id) {
        return base(req) + "/img/" + id + ".png";
    }

    synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    void countPlay(String trackId) {
        if (trackId != null && cat.tracks.containsKey(trackId)) {
            Integer count = extraPlays.get(trackId);
            extraPlays.put(trackId, count == null ? 1 : count + 1);
        }
    }

    // ---------------------------------------------------------------- catalogue JSON

    JsonObject artistJson(StubServer.Request req, Catalogue.Artist a) {
        return o("artistId", a.id, "artistName", a.name, "imageUrl", image(req, a.id), "seedUsable", "1");
    }

    JsonArray artistList(StubServer.Request req, Catalogue.Track t) {
        JsonArray list = new JsonArray();
        list.add(artistJson(req, cat.artistOf(t)));
        return list;
    }

    JsonObject simpleTrack(StubServer.Request req, Catalogue.Track t) {
        Catalogue.Album album = cat.albumOf(t);
        return o("trackId", t.id, "trackTitle", t.title, "albumId", album.id, "albumTitle", album.title,
                "albumArtUrl", image(req, album.id), "artistList", artistList(req, t),
                "artistNames", cat.artistOf(t).name, "explicit", t.explicit, "diskNo", 1, "trackNo", t.trackNo,
                "titleYn", t.trackNo == 1 ? "Y" : "N", "rankingChg", 0, "rankingBadge", "",
                "celebYn", "N", "audioType", "0", "serviceStat", "P");
    }

    JsonArray simpleTracks(StubServer.Request req, List<Catalogue.Track> tracks) {
        JsonArray list = new JsonArray();
        for (Catalogue.Track t : tracks) {
            list.add(simpleTrack(req, t));
        }
        return list;
    }

    String audioUrl(StubServer.Request req, Catalogue.Track t, String codec, String bitrate, int millis) {
        boolean aac = codec != null && codec.toLowerCase(Locale.ROOT).contains("aac");
        return base(req) + "/audio/" + t.id + (aac ? ".aac" : ".mp3") + "?bitrate=" + (bitrate == null ? "192" : bitrate)
                + (millis == Catalogue.TRACK_MILLIS ? "" : "&millis=" + millis);
    }

    /** How long a song lasts on that station (its own length on a station that plays longer songs, else TRACK_MILLIS). */
    int songMillis(String stationId) {
        Catalogue.Station s = stationId == null ? null : cat.stations.get(stationId);
        return s == null ? Catalogue.TRACK_MILLIS : s.songMillis;
    }

    /** A play counts for settlement (and for the ad pattern) after this many seconds: "sTime:" in settlementExt. */
    static final String SETTLEMENT = "stub|sTime:60";

    /** A playable Track: the SimpleTrack fields plus what the player and buffers read. */
    JsonObject playTrack(StubServer.Request req, Catalogue.Track t, String stationId, String sequence, String codec, String bitrate, boolean preview) {
        JsonObject track = simpleTrack(req, t);
        String kbps = bitrate == null || bitrate.isEmpty() ? (codec != null && codec.contains("aac") ? "64" : "192") : bitrate;
        track.addProperty("audioUrl", audioUrl(req, t, codec, kbps, songMillis(stationId)));
        track.addProperty("audioExpiredTime", gmt(new Date(System.currentTimeMillis() + 24L * 3600 * 1000)));
        track.addProperty("stationId", stationId);
        track.addProperty("sequence", sequence);
        track.addProperty("skippable", "1");
        track.addProperty("length", String.valueOf(songMillis(stationId)));
        track.addProperty("bitrate", kbps);
        track.addProperty("codec", codec != null && codec.contains("aac") ? "aac" : "mp3");
        track.addProperty("providerType", "1");
        track.addProperty("premiumOnlyYn", "0");
        track.addProperty("songPurchasable", "1");
        track.addProperty("individualOnly", "0");
        track.addProperty("previewSongOnly", preview ? "1" : "0");
        track.addProperty("seedUsable", "1");
        track.addProperty("settlementExt", SETTLEMENT);
        track.addProperty("cpEventId", "");
        track.addProperty("favoriteYn", store.isFavorite("1", t.id) ? "Y" : "N");
        track.addProperty("lyricsUrl", base(req) + "/lyric/" + t.id);
        track.addProperty("synclyricsUrl", base(req) + "/lyric/" + t.id + "?sync=1");
        return track;
    }

    JsonObject stationJson(StubServer.Request req, String stationId, boolean withTrack) {
        Catalogue.Station s = cat.stations.get(stationId);
        JsonObject station;
        List<Catalogue.Track> tracks;
        if (s != null) {
            station = o("stationId", s.id, "stationTitle", s.title, "stationType", "01",
                    "genre", cat.genres.get(s.genreId).name, "genreId", s.genreId, "stationNumber", s.number,
                    "description", s.description, "lastUpdated", gmtNow(), "hiddenYn", "0", "audioAdYn", s.audioAd ? "1" : "0",
                    "videoAdYn", s.videoAd ? "1" : "0", "imageAdYn", "0", "tag", s.tags, "seedList", new JsonArray());
            tracks = cat.stationTracks(s.id);
        } else {
            MyStation m = myStations.get(stationId);
            if (m == null) {
                return null;
            }
            JsonArray seeds = new JsonArray();
            for (String[] seed : m.seeds) {
                seeds.add(o("seedId", seed[1], "seedName", seed[2], "seedType", seed[0], "imageUrl", image(req, seed[1])));
            }
            station = o("stationId", m.id, "stationTitle", m.title, "stationType", m.stationType,
                    "genre", cat.genres.get(m.genreId).name, "genreId", m.genreId, "stationNumber", 0,
                    "description", m.description, "lastUpdated", m.lastUpdated, "hiddenYn", "0", "audioAdYn", "0",
                    "videoAdYn", "0", "imageAdYn", "0", "tag", "", "seedList", seeds);
            tracks = myStationTracks(m);
        }
        if (withTrack && !tracks.isEmpty()) {
            station.add("trackInfo", playTrack(req, tracks.get(0), stationId, "1", null, null, false));
        }
        return station;
    }

    List<Catalogue.Track> myStationTracks(MyStation m) {
        LinkedHashSet<Catalogue.Track> tracks = new LinkedHashSet<Catalogue.Track>();
        for (String[] seed : m.seeds) {
            if ("02".equals(seed[0]) && cat.tracks.containsKey(seed[1])) {
                tracks.add(cat.tracks.get(seed[1]));
            } else if (cat.artists.containsKey(seed[1])) {
                tracks.addAll(cat.tracksOfArtist(seed[1]));
            }
        }
        tracks.addAll(cat.tracksOfGenre(m.genreId));
        return new ArrayList<Catalogue.Track>(tracks);
    }

    List<Catalogue.Track> stationPlaylist(String stationId) {
        List<Catalogue.Track> tracks = myStations.containsKey(stationId)
                ? myStationTracks(myStations.get(stationId)) : cat.stationTracks(stationId);
        Set<String> banned = bannedSongs.get(stationId);
        if (banned != null) {
            for (Iterator<Catalogue.Track> it = tracks.iterator(); it.hasNext(); ) {
                if (banned.contains(it.next().id)) {
                    it.remove();
                }
            }
        }
        return tracks;
    }

    // ---------------------------------------------------------------- media (audio, images, lyrics)

    private static final Pattern AUDIO = Pattern.compile("/audio/([\\w-]+)\\.(mp3|aac)");
    private static final Pattern IMG = Pattern.compile("/img/([\\w-]+)\\.png");
    private static final Pattern LYRIC = Pattern.compile("/lyric/([\\w-]+)");
    private static final Pattern PREFETCH = Pattern.compile("/prefetch/([\\w-]+)\\.zip");
    private static final Pattern VIDEO = Pattern.compile("/video/([\\w-]+)");

    private StubServer.Response mediaRoute(StubServer.Request req, String path) {
        Matcher m = AUDIO.matcher(path);
        if (m.matches()) {
            String id = m.group(1);
            if (!cat.tracks.containsKey(id) && !ads.isAudioAd(id)) {
                return StubServer.Response.text(404, "no such track");
            }
            int millis = req.qInt("millis", Catalogue.TRACK_MILLIS);
            byte[] data = "aac".equals(m.group(2)) ? Media.adts(millis, req.qInt("bitrate", 64) > 1000 ? req.qInt("bitrate", 64) / 1000 : req.qInt("bitrate", 64))
                    : Media.mp3(millis, req.qInt("bitrate", 192) > 1000 ? req.qInt("bitrate", 192) / 1000 : req.qInt("bitrate", 192));
            return ranged(req, "aac".equals(m.group(2)) ? "audio/aac" : "audio/mpeg", data);
        }
        m = VIDEO.matcher(path);
        if (m.matches()) {
            if (!cat.musicVideos.containsKey(m.group(1))) {
                return StubServer.Response.text(404, "no such video");
            }
            return ranged(req, "audio/mpeg", Media.mp3(Catalogue.TRACK_MILLIS, 128));
        }
        if (path.startsWith("/static/") || path.startsWith("/notice/") || path.equals("/genreEditor")) {
            String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
            StubServer.Response page = StubServer.Response.text(200, "<html><body><h1>" + name + "</h1><p>Stub server page.</p></body></html>");
            page.contentType = "text/html; charset=utf-8";
            return page;
        }
        m = PREFETCH.matcher(path);
        if (m.matches()) {
            if (!cat.genres.containsKey(m.group(1))) {
                return StubServer.Response.text(404, "no such genre");
            }
            return ranged(req, "application/zip", prefetchZip(m.group(1)));
        }
        if (path.equals("/stub/stubUpdateCheck.as")) {
            return updateCheck(req);
        }
        m = IMG.matcher(path);
        if (m.matches()) {
            return StubServer.Response.bytes("image/png", Media.png(m.group(1)));
        }
        m = LYRIC.matcher(path);
        if (m.matches()) {
            Catalogue.Track t = cat.tracks.get(m.group(1));
            if (t == null) {
                return StubServer.Response.json(gson.toJson(error(4200, "unknown track")));
            }
            JsonObject reply = o("resultCode", 0, "resultMsg", "success", "id", t.id,
                    "totalTime", String.valueOf(Catalogue.TRACK_MILLIS), "trackId", t.id,
                    "lyrics", Media.lyricsBase64(t.lyrics, req.q("sync") != null));
            return StubServer.Response.json(gson.toJson(reply));
        }
        return null;
    }

    /** The push card feedback events (fbid codes) received for a message, in order. */
    public synchronized List<Integer> ppmtFeedback(String mid) {
        List<Integer> events = ads.ppmtFeedback.get(mid);
        return events == null ? new ArrayList<Integer>() : new ArrayList<Integer>(events);
    }

    /** The app's latest version on the market; a run sets it with setLatestVersion. */
    int latestVersionCode = 1;
    String latestVersionName = "1.0.0";

    public synchronized void setLatestVersion(int versionCode, String versionName) {
        latestVersionCode = versionCode;
        latestVersionName = versionName;
    }

    /** Market update check: resultCode 1 when the latest version is newer than the versionCode asked about, else 0. */
    StubServer.Response updateCheck(StubServer.Request req) {
        boolean newer = "com.samsung.radio".equals(req.q("appId")) && latestVersionCode > req.qInt("versionCode", Integer.MAX_VALUE);
        StubServer.Response reply = StubServer.Response.text(200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><resultCode>" + (newer ? 1 : 0) + "</resultCode>"
                + "<resultMsg>" + (newer ? "update available" : "no update") + "</resultMsg>"
                + "<versionCode>" + latestVersionCode + "</versionCode><versionName>" + latestVersionName + "</versionName></result>");
        reply.contentType = "text/xml; charset=utf-8";
        return reply;
    }

    /** Prefetch chunk of a genre: genre/station/track.aac (the first half of the first song at the lowest quality; the rest streams) and genre/station/track.jpg. */
    byte[] prefetchZip(String genreId) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try {
            java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
            for (Catalogue.Station s : cat.stations.values()) {
                if (!s.genreId.equals(genreId)) {
                    continue;
                }
                Catalogue.Track first = stationPlaylist(s.id).get(0);
                zip.putNextEntry(new java.util.zip.ZipEntry(genreId + "/" + s.id + "/" + first.id + ".aac"));
                zip.write(Media.adts(s.songMillis / 2, 64));
                zip.closeEntry();
                zip.putNextEntry(new java.util.zip.ZipEntry(genreId + "/" + s.id + "/" + first.id + ".jpg"));
                zip.write(Media.jpg(first.albumId));
                zip.closeEntry();
            }
            zip.close();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** Serves bytes honouring a "Range: bytes=a-b" or "bytes=a-" header with 206 and Content-Range. */
    static StubServer.Response ranged(StubServer.Request req, String type, byte[] data) {
        String range = req.header("range");
        StubServer.Response response = StubServer.Response.bytes(type, data);
        response.headers.put("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            try {
                int from = ends[0].isEmpty() ? data.length - Integer.parseInt(ends[1]) : Integer.parseInt(ends[0]);
                int to = ends[0].isEmpty() || ends.length < 2 || ends[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(ends[1]), data.length - 1);
                if (from < 0 || from >= data.length || to < from) {
                    StubServer.Response bad = StubServer.Response.text(416, "range not satisfiable");
                    bad.headers.put("Content-Range", "bytes */" + data.length);
                    return bad;
                }
                byte[] part = new byte[to - from + 1];
                System.arraycopy(data, from, part, 0, part.length);
                response.body = part;
                response.status = 206;
                response.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            } catch (NumberFormatException e) {
                return StubServer.Response.text(400, "bad range");
            }
        }
        return response;
    }

    // ---------------------------------------------------------------- Init and Radio transports

    private JsonObject route(StubServer.Request req, String path) {
        String host = host(req);
        if (path.equals("/basic/checkCountry") || path.equals("/basic/startClient")) {
            JsonObject reply = o("countryCode", Catalogue.COUNTRY, "http_proxy_server", host, "mod_http_server", host, "http_ext_server", host);
            if (path.equals("/basic/startClient")) {
                reply.addProperty("shopId", "1");
                reply.addProperty("curTime", gmtNow());
                reply.addProperty("timeZone", "GMT");
                reply.addProperty("prefetchUpdateDate", today());
                reply.addProperty("shopAgeLimit", 19);
                reply.addProperty("channelId", "1");
                reply.addProperty("connectedGeoCountry", Catalogue.COUNTRY);
                reply.addProperty("clearCacheDate", "");
            }
            return reply;
        }
        if (path.equals("/basic/time")) {
            return o("curTime", gmtNow());
        }
        if (path.equals("/basic/storeData")) {
            return storeData(req);
        }
        if (path.equals("/account/method/deviceRegister") || path.equals("/account/method/signIn")) {
            boolean newUser = false;
            if (path.endsWith("signIn")) {
                String account = accountOf(req.q("accessToken", ""));
                if (account == null) {
                    return error(3101, "invalid access token");
                }
                userId = account;
                newUser = accounts.add(account) && !store.holdsData();
            } else {
                userId = null; // a device registration signs the phone in as a device, whoever signed in before
            }
            return userInfo(newUser);
        }
        if (path.equals("/account/method/updateUserInfo")) {
            for (JsonElement info : arr(parse(req.bodyText()).isJsonObject() ? parse(req.bodyText()).getAsJsonObject() : null, "pushInfo")) {
                pushInfo.put(str(info.getAsJsonObject(), "pushType"), str(info.getAsJsonObject(), "pushToken"));
            }
            return o();
        }
        if (path.equals("/account/checkSubscriptionUser")) {
            return o("subscriptionUser", subscriptionUser(), "downloadableUser", store.downloadable() ? "1" : "0", "orderId", "");
        }
        if (path.equals("/setting/loadSettings")) {
            return o("genreList", Catalogue.split(settings.get("genreList")), "explicit", settings.get("explicit"),
                    "myLocation", settings.get("myLocation"), "pushNotification", settings.get("pushNotification"),
                    "autoRotateYn", settings.get("autoRotateYn"));
        }
        if (path.equals("/setting/method/saveSettings")) {
            for (String key : new String[]{"genreList", "explicit", "myLocation", "pushNotification", "autoRotateYn"}) {
                if (req.q(key) != null) {
                    settings.put(key, req.q(key));
                }
            }
            return o();
        }
        if (path.equals("/basic/menuNotices")) {
            JsonArray list = new JsonArray();
            for (Catalogue.Album album : cat.newReleaseAlbums().subList(0, 2)) {
                list.add(o("menuNoticeId", "n" + album.id, "menuNoticeTitle", "New album: " + album.title,
                        "menuNoticeDate", album.releaseDate + " 00:00:00", "url", base(req) + "/notice/n" + album.id));
            }
            return o("list", list);
        }
        if (path.equals("/report/method/report")) {
            JsonElement body = parse(req.bodyText());
            JsonArray reports = body.isJsonObject() ? arr(body.getAsJsonObject(), "reportList") : new JsonArray();
            if (req.method.equals("DELETE")) {
                for (JsonElement report : reports) {
                    removeHistory(report.getAsJsonObject());
                }
            } else {
                for (JsonElement report : reports) {
                    addRadioHistory(report.getAsJsonObject());
                }
            }
            return o();
        }
        if (path.equals("/report/method/adjustment") || path.equals("/mod/play/adjustment")) {
            JsonElement body = parse(req.bodyText());
            for (String trackId : collect(body, "trackId", new ArrayList<String>())) {
                countPlay(trackId);
            }
            return o();
        }
        if (path.equals("/report/method/serverErrLog") || path.equals("/report/method/upload/errLog")) {
            return o();
        }
        if (path.equals("/radio/prefetch")) {
            JsonArray list = new JsonArray();
            for (Catalogue.Genre genre : cat.genres.values()) {
                JsonArray stations = new JsonArray();
                for (Catalogue.Station s : cat.stations.values()) {
                    if (s.genreId.equals(genre.id)) {
                        JsonObject station = stationJson(req, s.id, false);
                        station.add("trackInfo", playTrack(req, stationPlaylist(s.id).get(0), s.id, "1", "aac", "64", false));
                        stations.add(station);
                    }
                }
                list.add(o("segmentUrl", base(req) + "/prefetch/" + genre.id + ".zip",
                        "fileUpdatedDate", today(), "genreTypeCode", genre.id, "stationList", stations));
            }
            return o("list", list);
        }
        if (path.equals("/radio/song") || path.equals("/radio/song/v2")) {
            return song(req);
        }
        if (path.equals("/radio/songVerify")) {
            JsonArray list = new JsonArray();
            for (String id : Catalogue.split(req.q("trackIdList"))) {
                Catalogue.Track t = cat.tracks.get(id);
                if (t != null) {
                    list.add(playTrack(req, t, req.q("stationId"), "1", req.q("codec"), req.q("bitrate"), false));
                }
            }
            return o("list", list, "skippableCount", 6);
        }
        if (path.equals("/radio/audio/interruption") || path.equals("/radio/audio/advertisement")) {
            return o("mStationId", req.q("stationId"), "skippableCount", 0,
                    "list", ads.audioAds(req, req.q("stationId"), path.endsWith("interruption") ? "1" : "2"));
        }
        if (path.equals("/myStation/getAllFavStation")) {
            JsonArray list = new JsonArray();
            for (String id : favStations) {
                JsonObject station = stationJson(req, id, false);
                if (station != null) {
                    list.add(station);
                }
            }
            return o("stationList", page(toList(list), 1, req.qInt("limit", 100)));
        }
        if (path.equals("/myStation/method/addFavStation")) {
            for (String id : Catalogue.split(req.q("stationList"))) {
                if (!cat.stations.containsKey(id) && !myStations.containsKey(id)) {
                    return error(4000, "station unavailable: " + id);
                }
                favStations.add(id);
            }
            return o();
        }
        if (path.equals("/myStation/method/removeFavStation")) {
            favStations.removeAll(Catalogue.split(req.q("stationList")));
            return o();
        }
        if (path.equals("/myStation/method/updateFavStation")) {
            JsonElement body = parse(req.bodyText());
            for (JsonElement update : body.isJsonObject() ? arr(body.getAsJsonObject(), "updStationList") : new JsonArray()) {
                String stationId = str(update.getAsJsonObject(), "stationId");
                Set<String> banned = bannedSongs.get(stationId);
                if (banned == null) {
                    banned = new LinkedHashSet<String>();
                    bannedSongs.put(stationId, banned);
                }
                banned.addAll(collect(arr(update.getAsJsonObject(), "banSongList"), "trackId", new ArrayList<String>()));
            }
            return o();
        }
        if (path.equals("/myStation/method/createPersonalStation")) {
            return createPersonalStation(req);
        }
        if (path.equals("/myStation/method/removePersonalStation")) {
            for (String id : Catalogue.split(req.q("stationList"))) {
                myStations.remove(id);
                favStations.remove(id);
            }
            return o();
        }
        if (path.equals("/myStation/getAllPersonalStation")) {
            JsonArray list = new JsonArray();
            for (MyStation m : myStations.values()) {
                list.add(stationJson(req, m.id, false));
            }
            return o("stationList", page(toList(list), 1, req.qInt("limit", 100)));
        }
        if (path.equals("/myStation/getPersonalStation") || path.startsWith("/radio/station/")) {
            String id = path.startsWith("/radio/station/") ? path.substring("/radio/station/".length()) : req.q("stationId");
            JsonObject station = stationJson(req, id, true);
            return station == null ? error(4000, "station unavailable") : o("station", station);
        }
        if (path.equals("/myStation/method/syncDeviceMyStation")) {
            return o();
        }
        if (path.equals("/myStation/method/updatePersonalStation")) {
            return updatePersonalStation(req);
        }
        if (path.equals("/myStation/getGenreSmartStation")) {
            MyStation m = smartStation(topGenre(), "Smart station", new ArrayList<String[]>());
            myStations.remove(m.id);
            return o("station", stationJsonOf(req, m));
        }
        if (path.equals("/myStation/method/createSmartStation")) {
            JsonElement body = parse(req.bodyText());
            List<String[]> seeds = new ArrayList<String[]>();
            for (String trackId : collect(body, "trackId", new ArrayList<String>())) {
                Catalogue.Track t = cat.tracks.get(trackId);
                if (t != null) {
                    seeds.add(new String[]{"02", t.id, t.title});
                }
            }
            for (String artistName : collect(body, "artist", new ArrayList<String>())) {
                for (Catalogue.Artist a : cat.artists.values()) {
                    if (a.name.equalsIgnoreCase(artistName)) {
                        seeds.add(new String[]{"01", a.id, a.name});
                    }
                }
            }
            if (seeds.isEmpty()) {
                return error(5101, "insufficient tracks");
            }
            String genreId = seeds.get(0)[0].equals("02") ? cat.genreOf(cat.tracks.get(seeds.get(0)[1])) : cat.artists.get(seeds.get(0)[1]).genreId;
            return o("station", stationJson(req, smartStation(genreId, "My smart station", seeds).id, true));
        }
        if (path.equals("/myStation/method/addSmartStation")) {
            String from = req.q("stationId");
            MyStation source = myStations.get(from);
            String genreId = source != null ? source.genreId : cat.stations.containsKey(from) ? cat.stations.get(from).genreId : topGenre();
            MyStation m = smartStation(genreId, source != null ? source.title : "Smart station", source != null ? source.seeds : new ArrayList<String[]>());
            return o("station", stationJson(req, m.id, true));
        }
        if (path.equals("/radio/history")) {
            return history(req);
        }
        if (path.equals("/sa/recommend/stations") || path.equals("/bixby/rule")) {
            String rule = req.q("rule");
            JsonArray stations = new JsonArray();
            for (Catalogue.Station s : cat.stations.values()) {
                if (rule != null && !Catalogue.matches(rule, s.title, s.tags, cat.genres.get(s.genreId).name)) {
                    continue;
                }
                Catalogue.Track first = stationPlaylist(s.id).get(0);
                Catalogue.Album album = cat.albumOf(first);
                stations.add(o("stationId", s.id, "stationTitle", s.title, "description", s.description,
                        "tpoMessage", "Try " + s.title,
                        "firstTrackInfo", o("trackId", first.id, "trackTitle", first.title, "albumArtUrl", image(req, album.id),
                                "albumId", album.id, "albumTitle", album.title, "artistList", artistList(req, first))));
            }
            return o("stations", stations);
        }
        if (path.equals("/search/search") || path.equals("/search/autoComplete")) {
            return seedSearch(req, path.endsWith("autoComplete"));
        }
        return null;
    }

    static List<JsonElement> toList(JsonArray array) {
        List<JsonElement> list = new ArrayList<JsonElement>();
        for (JsonElement e : array) {
            list.add(e);
        }
        return list;
    }

    /** The account a token of the account app's stand-in names ("sa." + the name in URL-safe base64 + "." + a random part), else null. */
    static String accountOf(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3 || !parts[0].equals("sa")) {
            return null;
        }
        try {
            String account = new String(java.util.Base64.getUrlDecoder().decode(parts[1]), java.nio.charset.StandardCharsets.UTF_8);
            return account.isEmpty() ? null : account;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The user reply; newUserYn "1" on an account's first sign-in, so the phone keeps what it made before and sends it up. */
    JsonObject userInfo(boolean newUser) {
        boolean signedIn = userId != null;
        return o("userId", signedIn ? userId : "device", "adultYn", "N", "promotionDeviceYn", "N", "vipYn", "N",
                "emailReceiveYn", "N", "newUserYn", newUser ? "1" : "0", "adultCertifyYn", "N", "subscriptionUser", subscriptionUser(),
                "downloadableUser", store.downloadable() ? "1" : "0", "validUntil", "", "firstName", signedIn ? userId.split("@")[0] : "", "lastName", "",
                "orderId", "", "regDate", gmtNow(),
                "supportedFeature", o("skipLimited", 6, "fullStreaming", "0", "previousPlay", "1"));
    }

    /** "-1" a device (not signed in), "1" an account holding a streaming subscription, else "0". */
    String subscriptionUser() {
        return userId == null ? "-1" : store.streaming() ? "1" : "0";
    }

    JsonObject storeData(StubServer.Request req) {
        return o("myStations_MAX_LIMIT", "10", "curTime", gmtNow(), "timeZone", "GMT", "shopAgeLimit", "19",
                "prefetchUpdateDate", today(), "packageName", "com.samsung.radio", "forceUpdateVersion", "",
                "partnerAppPackageName", "", "partnerAppVersion", "", "genreEditorUrl", base(req) + "/genreEditor",
                "currencyCode", "KRW", "currencySign", "\u20a9", "promotionList", new JsonArray(),
                "adinfoList", ads.adInfoList(req), "dormancyCount", "30", "sleepTimer", "1", "eosFlag", "1",
                "configs", o("copyRight", "Stub catalogue. All songs are generated silence.",
                        "purchasePopupText", "Purchases are not available on the stub server.", "membersPrebody", ""),
                "adInterval", "3-AD-3-AI&2-AI", "videoAdIntervalTime", "600", "justForYouLinkUrl", "", "justForYou", "0",
                "bixbySearchDelimeterYn", "N", "bixbyConfigListType", "1", "bixbyConfigListCount", "10",
                "bixbyConfigKeywordCount", "5", "bixbyConfigGoogleUpdate", 0, "bixbyConfigPopupDisplayTime", "3",
                "bixbyConfigPopupDisplay", "N", "bixbyConfigSearchCount", "10");
    }

    /**
     * Station songs in the form the song request manager reads: [current, next] on a station's first
     * song, or [previous, current, next] when a track is asked for (the selected one becomes current).
     * Banned songs are left out; a preview is sent when the app asks for type "2".
     */
    JsonObject song(StubServer.Request req) {
        String stationId = req.q("stationId");
        List<Catalogue.Track> tracks = stationPlaylist(stationId);
        if (tracks.isEmpty()) {
            return error(4000, "station unavailable");
        }
        int n = tracks.size();
        int current = -1;
        String trackId = req.q("trackId");
        for (int i = 0; i < n; i++) {
            if (tracks.get(i).id.equals(trackId)) {
                current = i;
            }
        }
        if (current < 0) {
            current = Math.max(0, req.qInt("sequence", 0)) % n;
        }
        boolean preview = "2".equals(req.q("type"));
        JsonArray list = new JsonArray();
        int[] order = trackId == null || trackId.isEmpty() || n < 3
                ? new int[]{current, current + 1} : new int[]{current - 1, current, current + 1};
        for (int index : order) {
            int i = ((index % n) + n) % n;
            list.add(playTrack(req, tracks.get(i), stationId, String.valueOf(i + 1), req.q("codec"), req.q("bitrate"), preview));
        }
        return o("mStationId", stationId, "skippableCount", 6, "list", list);
    }

    JsonObject createPersonalStation(StubServer.Request req) {
        List<String[]> seeds = new ArrayList<String[]>();
        String genreId;
        Catalogue.Track t = cat.tracks.get(req.q("trackId", ""));
        Catalogue.Artist a = cat.artists.get(req.q("artistId", ""));
        if (t != null) {
            seeds.add(new String[]{"02", t.id, t.title});
            genreId = cat.genreOf(t);
        } else if (a != null) {
            seeds.add(new String[]{"01", a.id, a.name});
            genreId = a.genreId;
        } else {
            return error(4101, "seed not available");
        }
        MyStation m = new MyStation();
        m.id = newId("my");
        m.title = seeds.get(0)[2] + " Radio";
        m.description = "Songs like " + seeds.get(0)[2];
        m.genreId = genreId;
        m.stationType = "02";
        m.seeds.addAll(seeds);
        m.lastUpdated = gmtNow();
        myStations.put(m.id, m);
        return o("station", stationJson(req, m.id, true));
    }

    MyStation smartStation(String genreId, String title, List<String[]> seeds) {
        MyStation m = new MyStation();
        m.id = newId("smart");
        m.title = title;
        m.description = "Made from what you play";
        m.genreId = genreId;
        m.stationType = "05";
        m.seeds.addAll(seeds);
        m.lastUpdated = gmtNow();
        myStations.put(m.id, m);
        return m;
    }

    JsonObject stationJsonOf(StubServer.Request req, MyStation m) {
        myStations.put(m.id, m);
        JsonObject station = stationJson(req, m.id, true);
        myStations.remove(m.id);
        return station;
    }

    String topGenre() {
        Map<String, Integer> byGenre = new HashMap<String, Integer>();
        String best = "g01";
        int bestCount = -1;
        for (Map.Entry<String, Integer> e : extraPlays.entrySet()) {
            String genre = cat.genreOf(cat.tracks.get(e.getKey()));
            Integer count = byGenre.get(genre);
            byGenre.put(genre, (count == null ? 0 : count) + e.getValue());
        }
        for (Map.Entry<String, Integer> e : byGenre.entrySet()) {
            if (e.getValue() > bestCount) {
                best = e.getKey();
                bestCount = e.getValue();
            }
        }
        return best;
    }

    JsonObject updatePersonalStation(StubServer.Request req) {
        JsonElement body = parse(req.bodyText());
        for (JsonElement e : body.isJsonObject() ? arr(body.getAsJsonObject(), "updStationList") : new JsonArray()) {
            JsonObject update = e.getAsJsonObject();
            MyStation m = myStations.get(str(update, "stationId"));
            if (m == null) {
                return error(4000, "station unavailable");
            }
            if (str(update, "stationTitle") != null) {
                m.title = str(update, "stationTitle");
            }
            if (str(update, "stationDesc") != null) {
                m.description = str(update, "stationDesc");
            }
            for (JsonElement s : arr(update, "seedList")) {
                JsonObject seed = s.getAsJsonObject();
                String type = str(seed, "type");
                String seedId = str(seed, "seedId");
                for (Iterator<String[]> it = m.seeds.iterator(); it.hasNext(); ) {
                    if (it.next()[1].equals(seedId)) {
                        it.remove();
                    }
                }
                if (!"D".equalsIgnoreCase(type) && !"2".equals(type) && !"delete".equalsIgnoreCase(type)) {
                    m.seeds.add(new String[]{str(seed, "seedType"), seedId, str(seed, "seedName")});
                }
            }
            Set<String> banned = bannedSongs.get(m.id);
            if (banned == null) {
                banned = new LinkedHashSet<String>();
                bannedSongs.put(m.id, banned);
            }
            banned.addAll(collect(arr(update, "banSongList"), "trackId", new ArrayList<String>()));
            m.lastUpdated = gmtNow();
        }
        return o();
    }

    void addRadioHistory(JsonObject report) {
        String trackId = str(report, "trackId");
        if (trackId == null) {
            trackId = str(report.getAsJsonObject("trackInfo"), "trackId");
        }
        String stationId = str(report, "stationId");
        if (stationId == null) {
            stationId = str(report.getAsJsonObject("stationInfo"), "stationId");
        }
        countPlay(trackId);
        radioHistory.add(o("trackId", trackId, "stationId", stationId, "type", str(report, "type"),
                "dateStamp", str(report, "dateStamp") != null ? str(report, "dateStamp") : gmtNow(),
                "playLength", report.has("playLength") ? report.get("playLength").getAsInt() : 0));
    }

    void removeHistory(JsonObject report) {
        for (Iterator<JsonObject> it = radioHistory.iterator(); it.hasNext(); ) {
            JsonObject entry = it.next();
            if (same(entry, report, "trackId") && same(entry, report, "stationId") && same(entry, report, "dateStamp")) {
                it.remove();
            }
        }
    }

    private static boolean same(JsonObject entry, JsonObject report, String key) {
        String wanted = str(report, key);
        return wanted == null || wanted.equals(str(entry, key));
    }

    JsonObject history(StubServer.Request req) {
        String type = req.q("type");
        List<JsonObject> entries = new ArrayList<JsonObject>(radioHistory);
        Collections.reverse(entries);
        JsonArray list = new JsonArray();
        for (JsonObject entry : entries) {
            if (type != null && !type.isEmpty() && !"0".equals(type) && !"limit".equals(type) && !type.equals(str(entry, "type"))) {
                continue;
            }
            Catalogue.Track t = cat.tracks.get(str(entry, "trackId"));
            if (t == null || list.size() >= req.qInt("limit", 100)) {
                continue;
            }
            JsonObject station = str(entry, "stationId") == null ? null : stationJson(req, str(entry, "stationId"), false);
            list.add(o("playLength", entry.get("playLength"), "dateStamp", str(entry, "dateStamp"), "type", str(entry, "type"),
                    "trackInfo", playTrack(req, t, str(entry, "stationId"), "0", null, null, false),
                    "stationInfo", station, "albumArtUrl", image(req, t.albumId)));
        }
        String start = entries.isEmpty() ? gmtNow() : str(entries.get(entries.size() - 1), "dateStamp");
        return o("startTime", start, "endTime", gmtNow(), "playeventList", list);
    }

    JsonObject seedSearch(StubServer.Request req, boolean autoComplete) {
        String keyword = req.q("keyword");
        String filter = req.q("searchfilter", "");
        JsonArray seeds = new JsonArray();
        int score = 100;
        if (!"track".equalsIgnoreCase(filter)) {
            for (Catalogue.Artist a : cat.artists.values()) {
                if (Catalogue.matches(keyword, a.name)) {
                    seeds.add(o("seedType", "01", "artistId", a.id, "artistName", a.name, "trackCount",
                            String.valueOf(cat.tracksOfArtist(a.id).size()), "providerType", "1", "score", String.valueOf(score--),
                            "seedUsable", "1", "imageUrl", image(req, a.id), "explicit", "0"));
                }
            }
        }
        if (!"artist".equalsIgnoreCase(filter)) {
            for (Catalogue.Track t : cat.tracks.values()) {
                if (Catalogue.matches(keyword, t.title, autoComplete ? null : cat.artistOf(t).name)) {
                    seeds.add(o("seedType", "02", "artistId", cat.artistOf(t).id, "artistName", cat.artistOf(t).name,
                            "trackId", t.id, "trackTitle", t.title, "trackCount", "1", "providerType", "1",
                            "score", String.valueOf(score--), "seedUsable", "1", "imageUrl", image(req, t.albumId),
                            "explicit", String.valueOf(t.explicit)));
                }
            }
        }
        JsonArray stations = new JsonArray();
        for (Catalogue.Station s : cat.stations.values()) {
            if (Catalogue.matches(keyword, s.title, s.tags)) {
                stations.add(o("stationId", s.id, "stationTitle", s.title, "tagList", s.tags, "hiddenYn", "0"));
            }
        }
        return o("seedList", seeds, "stationList", stations);
    }
}
