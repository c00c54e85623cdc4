// Stand-in server endpoints of the Store and Extra transports: store pages, charts, search, favorites, playlists, purchases (always unpaid), downloads of owned songs.
package com.samsung.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.samsung.stubserver.Api.arr;
import static com.samsung.stubserver.Api.collect;
import static com.samsung.stubserver.Api.error;
import static com.samsung.stubserver.Api.gmtNow;
import static com.samsung.stubserver.Api.moreYn;
import static com.samsung.stubserver.Api.o;
import static com.samsung.stubserver.Api.page;
import static com.samsung.stubserver.Api.parse;
import static com.samsung.stubserver.Api.str;
import static com.samsung.stubserver.Api.today;

public class StoreApi {
    static final int PAGE = 20;
    static final long PRICE = 700;

    private final Api api;
    private final Catalogue cat;

    /** Favorites by type ("1" tracks, "2" albums, "3" artists, "4" picks), newest last. */
    final Map<String, Map<String, JsonObject>> favorites = new LinkedHashMap<String, Map<String, JsonObject>>();
    final Map<String, PlaylistState> playlists = new LinkedHashMap<String, PlaylistState>();
    final Map<String, String> devices = new LinkedHashMap<String, String>();
    /** The pay promotion the server runs (its id; half price, its page the products page), or null for none: only a test sets it. */
    public volatile String payPromotion;

    static class PlaylistState {
        String id, title, registDate, updateDate;
        int order;
        final List<String[]> tracks = new ArrayList<String[]>();
    }

    StoreApi(Api api) {
        this.api = api;
        this.cat = api.cat;
        for (String type : new String[]{"1", "2", "3", "4"}) {
            favorites.put(type, new LinkedHashMap<String, JsonObject>());
        }
    }

    boolean isFavorite(String type, String id) {
        Map<String, JsonObject> map = favorites.get(type);
        return map != null && map.containsKey(id);
    }

    JsonObject route(StubServer.Request req, String path) {
        String[] seg = path.substring(1).split("/");
        if (path.equals("/mod/main")) {
            return mainPage(req, null);
        }
        if (path.equals("/mod/main/chartNnew/update")) {
            return mainPage(req, req.q("displayGroup"));
        }
        if (seg.length == 3 && seg[0].equals("mod") && seg[1].equals("main")) {
            return displayDetail(req, seg[2]);
        }
        if (path.equals("/mod/events")) {
            List<JsonObject> events = new ArrayList<JsonObject>();
            for (Catalogue.Album album : cat.newReleaseAlbums()) {
                events.add(o("eventId", "ev" + album.id, "eventTitle", "Listen to " + album.title, "regDate", album.releaseDate + " 00:00:00",
                        "startDate", album.releaseDate + " 00:00:00", "endDate", "2099-12-31 23:59:59", "summary", album.description,
                        "linkType", "02", "linkUrl", album.id, "imageUrl", api.image(req, album.id)));
            }
            int page = req.qInt("page", 1);
            return o("eventList", page(events, page, PAGE), "moreYn", moreYn(events.size(), page, PAGE));
        }
        if (seg.length == 3 && seg[0].equals("mod") && seg[1].equals("track")) {
            Catalogue.Track t = cat.tracks.get(seg[2]);
            if (t == null) {
                return error(4200, "unknown track");
            }
            JsonObject detail = api.simpleTrack(req, t);
            detail.addProperty("lyricsUrl", api.base(req) + "/lyric/" + t.id);
            detail.addProperty("songPurchasable", "1");
            detail.addProperty("seedUsable", "1");
            detail.addProperty("favoriteYn", isFavorite("1", t.id) ? "Y" : "N");
            detail.addProperty("mvId", t.mvId);
            detail.addProperty("mvExplicit", 0);
            return o("trackInfo", detail);
        }
        if (seg.length >= 3 && seg[0].equals("mod") && seg[1].equals("album")) {
            Catalogue.Album album = cat.albums.get(seg[2]);
            if (album == null) {
                return error(4001, "unknown album");
            }
            List<Catalogue.Track> tracks = cat.tracksOfAlbum(album.id);
            if (seg.length == 4) {
                int page = req.qInt("page", 1);
                return o("trackList", api.simpleTracks(req, page(tracks, page, PAGE)), "moreYn", moreYn(tracks.size(), page, PAGE));
            }
            return o("albumInfo", albumJson(req, album, true));
        }
        if (seg.length >= 3 && seg[0].equals("mod") && seg[1].equals("artist")) {
            return artist(req, seg);
        }
        if (path.equals("/mod/radios")) {
            return radios(req);
        }
        if (path.equals("/mod/search/presets")) {
            JsonArray presets = new JsonArray();
            int i = 0;
            for (Catalogue.Track t : cat.chart(api.extraPlays).subList(0, 5)) {
                presets.add(o("type", "2", "contentType", "1", "presetId", "pr" + (++i), "title", t.title));
                if (i <= 2) {
                    presets.add(o("type", "1", "contentType", "1", "presetId", "pw" + i, "title", t.title));
                }
            }
            return o("presetList", presets);
        }
        if (path.equals("/mod/contentSearch/autoComplete")) {
            List<String> words = new ArrayList<String>();
            String keyword = keyword(req);
            for (Catalogue.Artist a : cat.artists.values()) {
                addMatch(words, keyword, a.name);
            }
            for (Catalogue.Album a : cat.albums.values()) {
                addMatch(words, keyword, a.title);
            }
            for (Catalogue.Track t : cat.tracks.values()) {
                addMatch(words, keyword, t.title);
            }
            return o("autoCompleteList", words.size() > 10 ? words.subList(0, 10) : words);
        }
        if (path.equals("/mod/contentSearch")) {
            return search(req);
        }
        if (path.equals("/mod/recommend/keywords")) {
            List<String> words = new ArrayList<String>();
            for (Catalogue.Track t : cat.chart(api.extraPlays)) {
                if (req.q("keyword") == null || Catalogue.matches(req.q("keyword"), t.title, cat.artistOf(t).name)) {
                    addMatch(words, null, cat.artistOf(t).name);
                }
            }
            return o("keywords", words);
        }
        if (path.startsWith("/mod/playlist")) {
            return playlist(req, path, seg);
        }
        if (path.equals("/mod/picks")) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (Catalogue.Pick p : cat.picks.values()) {
                list.add(o("pickId", p.id, "pickTitle", p.title, "imageUrl", api.image(req, p.id), "description", p.description));
            }
            int page = req.qInt("page", 1);
            return o("pickList", page(list, page, PAGE), "moreYn", moreYn(list.size(), page, PAGE));
        }
        if (seg.length == 3 && seg[0].equals("mod") && seg[1].equals("pick")) {
            Catalogue.Pick p = cat.picks.get(seg[2]);
            if (p == null) {
                return error(4001, "unknown pick");
            }
            JsonArray articles = new JsonArray();
            int n = 0;
            for (String[] article : p.articles) {
                List<Catalogue.Track> tracks = new ArrayList<Catalogue.Track>();
                for (int i = 2; i < article.length; i++) {
                    tracks.add(cat.tracks.get(article[i]));
                }
                articles.add(o("articleId", p.id + "-" + (++n), "articleTitle", article[0], "description", article[1],
                        "imageUrl", api.image(req, p.id + "-" + n), "imageWidth", "64", "imageHeight", "64", "imagePos", "1",
                        "trackList", api.simpleTracks(req, tracks)));
            }
            return o("pickInfo", o("pickId", p.id, "pickTitle", p.title, "imageUrl", api.image(req, p.id), "editorName", p.editor,
                    "description", p.description, "releaseDate", p.releaseDate, "favoriteYn", isFavorite("4", p.id) ? "Y" : "N",
                    "articleList", articles));
        }
        if (path.equals("/mod/musicCategory")) {
            JsonArray periods = new JsonArray();
            for (Catalogue.Period p : cat.periods.values()) {
                for (String year : yearsOf(p)) {
                    periods.add(o("periodId", p.id, "yearId", year, "yearName", year, "periodName", p.name,
                            "imageUrl", api.image(req, p.id + "-" + year)));
                }
            }
            JsonArray genres = new JsonArray();
            String[] categories = {"\uad6d\ub0b4", "\ud574\uc678", "\uae30\ud0c0"};
            for (Catalogue.Genre g : cat.genres.values()) {
                genres.add(o("genreId", g.id, "genreName", g.name, "categoryName", categories[genres.size() % 3], "imageUrl", api.image(req, g.id)));
            }
            return o("periodList", periods, "genreList", genres);
        }
        if (seg.length == 3 && seg[0].equals("mod") && (seg[1].equals("genre") || seg[1].equals("period"))) {
            return category(req, seg[1].equals("genre"), seg[2]);
        }
        if (path.equals("/mod/favorites") || path.equals("/mod/favorite/check")) {
            return favorite(req, path);
        }
        if (path.equals("/mod/history")) {
            JsonElement body = parse(req.bodyText());
            for (String trackId : collect(body, "trackId", new ArrayList<String>())) {
                api.countPlay(trackId);
                api.modHistory.add(o("trackId", trackId, "dateStamp", gmtNow()));
            }
            return o();
        }
        if (path.equals("/mod/play/track")) {
            return modSong(req);
        }
        if (path.equals("/mod/play/permission/device")) {
            return o();
        }
        if (path.equals("/mod/play/musicvideo")) {
            JsonArray list = new JsonArray();
            List<String> ids = Catalogue.split(req.q("mvIdList"));
            for (String trackId : Catalogue.split(req.q("trackIdList"))) {
                Catalogue.Track t = cat.tracks.get(trackId);
                if (t != null && t.mvId != null) {
                    ids.add(t.mvId);
                }
            }
            for (String id : ids) {
                Catalogue.MusicVideo mv = cat.musicVideos.get(id);
                if (mv != null) {
                    Catalogue.Track t = cat.tracks.get(mv.trackId);
                    JsonArray artists = new JsonArray();
                    artists.add(o("artistId", cat.artistOf(t).id, "artistName", cat.artistOf(t).name));
                    list.add(o("mvId", mv.id, "mvTitle", mv.title, "length", String.valueOf(mv.lengthSeconds),
                            "mvUrl", api.base(req) + "/video/" + mv.id, "expiredTime", Api.gmt(new java.util.Date(System.currentTimeMillis() + 86400000L)),
                            "explicit", 0, "settlementExt", "stub", "artistList", artists));
                }
            }
            return o("mvList", list);
        }
        if (path.equals("/mod/popups")) {
            Catalogue.Album album = cat.newReleaseAlbums().get(0);
            JsonArray list = new JsonArray();
            list.add(o("popupId", "pp" + album.id, "popupTitle", "New: " + album.title, "popupType", "2", "imageUrl", api.image(req, album.id),
                    "popupLinkUrl", "radio://mod?action=launch&target=album&targetid=" + album.id, "popupCombination", "111"));
            return o("popupList", list);
        }
        if (path.equals("/mod/my/supportFeature/device")) {
            return o("supportYn", "N");
        }
        if (path.equals("/mod/my/downloadable/devices")) {
            if (req.method.equals("DELETE")) {
                for (String uniqueId : collect(parse(req.bodyText()), "uniqueId", new ArrayList<String>())) {
                    devices.remove(uniqueId);
                }
                return o();
            }
            if (req.q("uniqueId") != null && !devices.containsKey(req.q("uniqueId"))) {
                devices.put(req.q("uniqueId"), gmtNow());
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, String> device : devices.entrySet()) {
                list.add(o("uniqueId", device.getKey(), "deviceId", device.getKey(), "registDate", device.getValue()));
            }
            return o("deviceList", list);
        }
        return purchase(req, path, seg);
    }

    private static void addMatch(List<String> words, String keyword, String text) {
        if ((keyword == null || Catalogue.matches(keyword, text)) && !words.contains(text)) {
            words.add(text);
        }
    }

    /** The artist detail's album section an album is listed under ("01" the artist's own albums, as every catalogue album is). */
    static final String ALBUM_SECTION = "01";

    JsonObject albumJson(StubServer.Request req, Catalogue.Album album, boolean withTracks) {
        Catalogue.Artist artist = cat.artists.get(album.artistId);
        JsonArray artists = new JsonArray();
        artists.add(api.artistJson(req, artist));
        JsonObject json = o("albumId", album.id, "albumTitle", album.title, "imageUrl", api.image(req, album.id),
                "clkImageUrl", api.image(req, album.id), "releaseDate", album.releaseDate + " 00:00:00",
                "genre", cat.genres.get(album.genreId).name, "distributor", "Stub Records", "description", album.description,
                "favoriteYn", isFavorite("2", album.id) ? "Y" : "N", "category", ALBUM_SECTION, "moreYn", "N", "agency", "Stub Agency",
                "artistList", artists);
        if (withTracks) {
            json.add("trackList", api.simpleTracks(req, cat.tracksOfAlbum(album.id)));
        }
        return json;
    }

    /** The related-artists section an artist is listed under ("01" related artists, as every catalogue artist is). */
    static final String ARTIST_SECTION = "01";

    JsonObject artistDetail(StubServer.Request req, Catalogue.Artist a) {
        List<String> images = new ArrayList<String>();
        images.add(api.image(req, a.id));
        return o("artistId", a.id, "artistName", a.name, "imageUrl", api.image(req, a.id), "clkImageUrl", api.image(req, a.id),
                "clkImageUrlList", images, "section", ARTIST_SECTION, "category", "Artist", "debutYear", a.debutYear,
                "description", a.description, "favoriteYn", isFavorite("3", a.id) ? "Y" : "N", "seedUsable", "1",
                "genre", cat.genres.get(a.genreId).name, "trackList", api.simpleTracks(req, cat.tracksOfArtist(a.id)));
    }

    JsonObject artist(StubServer.Request req, String[] seg) {
        Catalogue.Artist a = cat.artists.get(seg[2]);
        if (a == null) {
            return error(4001, "unknown artist");
        }
        String part = seg.length > 3 ? seg[3] : "";
        if (part.equals("tracks")) {
            List<Catalogue.Track> tracks = cat.tracksOfArtist(a.id);
            int page = req.qInt("page", 1);
            return o("trackList", api.simpleTracks(req, page(tracks, page, PAGE)), "moreYn", moreYn(tracks.size(), page, PAGE));
        }
        if (part.equals("albums")) {
            JsonArray albums = new JsonArray();
            for (Catalogue.Album album : cat.albumsOfArtist(a.id)) {
                albums.add(albumJson(req, album, false));
            }
            return o("albumList", albums);
        }
        if (part.equals("mvs")) {
            JsonArray mvs = new JsonArray();
            for (Catalogue.MusicVideo mv : cat.musicVideos.values()) {
                Catalogue.Track t = cat.tracks.get(mv.trackId);
                if (cat.artistOf(t) == a) {
                    mvs.add(o("mvId", mv.id, "mvTitle", mv.title, "imageUrl", api.image(req, mv.id), "explicit", 0,
                            "artistList", api.artistList(req, t)));
                }
            }
            return o("mvList", mvs);
        }
        if (part.equals("relatedArtists")) {
            JsonArray related = new JsonArray();
            for (Catalogue.Artist other : cat.relatedArtists(a.id)) {
                related.add(artistDetail(req, other));
            }
            return o("artistList", related);
        }
        return o("artistInfo", artistDetail(req, a));
    }

    // ---------------------------------------------------------------- store main page

    JsonObject content(StubServer.Request req, String type, String id, int order) {
        JsonObject c = o("contentType", type, "contentId", id, "contentOrder", order, "explicit", 0, "rankingChg", 0, "rankingBadge", "");
        if (type.equals("01")) {
            Catalogue.Track t = cat.tracks.get(id);
            Catalogue.Album album = cat.albumOf(t);
            c.addProperty("contentTitle", t.title);
            c.addProperty("imageUrl", api.image(req, album.id));
            c.addProperty("explicit", t.explicit);
            c.addProperty("length", Catalogue.TRACK_MILLIS / 1000);
            c.add("trackInfo", o("trackId", t.id, "trackTitle", t.title));
            c.add("albumInfo", o("albumId", album.id, "albumTitle", album.title));
            c.add("artistList", artists(t));
        } else if (type.equals("02")) {
            Catalogue.Album album = cat.albums.get(id);
            c.addProperty("contentTitle", album.title);
            c.addProperty("imageUrl", api.image(req, album.id));
            c.addProperty("description", album.description);
            c.add("albumInfo", o("albumId", album.id, "albumTitle", album.title));
            JsonArray artists = new JsonArray();
            artists.add(o("artistId", album.artistId, "artistName", cat.artists.get(album.artistId).name));
            c.add("artistList", artists);
        } else if (type.equals("04")) {
            Catalogue.Pick p = cat.picks.get(id);
            c.addProperty("contentTitle", p.title);
            c.addProperty("imageUrl", api.image(req, p.id));
            c.addProperty("description", p.description);
            c.add("pickInfo", o("pickId", p.id, "pickTitle", p.title));
        } else if (type.equals("05")) {
            Catalogue.Station s = cat.stations.get(id);
            c.addProperty("contentTitle", s.title);
            c.addProperty("imageUrl", api.image(req, s.id));
            c.addProperty("description", s.description);
            c.add("stationInfo", o("stationId", s.id, "stationTitle", s.title));
        } else if (type.equals("06")) {
            Catalogue.MusicVideo mv = cat.musicVideos.get(id);
            Catalogue.Track t = cat.tracks.get(mv.trackId);
            c.addProperty("contentTitle", mv.title);
            c.addProperty("imageUrl", api.image(req, mv.id));
            c.addProperty("length", mv.lengthSeconds);
            c.add("mvInfo", o("mvId", mv.id, "mvTitle", mv.title));
            c.add("artistList", artists(t));
        }
        return c;
    }

    private JsonArray artists(Catalogue.Track t) {
        JsonArray artists = new JsonArray();
        artists.add(o("artistId", cat.artistOf(t).id, "artistName", cat.artistOf(t).name));
        return artists;
    }

    /** The content ids of one display: charts by plays, new releases by date, picks, stations and music videos. */
    List<String> displayIds(String displayType) {
        List<String> ids = new ArrayList<String>();
        if (displayType.equals("2") || displayType.equals("3") || displayType.equals("4")) {
            List<Catalogue.Track> chart = cat.chart(api.extraPlays);
            for (Catalogue.Track t : chart) {
                Catalogue.Album album = cat.albumOf(t);
                if (displayType.equals("3") && !cat.genreOf(t).equals("g01")) {
                    continue;
                }
                if (displayType.equals("4") && album.releaseDate.compareTo("2010-01-01") < 0) {
                    continue;
                }
                ids.add(t.id);
            }
        } else if (displayType.equals("20")) {
            for (Catalogue.Album album : cat.newReleaseAlbums()) {
                ids.add(album.id);
            }
        } else if (displayType.equals("21") || displayType.equals("22")) {
            for (Catalogue.Album album : cat.newReleaseAlbums(displayType.equals("21"))) {
                ids.add(album.id);
            }
        } else if (displayType.equals("6")) {
            ids.addAll(cat.musicVideos.keySet());
        } else if (displayType.equals("40")) {
            ids.addAll(cat.picks.keySet());
        } else if (displayType.equals("50")) {
            ids.addAll(cat.stations.keySet());
        }
        return ids;
    }

    static String contentTypeOf(String displayType) {
        if (displayType.equals("20") || displayType.equals("21") || displayType.equals("22")) {
            return "02";
        }
        if (displayType.equals("6")) {
            return "06";
        }
        if (displayType.equals("40")) {
            return "04";
        }
        if (displayType.equals("50")) {
            return "05";
        }
        return "01";
    }

    JsonObject group(StubServer.Request req, String displayGroup, String displayType, int order, String title, String[][] moreTypes, int page, int size) {
        JsonObject group = o("displayId", "d" + displayType, "displayGroup", displayGroup, "displayType", displayType, "order", order,
                "displayTitle", title, "displayUpdDate", today());
        if (displayGroup.equals("1")) {
            JsonArray banners = new JsonArray();
            int n = 0;
            for (Catalogue.Album album : cat.newReleaseAlbums().subList(0, 3)) {
                banners.add(o("bannerType", "0", "imageUrl", api.image(req, "banner-" + album.id), "linkType", "02",
                        "linkUrl", "radio://mod?action=launch&target=album&targetid=" + album.id, "bannerOrder", ++n, "rollingTime", 3));
            }
            group.add("bannerList", banners);
            return group;
        }
        if (displayGroup.equals("9")) {
            JsonArray genres = new JsonArray();
            for (Catalogue.Genre g : cat.genres.values()) {
                genres.add(o("genreId", g.id, "genreName", g.name, "imageUrl", api.image(req, g.id)));
            }
            group.add("categoryGenreList", genres);
            return group;
        }
        List<String> ids = page(displayIds(displayType), page, size);
        JsonArray contents = new JsonArray();
        int n = (Math.max(page, 1) - 1) * size;
        for (String id : ids) {
            contents.add(content(req, contentTypeOf(displayType), id, ++n));
        }
        group.add("contentList", contents);
        if (moreTypes != null) {
            JsonArray more = new JsonArray();
            int i = 0;
            for (String[] moreType : moreTypes) {
                more.add(o("displayId", "d" + moreType[0], "displayGroup", displayGroup, "displayType", moreType[0],
                        "displayOrder", ++i, "displayTitle", moreType[1]));
            }
            group.add("moreTypeList", more);
        }
        return group;
    }

    static final String[][] CHART_TYPES = {{"2", "Top chart"}, {"3", "Pop chart"}, {"4", "Since 2010"}};
    static final String[][] NEW_TYPES = {{"20", "All"}, {"21", "Domestic"}, {"22", "International"}};

    List<JsonObject> groups(StubServer.Request req, int page, int size) {
        List<JsonObject> groups = new ArrayList<JsonObject>();
        groups.add(group(req, "1", "1", 9, "Banners", null, page, size));
        groups.add(group(req, "2", "2", 8, "Top chart", CHART_TYPES, page, size));
        groups.add(group(req, "3", "20", 7, "New releases", NEW_TYPES, page, size));
        groups.add(group(req, "4", "40", 6, "Picks", null, page, size));
        groups.add(group(req, "5", "50", 5, "Radio", null, page, size));
        groups.add(group(req, "6", "6", 4, "Music videos", new String[][]{{"40", "K-pop"}, {"42", "Pop"}, {"44", "International"}}, page, size));
        groups.add(group(req, "9", "9", 3, "Music categories", null, page, size));
        return groups;
    }

    JsonObject mainPage(StubServer.Request req, String onlyGroups) {
        JsonArray list = new JsonArray();
        List<String> wanted = Catalogue.split(onlyGroups);
        for (JsonObject group : groups(req, 1, 10)) {
            if (wanted.isEmpty() || wanted.contains(str(group, "displayGroup"))) {
                list.add(group);
            }
        }
        JsonArray genres = new JsonArray();
        for (Catalogue.Genre g : cat.genres.values()) {
            genres.add(o("genreId", g.id, "genreName", g.name, "imageUrl", api.image(req, g.id)));
        }
        return o("modGenreList", genres, "displayList", list, "moreYn", "N");
    }

    JsonObject displayDetail(StubServer.Request req, String displayId) {
        String displayType = "6".equals(req.q("displayGroup")) ? "6" : req.q("displayType", displayId.startsWith("d") ? displayId.substring(1) : displayId);
        String displayGroup = req.q("displayGroup");
        if (displayGroup == null) {
            displayGroup = displayType.equals("20") || displayType.equals("21") || displayType.equals("22") ? "3"
                    : displayType.equals("40") ? "4" : displayType.equals("50") ? "5" : displayType.equals("6") ? "6" : "2";
        }
        int page = req.qInt("page", 1);
        JsonArray list = new JsonArray();
        String title = displayType;
        for (String[] known : displayGroup.equals("2") ? CHART_TYPES : NEW_TYPES) {
            if (known[0].equals(displayType)) {
                title = known[1];
            }
        }
        list.add(group(req, displayGroup, displayType, 1, title, displayGroup.equals("2") ? CHART_TYPES
                : displayGroup.equals("3") ? NEW_TYPES : null, page, PAGE));
        return o("displayList", list, "moreYn", moreYn(displayIds(displayType).size(), page, PAGE));
    }

    JsonObject radios(StubServer.Request req) {
        JsonArray boxes = new JsonArray();
        for (Catalogue.Genre g : cat.genres.values()) {
            boxes.add(o("radioBoxId", g.id, "radioBoxTitle", g.name));
        }
        String boxId = req.q("radioBoxId", "g01");
        Catalogue.Genre genre = cat.genres.containsKey(boxId) ? cat.genres.get(boxId) : cat.genres.get("g01");
        JsonArray stations = new JsonArray();
        for (Catalogue.Station s : cat.stations.values()) {
            if (s.genreId.equals(genre.id)) {
                stations.add(o("stationId", s.id, "stationTitle", s.title, "stationDPTitle", s.title,
                        "imageUrl", api.image(req, s.id), "description", s.description));
            }
        }
        JsonArray banners = new JsonArray();
        int n = 0;
        for (Catalogue.Station s : cat.stations.values()) {
            banners.add(o("rollingTime", 3, "linkType", "05", "linkUrl", "radio://main?action=play&stationid=" + s.id, "imageUrl", api.image(req, "banner-" + s.id), "bannerOrder", ++n));
        }
        return o("bannerList", banners, "radioBoxInfo", o("radioBoxId", genre.id, "radioBoxTitle", genre.name, "stationList", stations),
                "radioBoxList", boxes);
    }

    /** The years of a period that have albums, newest first: the entries the app lists under the period's name. */
    List<String> yearsOf(Catalogue.Period period) {
        List<String> years = new ArrayList<String>();
        for (Catalogue.Album album : cat.newReleaseAlbums()) {
            String year = album.releaseDate.substring(0, 4);
            if (cat.inPeriod(album, period) && !years.contains(year)) {
                years.add(year);
            }
        }
        return years;
    }

    JsonObject category(StubServer.Request req, boolean byGenre, String id) {
        String type = req.q("type", "01");
        List<Catalogue.Track> tracks = new ArrayList<Catalogue.Track>();
        List<Catalogue.Album> albums = new ArrayList<Catalogue.Album>();
        Catalogue.Period period = cat.periods.get(id);
        if (!byGenre && period == null) {
            return error(4001, "unknown period");
        }
        if (byGenre && !cat.genres.containsKey(id)) {
            return error(4001, "unknown genre");
        }
        String year = byGenre ? "" : req.q("year", "");
        for (Catalogue.Track t : cat.chart(api.extraPlays)) {
            if (byGenre ? cat.genreOf(t).equals(id) : cat.inPeriod(cat.albumOf(t), period) && cat.albumOf(t).releaseDate.startsWith(year)) {
                tracks.add(t);
            }
        }
        for (Catalogue.Album album : cat.newReleaseAlbums()) {
            if (byGenre ? album.genreId.equals(id) : cat.inPeriod(album, period)) {
                albums.add(album);
            }
        }
        int page = req.qInt("page", 1);
        if (type.equals("02")) {
            JsonArray list = new JsonArray();
            for (Catalogue.Album album : page(albums, page, PAGE)) {
                JsonArray artists = new JsonArray();
                artists.add(o("artistId", album.artistId, "artistName", cat.artists.get(album.artistId).name));
                list.add(o("contentType", "02", "imageUrl", api.image(req, album.id), "albumId", album.id, "albumTitle", album.title,
                        "explicit", 0, "serviceStat", "P", "artistList", artists));
            }
            return o("contentList", list);
        }
        if (type.equals("03")) {
            List<Catalogue.Artist> artists = new ArrayList<Catalogue.Artist>();
            for (Catalogue.Album album : albums) {
                if (!artists.contains(cat.artists.get(album.artistId))) {
                    artists.add(cat.artists.get(album.artistId));
                }
            }
            JsonArray list = new JsonArray();
            for (Catalogue.Artist a : page(artists, page, PAGE)) {
                list.add(o("artistId", a.id, "artistName", a.name, "imageUrl", api.image(req, a.id)));
            }
            return o("artistList", list, "moreYn", moreYn(artists.size(), page, PAGE));
        }
        return o("contentList", api.simpleTracks(req, page(tracks, page, PAGE)));
    }

    // ---------------------------------------------------------------- search

    /** The search keyword as the app sends it: URL-encoded by the app, then encoded again as a query value. */
    static String keyword(StubServer.Request req) {
        try {
            return req.q("keyword") == null ? null : java.net.URLDecoder.decode(req.q("keyword"), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return req.q("keyword");
        }
    }

    JsonObject search(StubServer.Request req) {
        String keyword = keyword(req);
        String type = req.q("searchType", "0");
        boolean all = type.isEmpty() || type.equals("0") || type.equalsIgnoreCase("all");
        List<Catalogue.Track> tracks = new ArrayList<Catalogue.Track>();
        for (Catalogue.Track t : cat.tracks.values()) {
            if (Catalogue.matches(keyword, t.title, cat.artistOf(t).name, cat.albumOf(t).title)) {
                tracks.add(t);
            }
        }
        if ("2".equals(req.q("order"))) {
            Collections.sort(tracks, new java.util.Comparator<Catalogue.Track>() {
                @Override
                public int compare(Catalogue.Track a, Catalogue.Track b) {
                    return cat.albumOf(b).releaseDate.compareTo(cat.albumOf(a).releaseDate);
                }
            });
        } else {
            List<Catalogue.Track> byPlays = cat.chart(api.extraPlays);
            byPlays.retainAll(tracks);
            tracks = byPlays;
        }
        JsonArray albums = new JsonArray();
        for (Catalogue.Album album : cat.albums.values()) {
            if (Catalogue.matches(keyword, album.title, cat.artists.get(album.artistId).name)) {
                JsonArray artists = new JsonArray();
                artists.add(searchArtist(req, cat.artists.get(album.artistId)));
                albums.add(o("albumId", album.id, "albumTitle", album.title, "artistList", artists, "thumbImgUrl", api.image(req, album.id)));
            }
        }
        JsonArray artists = new JsonArray();
        for (Catalogue.Artist a : cat.artists.values()) {
            if (Catalogue.matches(keyword, a.name)) {
                artists.add(searchArtist(req, a));
            }
        }
        JsonArray picks = new JsonArray();
        for (Catalogue.Pick p : cat.picks.values()) {
            if (Catalogue.matches(keyword, p.title, p.description)) {
                picks.add(o("pickId", p.id, "pickTitle", p.title, "pickEditorName", p.editor, "imageUrl", api.image(req, p.id)));
            }
        }
        JsonArray stations = new JsonArray();
        for (Catalogue.Station s : cat.stations.values()) {
            if (Catalogue.matches(keyword, s.title, s.tags, cat.genres.get(s.genreId).name) || playsArtist(s, keyword)) {
                stations.add(o("stationId", s.id, "stationTitle", s.title, "tagList", s.tags, "hiddenYn", "0"));
            }
        }
        JsonArray mvs = new JsonArray();
        JsonArray lyrics = new JsonArray();
        for (Catalogue.MusicVideo mv : cat.musicVideos.values()) {
            Catalogue.Track t = cat.tracks.get(mv.trackId);
            if (Catalogue.matches(keyword, mv.title, cat.artistOf(t).name)) {
                JsonArray mvArtists = new JsonArray();
                mvArtists.add(searchArtist(req, cat.artistOf(t)));
                mvs.add(o("mvId", mv.id, "mvTitle", mv.title, "artistList", mvArtists, "explicit", 0, "minAge", "0",
                        "thumbImgUrl", api.image(req, mv.id)));
            }
        }
        for (Catalogue.Track t : cat.tracks.values()) {
            for (String line : t.lyrics) {
                String text = line.replaceFirst("^\\[[^\\]]*\\]", "");
                if (Catalogue.matches(keyword, text)) {
                    JsonArray lyricArtists = new JsonArray();
                    lyricArtists.add(searchArtist(req, cat.artistOf(t)));
                    lyrics.add(o("partialLyrics", java.util.Base64.getEncoder().encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)), "albumId", t.albumId, "trackId", t.id, "trackTitle", t.title,
                            "artistList", lyricArtists, "thumbImgUrl", api.image(req, t.albumId)));
                    break;
                }
            }
        }
        int page = req.qInt("page", 1);
        JsonObject list = new JsonObject();
        int total = 0;
        if (all || type.equals("1")) {
            list.add("trackList", api.simpleTracks(req, page(tracks, page, PAGE)));
            total += tracks.size();
        }
        if (all || type.equals("2")) {
            list.add("albumList", albums);
            total += albums.size();
        }
        if (all || type.equals("3")) {
            list.add("artistList", artists);
            total += artists.size();
        }
        if (all || type.equals("4")) {
            list.add("pickList", picks);
            total += picks.size();
        }
        if (all || type.equals("5")) {
            list.add("stationList", stations);
            total += stations.size();
        }
        if (all || type.equals("6")) {
            list.add("mvList", mvs);
            total += mvs.size();
        }
        if (all || type.equals("7")) {
            list.add("lyricsList", lyrics);
            total += lyrics.size();
        }
        String recommend = total == 0 && !cat.artists.isEmpty() ? cat.artistOf(cat.chart(api.extraPlays).get(0)).name : "";
        return o("totalCount", total, "searchList", list, "recommendKeyword", recommend,
                "fromBixby", req.q("bixby") != null ? "1" : "0", "isRecommendKeywordSearch", "N");
    }

    /** A station plays the songs of its genre (as the radio endpoints do), so a search for one of their artists finds it. */
    private boolean playsArtist(Catalogue.Station s, String keyword) {
        for (Catalogue.Track t : cat.tracksOfGenre(s.genreId)) {
            if (Catalogue.matches(keyword, cat.artistOf(t).name)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject searchArtist(StubServer.Request req, Catalogue.Artist a) {
        return o("artistId", a.id, "artistName", a.name, "thumbImgUrl", api.image(req, a.id));
    }

    // ---------------------------------------------------------------- favorites

    JsonObject favorite(StubServer.Request req, String path) {
        String type = req.q("type", "1");
        if (path.equals("/mod/favorite/check")) {
            return o("favoriteYn", isFavorite(type, req.q("contentId", "")) ? "1" : "0");
        }
        if (req.method.equals("GET")) {
            if (!favorites.containsKey(type)) {
                return error(4400, "unknown favorite type");
            }
            List<JsonObject> list = new ArrayList<JsonObject>(favorites.get(type).values());
            Collections.reverse(list);
            String latest = list.isEmpty() ? "" : str(list.get(0), "latestUpdateDate");
            return o("type", type, "latestUpdateDate", latest, "favoriteList", list);
        }
        if (req.method.equals("DELETE")) {
            Map<String, JsonObject> map = favorites.get(type);
            if (map == null) {
                return error(4400, "unknown favorite type");
            }
            for (String id : Catalogue.split(req.q("favoriteIds"))) {
                map.remove(id);
            }
            return o();
        }
        JsonElement body = parse(req.bodyText());
        for (JsonElement e : body.isJsonObject() ? arr(body.getAsJsonObject(), "dataList") : new JsonArray()) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject data = e.getAsJsonObject();
            String dataType = str(data, "type");
            if (!favorites.containsKey(dataType)) {
                return error(4400, "unknown favorite type");
            }
            String listKey = dataType.equals("1") ? "trackList" : dataType.equals("2") ? "albumList" : dataType.equals("3") ? "artistList" : "pickList";
            String idKey = dataType.equals("1") ? "trackId" : dataType.equals("2") ? "albumId" : dataType.equals("3") ? "artistId" : "pickId";
            for (JsonElement item : arr(data, listKey)) {
                String id = str(item.getAsJsonObject(), idKey);
                JsonObject entry = favoriteEntry(req, dataType, id);
                if (entry == null) {
                    return error(4400, "unknown content: " + id);
                }
                favorites.get(dataType).remove(id);
                favorites.get(dataType).put(id, entry);
            }
        }
        return o();
    }

    JsonObject favoriteEntry(StubServer.Request req, String type, String id) {
        String title, sub, image;
        int explicit = 0;
        if (type.equals("1") && cat.tracks.containsKey(id)) {
            Catalogue.Track t = cat.tracks.get(id);
            title = t.title;
            sub = cat.artistOf(t).name;
            image = api.image(req, t.albumId);
            explicit = t.explicit;
        } else if (type.equals("2") && cat.albums.containsKey(id)) {
            Catalogue.Album a = cat.albums.get(id);
            title = a.title;
            sub = cat.artists.get(a.artistId).name;
            image = api.image(req, a.id);
        } else if (type.equals("3") && cat.artists.containsKey(id)) {
            title = cat.artists.get(id).name;
            sub = cat.genres.get(cat.artists.get(id).genreId).name;
            image = api.image(req, id);
        } else if (type.equals("4") && cat.picks.containsKey(id)) {
            title = cat.picks.get(id).title;
            sub = cat.picks.get(id).editor;
            image = api.image(req, id);
        } else {
            return null;
        }
        return o("contentId", id, "contentTitle", title, "subTitle", sub, "imageUrl", image, "explicit", explicit,
                "latestUpdateDate", gmtNow());
    }

    // ---------------------------------------------------------------- playlists

    JsonObject playlistJson(StubServer.Request req, PlaylistState p) {
        String image = p.tracks.isEmpty() ? "" : api.image(req, cat.tracks.get(p.tracks.get(0)[1]).albumId);
        return o("playlistId", p.id, "playlistTitle", p.title, "order", p.order, "registDate", p.registDate,
                "updateDate", p.updateDate, "type", 0, "trackCount", p.tracks.size(), "imageUrl", image);
    }

    JsonObject playlist(StubServer.Request req, String path, String[] seg) {
        if (path.equals("/mod/playlist") && req.method.equals("POST")) {
            String title = req.q("playlistTitle", "");
            if (title.trim().isEmpty()) {
                return error(1102, "playlist title missing");
            }
            PlaylistState p = new PlaylistState();
            p.id = api.newId("pl");
            p.title = title;
            p.registDate = gmtNow();
            p.updateDate = p.registDate;
            p.order = playlists.size() + 1;
            playlists.put(p.id, p);
            return o("playlist", playlistJson(req, p), "latestUpdateDate", p.updateDate);
        }
        if (path.equals("/mod/playlists")) {
            if (req.method.equals("DELETE")) {
                for (String id : Catalogue.split(req.q("playlistIds"))) {
                    playlists.remove(id);
                }
                return o();
            }
            if (req.method.equals("PUT")) {
                JsonElement body = parse(req.bodyText());
                for (JsonElement e : body.isJsonObject() ? arr(body.getAsJsonObject(), "updPlaylist") : new JsonArray()) {
                    JsonObject update = e.getAsJsonObject();
                    int order = 0;
                    for (JsonElement id : arr(update, "reorderingPlaylist")) {
                        PlaylistState p = playlists.get(id.getAsString());
                        if (p != null) {
                            p.order = ++order;
                        }
                    }
                    for (JsonElement rename : arr(update, "renamePlaylist")) {
                        PlaylistState p = playlists.get(str(rename.getAsJsonObject(), "playlistId"));
                        if (p != null) {
                            p.title = str(rename.getAsJsonObject(), "playlistTitle");
                            p.updateDate = gmtNow();
                        }
                    }
                }
                return o();
            }
            List<PlaylistState> ordered = new ArrayList<PlaylistState>(playlists.values());
            Collections.sort(ordered, new java.util.Comparator<PlaylistState>() {
                @Override
                public int compare(PlaylistState a, PlaylistState b) {
                    return a.order - b.order;
                }
            });
            JsonArray list = new JsonArray();
            String latest = "";
            for (PlaylistState p : ordered) {
                list.add(playlistJson(req, p));
                latest = p.updateDate.compareTo(latest) > 0 ? p.updateDate : latest;
            }
            return o("playlists", list, "latestUpdateDate", latest);
        }
        if (seg.length == 4 && seg[3].equals("tracks")) {
            PlaylistState p = playlists.get(seg[2]);
            if (p == null) {
                return error(4001, "unknown playlist");
            }
            if (req.method.equals("POST")) {
                for (String trackId : collect(parse(req.bodyText()), "trackId", new ArrayList<String>())) {
                    if (cat.tracks.containsKey(trackId)) {
                        p.tracks.add(new String[]{api.newId(""), trackId, gmtNow()});
                    }
                }
                p.updateDate = gmtNow();
                return o("playlistTracks", playlistTracks(req, p));
            }
            if (req.method.equals("DELETE")) {
                List<String> seqIds = Catalogue.split(req.q("trackSeqIds"));
                for (Iterator<String[]> it = p.tracks.iterator(); it.hasNext(); ) {
                    if (seqIds.contains(it.next()[0])) {
                        it.remove();
                    }
                }
                p.updateDate = gmtNow();
                return o();
            }
            if (req.method.equals("PUT")) {
                List<String> order = new ArrayList<String>();
                for (JsonElement e : arr(parse(req.bodyText()).isJsonObject() ? parse(req.bodyText()).getAsJsonObject() : null, "updTrackList")) {
                    for (JsonElement id : arr(e.getAsJsonObject(), "trackSeqIds")) {
                        order.add(id.getAsString());
                    }
                }
                List<String[]> sorted = new ArrayList<String[]>();
                for (String seqId : order) {
                    for (String[] track : p.tracks) {
                        if (track[0].equals(seqId) && !sorted.contains(track)) {
                            sorted.add(track);
                        }
                    }
                }
                for (String[] track : p.tracks) {
                    if (!sorted.contains(track)) {
                        sorted.add(track);
                    }
                }
                p.tracks.clear();
                p.tracks.addAll(sorted);
                p.updateDate = gmtNow();
                return o();
            }
            return o("playlistTracks", playlistTracks(req, p));
        }
        return null;
    }

    JsonArray playlistTracks(StubServer.Request req, PlaylistState p) {
        JsonArray list = new JsonArray();
        int order = 0;
        for (String[] entry : p.tracks) {
            JsonObject track = api.simpleTrack(req, cat.tracks.get(entry[1]));
            track.addProperty("playlistId", p.id);
            track.addProperty("trackSeqId", Integer.parseInt(entry[0]));
            track.addProperty("displayOrder", String.valueOf(++order));
            track.addProperty("registDate", entry[2]);
            track.addProperty("isValid", 1);
            list.add(track);
        }
        return list;
    }

    // ---------------------------------------------------------------- on-demand play and purchases

    /** On-demand tracks: the previous, current and next ids asked for. No user ever has a subscription here, so each is a preview. */
    JsonObject modSong(StubServer.Request req) {
        JsonArray list = new JsonArray();
        for (String key : new String[]{"preTrackId", "curTrackId", "nextTrackId"}) {
            for (String id : Catalogue.split(req.q(key))) {
                Catalogue.Track t = cat.tracks.get(id);
                if (t != null) {
                    list.add(api.playTrack(req, t, "MOD", "0", req.q("codec"), req.q("bitrate"), true));
                }
            }
        }
        if (list.size() == 0) {
            return error(4200, "unknown song id");
        }
        return o("skippableCount", 0, "list", list);
    }

    JsonObject paymentData(StubServer.Request req, String productId, String title, long price) {
        return o("baseString", "", "signature", "", "timestamp", String.valueOf(System.currentTimeMillis()), "curTime", gmtNow(),
                "paymentType", "1", "currency", "KRW", "countryCode", "KR", "getGiftcardUrl", "/billing/getGiftCard", "addGiftcardUrl", "/billing/addGiftCard",
                "reqestUrl", "/billing/requestOrder", "notifyUrl", "/billing/notifyPaymentResult", "storeUrl", api.base(req),
                "exceptionPaymentMethods", "",
                "productInfo", o("productId", productId, "productTitle", title, "productDesc", title, "tax", "0", "taxAdded", "Y",
                        "optional1", "", "pricingTypeInfo", o("orderType", "1", "sellingPrice", String.valueOf(price),
                                "discountPrice", "0", "paymentPrice", String.valueOf(price))),
                "voucherId", "");
    }

    JsonObject purchase(StubServer.Request req, String path, String[] seg) {
        if (path.equals("/mod/my/purchases/tracks")) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, String> owned : ownedTracks.entrySet()) {
                JsonObject track = api.simpleTrack(req, cat.tracks.get(owned.getKey()));
                track.addProperty("orderId", "ord-" + owned.getKey());
                track.addProperty("orderDate", owned.getValue());
                track.addProperty("downloadExpiredTime", "");
                String[] local = localTracks.get(owned.getKey());
                track.addProperty("localTrackExt", local == null ? null : local[0]);
                track.addProperty("localTrackExt320k", local == null ? null : local[1]);
                list.add(track);
            }
            return o("list", list);
        }
        if (path.startsWith("/mod/my/purchases/tracks/")) {
            return updatePurchasedTrack(req, path.substring("/mod/my/purchases/tracks/".length()));
        }
        if (path.equals("/mod/my/purchases/subscriptions")) {
            return o("subscriptionList", subscriptions, "moreYn", "N");
        }
        if (path.equals("/subscription/update")) {
            return error(6000, "no subscription to update");
        }
        if (seg.length == 4 && seg[0].equals("mod") && seg[1].equals("product") && seg[3].equals("paymentData")) {
            String[] product = product(seg[2]);
            if (product == null) {
                return error(6000, "unknown product");
            }
            return paymentData(req, product[0], product[1], Long.parseLong(product[4]));
        }
        if (path.equals("/mod/order/paymentData/tracks")) {
            List<String> ids = Catalogue.split(req.q("trackList"));
            return paymentData(req, "tracks", ids.size() + " songs", PRICE * ids.size());
        }
        if (path.equals("/mod/order/verify/tracks")) {
            JsonArray list = new JsonArray();
            for (String id : Catalogue.split(req.q("trackList"))) {
                Catalogue.Track t = cat.tracks.get(id);
                if (t == null) {
                    continue;
                }
                Catalogue.Album album = cat.albumOf(t);
                JsonArray artists = new JsonArray();
                artists.add(o("artistId", cat.artistOf(t).id, "artistName", cat.artistOf(t).name));
                list.add(o("trackId", t.id, "trackTitle", t.title, "trackNo", String.valueOf(t.trackNo), "albumArtUrl", api.image(req, album.id),
                        "albumId", album.id, "albumTitle", album.title, "statusCode", ownedTracks.containsKey(t.id) ? "00" : "02", "downloadExpiredTime", "",
                        "sellingPrice", PRICE, "discountPrice", 0, "paymentPrice", PRICE, "explicit", t.explicit, "artistList", artists));
            }
            JsonArray available = new JsonArray();
            for (JsonObject subscription : subscriptions) {
                int left = subscription.get("downloadMaxCount").getAsInt() - subscription.get("usageCount").getAsInt();
                if (left > 0) {
                    available.add(o("orderId", str(subscription, "orderId"), "availableCount", left, "dueDate", str(subscription, "dueDate")));
                }
            }
            return o("subscriptionList", available, "list", list);
        }
        if (path.equals("/mod/order/download/tracks")) {
            return downloadTracks(req);
        }
        if (path.equals("/mod/order/subscription/tracks")) {
            return error(6012, "no subscription");
        }
        if (path.equals("/mod/order/promotion/bixby")) {
            return req.method.equals("POST") ? error(6008, "no promotion")
                    : o("promotionId", "", "promotionName", "", "imageUrl", "");
        }
        if (path.equals("/mod/order/promotion/samsungpay") || path.equals("/mod/order/promotion/samsungpay/popup")) {
            String id = payPromotion;
            return id == null ? o("promotionId", "", "imageUrl", "", "linkUrl", "", "promotionName", "", "promotionNotice", "", "saleValue", 0, "saleType", "")
                    : o("promotionId", id, "imageUrl", api.image(req, id), "linkUrl", api.base(req) + "/product/intro.html", "promotionName", "Half price",
                    "promotionNotice", "Half price when you pay with Samsung Pay.", "saleValue", 50, "saleType", "1");
        }
        if (path.equals("/mod/order/promotion/limit")) {
            return error(6008, "no promotion");
        }
        if (path.startsWith("/billing/")) {
            return error(6012, "payment not completed");
        }
        if (path.equals("/mod/my/vouchers")) {
            if (req.method.equals("GET")) {
                return o("list", new JsonArray());
            }
            return error(6003, "invalid voucher");
        }
        return null;
    }

    /** Where each owned song's file and tag are fetched from: owned songs only, else 6012 "not purchased". */
    JsonObject downloadTracks(StubServer.Request req) {
        String bitrate = "320".equals(req.q("bitrate")) ? "320" : "192";
        JsonArray list = new JsonArray();
        for (String id : Catalogue.split(req.q("trackList"))) {
            Catalogue.Track t = cat.tracks.get(id);
            if (t == null || !ownedTracks.containsKey(id)) {
                return error(6012, "tracks not purchased");
            }
            String file = api.base(req) + "/download/" + t.id;
            list.add(o("trackId", t.id, "trackTitle", t.title, "downloadUrl", file + ".mp3?bitrate=" + bitrate,
                    "audioExpiredTime", Api.gmt(new java.util.Date(System.currentTimeMillis() + 24L * 3600 * 1000)),
                    "size", String.valueOf(Media.mp3(Catalogue.TRACK_MILLIS, Integer.parseInt(bitrate)).length),
                    "length", String.valueOf(Catalogue.TRACK_MILLIS), "bitrate", bitrate, "codec", "mp3", "id3v1", "", "id3v2", file + ".tag"));
        }
        return list.size() == 0 ? error(6012, "tracks not purchased") : o("list", list);
    }

    /** A downloaded song's file (MP3 audio, "bitrate" kbps) or its ID3v2 tag, served to the account that owns it. */
    StubServer.Response downloadFile(StubServer.Request req, String path) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/download/([\\w-]+)\\.(mp3|tag)").matcher(path);
        if (!m.matches()) {
            return null;
        }
        Catalogue.Track t = cat.tracks.get(m.group(1));
        if (t == null || !ownedTracks.containsKey(t.id)) {
            return StubServer.Response.text(403, "not purchased");
        }
        if (m.group(2).equals("tag")) {
            return StubServer.Response.bytes("application/octet-stream",
                    Media.id3v2(t.title, cat.artistOf(t).name, cat.albumOf(t).title, t.trackNo));
        }
        return Api.ranged(req, "audio/mpeg", Media.mp3(Catalogue.TRACK_MILLIS, req.qInt("bitrate", 192)));
    }

    /** Keeps which song on the phone an owned song was downloaded as (localTrackExt / localTrackExt320k). */
    JsonObject updatePurchasedTrack(StubServer.Request req, String id) {
        if (!req.method.equals("PUT") || !ownedTracks.containsKey(id)) {
            return error(4200, "track not purchased");
        }
        String[] local = localTracks.containsKey(id) ? localTracks.get(id) : new String[2];
        local[0] = req.q("localTrackExt") != null ? req.q("localTrackExt") : local[0];
        local[1] = req.q("localTrackExt320k") != null ? req.q("localTrackExt320k") : local[1];
        localTracks.put(id, local);
        return o();
    }

    // ---------------------------------------------------------------- products and orders

    /** Products on sale: id, title, description, order type (SUB monthly, POS once), price, downloads, streaming ("1"). */
    static final String[][] PRODUCTS = {
            {"pr01", "Unlimited streaming", "Every song, streamed, for a month.", "SUB", "7900", "0", "1"},
            {"pr02", "Streaming and 30 downloads", "Every song streamed, and 30 songs to keep, each month.", "SUB", "10900", "30", "1"},
            {"pr03", "30 downloads", "30 songs to keep.", "POS", "9000", "30", "0"},
    };

    /** What the account owns: tracks (id to order date) and subscriptions. The billing stand-in completes no order, so only recordOrder adds here. */
    final Map<String, String> ownedTracks = new LinkedHashMap<String, String>();
    /** Owned songs downloaded to a phone: track id to its local track ids (normal, 320k). */
    final Map<String, String[]> localTracks = new LinkedHashMap<String, String[]>();
    public final List<JsonObject> subscriptions = new ArrayList<JsonObject>();

    /** Whether the account holds something bought or kept on the server (from another phone): favorites, songs, packs. */
    boolean holdsData() {
        for (Map<String, JsonObject> kept : favorites.values()) {
            if (!kept.isEmpty()) {
                return true;
            }
        }
        return !ownedTracks.isEmpty() || !subscriptions.isEmpty();
    }

    /** Whether the account holds a pack with downloads left. */
    boolean downloadable() {
        for (JsonObject subscription : subscriptions) {
            if (subscription.get("downloadMaxCount").getAsInt() > subscription.get("usageCount").getAsInt()) {
                return true;
            }
        }
        return false;
    }

    /** Whether the account holds a subscription that streams every song. */
    boolean streaming() {
        for (JsonObject subscription : subscriptions) {
            if (str(subscription, "streamingCode").equals("1")) {
                return true;
            }
        }
        return false;
    }

    static String[] product(String id) {
        for (String[] product : PRODUCTS) {
            if (product[0].equals(id)) {
                return product;
            }
        }
        return null;
    }

    /** Records an order of a product or a track as paid elsewhere (another phone): only a test's own call does this. */
    public void recordOrder(String id) {
        synchronized (api) {
            String[] product = product(id);
            if (product != null) {
                long now = System.currentTimeMillis();
                subscriptions.add(o("orderId", api.newId("ord"), "productId", product[0], "productTitle", product[1],
                        "productDesc", product[2], "imageUrl", "", "pricingTypeCode", 1, "orderType", product[3],
                        "purchasedPrice", product[4], "startDate", Api.gmt(new java.util.Date(now)),
                        "dueDate", Api.gmt(new java.util.Date(now + 30L * 24 * 3600 * 1000)), "orderStatus", "02",
                        "paymentMethodCode", "00", "usageCount", 0, "downloadMaxCount", Integer.parseInt(product[5]),
                        "streamingCode", product[6], "orderStatusDetail", "02"));
            } else if (cat.tracks.containsKey(id)) {
                ownedTracks.put(id, gmtNow());
            }
        }
    }

    /** The products page the Products tab shows (application.json "productUrl"): each product with its price and a link that orders it. */
    StubServer.Response productPage(StubServer.Request req, String path) {
        if (!path.equals("/product/intro.html")) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><body><h1>Products</h1><ul>");
        for (String[] product : PRODUCTS) {
            html.append("<li><a href=\"radio://purchase?action=order&amp;productid=").append(product[0])
                    .append("&amp;pricingtypecode=1\">").append(product[1]).append("</a> ")
                    .append(String.format(java.util.Locale.US, "%,d", Long.parseLong(product[4]))).append(" KRW")
                    .append(product[3].equals("SUB") ? " a month" : "").append(". ").append(product[2]).append("</li>");
        }
        html.append("</ul></body></html>");
        return StubServer.Response.bytes("text/html; charset=utf-8", html.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
