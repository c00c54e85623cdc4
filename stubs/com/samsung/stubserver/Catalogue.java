// Stand-in server data: the small catalogue (genres, periods, artists, albums, tracks, stations, music videos, picks) the stub server answers from.
package com.samsung.stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Catalogue {

    public static class Genre {
        public final String id, name;

        Genre(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class Period {
        public final String id, name, fromDate, toDate;

        Period(String id, String name, String fromDate, String toDate) {
            this.id = id;
            this.name = name;
            this.fromDate = fromDate;
            this.toDate = toDate;
        }
    }

    public static class Artist {
        public final String id, name, genreId, debutYear, description;
        /** The artist's country: an album is domestic where it is the server's country (COUNTRY), else international. */
        public String country = COUNTRY;

        Artist(String id, String name, String genreId, String debutYear, String description) {
            this.id = id;
            this.name = name;
            this.genreId = genreId;
            this.debutYear = debutYear;
            this.description = description;
        }
    }

    public static class Album {
        public final String id, title, artistId, genreId, releaseDate, description;

        Album(String id, String title, String artistId, String genreId, String releaseDate, String description) {
            this.id = id;
            this.title = title;
            this.artistId = artistId;
            this.genreId = genreId;
            this.releaseDate = releaseDate;
            this.description = description;
        }
    }

    public static class Track {
        public final String id, title, albumId;
        public final int trackNo, plays, explicit;
        public final String[] lyrics;
        public String mvId;

        Track(String id, String title, String albumId, int trackNo, int plays, int explicit, String... lyrics) {
            this.id = id;
            this.title = title;
            this.albumId = albumId;
            this.trackNo = trackNo;
            this.plays = plays;
            this.explicit = explicit;
            this.lyrics = lyrics;
        }
    }

    public static class Station {
        public final String id, title, genreId, description, tags;
        public final int number;
        /** The station plays audio ads between its songs / opens a video ad before it plays. */
        public boolean audioAd, videoAd;
        /** How long the station plays each song; its audio is generated at this length. */
        public int songMillis = TRACK_MILLIS;

        Station(String id, int number, String title, String genreId, String description, String tags) {
            this.id = id;
            this.number = number;
            this.title = title;
            this.genreId = genreId;
            this.description = description;
            this.tags = tags;
        }
    }

    public static class MusicVideo {
        public final String id, title, trackId;
        public final int lengthSeconds;

        MusicVideo(String id, String title, String trackId, int lengthSeconds) {
            this.id = id;
            this.title = title;
            this.trackId = trackId;
            this.lengthSeconds = lengthSeconds;
        }
    }

    public static class Pick {
        public final String id, title, editor, description, releaseDate;
        public final String[][] articles;

        Pick(String id, String title, String editor, String description, String releaseDate, String[]... articles) {
            this.id = id;
            this.title = title;
            this.editor = editor;
            this.description = description;
            this.releaseDate = releaseDate;
            this.articles = articles;
        }
    }

    /** The country the server serves (checkCountry's countryCode). */
    public static final String COUNTRY = "KR";

    /** Every catalogue track lasts this long; its audio is generated at this length. */
    public static final int TRACK_MILLIS = 30000;

    public final Map<String, Genre> genres = new LinkedHashMap<String, Genre>();
    public final Map<String, Period> periods = new LinkedHashMap<String, Period>();
    public final Map<String, Artist> artists = new LinkedHashMap<String, Artist>();
    public final Map<String, Album> albums = new LinkedHashMap<String, Album>();
    public final Map<String, Track> tracks = new LinkedHashMap<String, Track>();
    public final Map<String, Station> stations = new LinkedHashMap<String, Station>();
    public final Map<String, MusicVideo> musicVideos = new LinkedHashMap<String, MusicVideo>();
    public final Map<String, Pick> picks = new LinkedHashMap<String, Pick>();

    public Catalogue() {
        genre("g01", "Pop");
        genre("g02", "Rock");
        genre("g03", "Jazz");
        genre("g04", "Hip-Hop");

        periods.put("p2010", new Period("p2010", "2010s", "2010-01-01", "2019-12-31"));
        periods.put("p2000", new Period("p2000", "2000s", "2000-01-01", "2009-12-31"));

        artist("ar01", "Nova Lane", "g01", "2012", "A pop singer with bright, simple songs.");
        artist("ar02", "Silver Harbor", "g02", "2008", "A four-piece guitar band.");
        artist("ar03", "Blue Quarter Trio", "g03", "2001", "Piano, bass and drums.");
        artist("ar04", "MC Orbit", "g04", "2014", "A rapper and producer.");
        artist("ar05", "Luma", "g01", "2015", "Electronic pop.");
        artist("ar06", "Granite Road", "g02", "2003", "A rock band from the coast.");
        for (String id : new String[]{"ar02", "ar03", "ar06"}) {
            artists.get(id).country = "US";
        }

        album("al01", "Morning Light", "ar01", "g01", "2016-05-20", "The first full album.");
        album("al02", "City Static", "ar02", "g02", "2015-09-11", "Loud and fast.");
        album("al03", "Late Set", "ar03", "g03", "2009-03-02", "Recorded live in one night.");
        album("al04", "Orbit Season", "ar04", "g04", "2017-01-27", "Twelve months, three songs.");
        album("al05", "Glass Garden", "ar05", "g01", "2017-02-10", "Soft synths.");
        album("al06", "Open Highway", "ar06", "g02", "2006-07-14", "Songs for driving.");

        track("t0101", "Sunrise Avenue", "al01", 1, 9100, 0);
        track("t0102", "Paper Planes Again", "al01", 2, 4200, 0);
        track("t0103", "Hello Tomorrow", "al01", 3, 3900, 0);
        track("t0201", "Static Heart", "al02", 1, 5600, 0);
        track("t0202", "Neon Rain", "al02", 2, 7300, 0);
        track("t0203", "Last Train Home", "al02", 3, 2100, 0);
        track("t0301", "Blue Corner", "al03", 1, 1800, 0);
        track("t0302", "Midnight Walk", "al03", 2, 2600, 0);
        track("t0303", "Slow Coffee", "al03", 3, 1500, 0);
        track("t0401", "Orbit", "al04", 1, 8800, 1);
        track("t0402", "Gravity Talk", "al04", 2, 6100, 1);
        track("t0403", "Moonwalk Money", "al04", 3, 3300, 0);
        track("t0501", "Glass Garden", "al05", 1, 6900, 0);
        track("t0502", "Soft Light", "al05", 2, 4700, 0);
        track("t0503", "Evening Bloom", "al05", 3, 2900, 0);
        track("t0601", "Open Highway", "al06", 1, 5100, 0);
        track("t0602", "Dust and Chrome", "al06", 2, 2300, 0);
        track("t0603", "Coastline", "al06", 3, 1900, 0);

        station("st01", 1, "Pop Hits", "g01", "The biggest pop songs.", "pop,hits");
        station("st02", 2, "Rock Drive", "g02", "Guitars for the road.", "rock,drive");
        station("st03", 3, "Jazz Lounge", "g03", "Quiet jazz for the evening.", "jazz,evening");
        station("st04", 4, "Hip-Hop Now", "g04", "New rap and beats.", "hiphop,new");
        station("st05", 5, "Fresh Finds", "g01", "The newest songs of every genre.", "new,mix");
        station("st06", 6, "Throwback", "g02", "Songs from the 2000s.", "2000s,mix");
        adStations();

        musicVideo("mv01", "Sunrise Avenue (Official Video)", "t0101", 30);
        musicVideo("mv02", "Orbit (Official Video)", "t0401", 30);
        musicVideo("mv03", "Neon Rain (Live)", "t0202", 30);

        picks.put("pk01", new Pick("pk01", "Weekend Starters", "Editor Kim", "Songs to start the weekend.", "2017-02-17",
                new String[]{"Wake up", "Bright songs for a slow morning.", "t0101", "t0501"},
                new String[]{"Go out", "Turn it up.", "t0401", "t0202"}));
        picks.put("pk02", new Pick("pk02", "Quiet Evenings", "Editor Lee", "Slow songs for the end of the day.", "2017-02-03",
                new String[]{"Dim the lights", "Jazz and soft pop.", "t0302", "t0303", "t0502"}));
        picks.put("pk03", new Pick("pk03", "Road Trip", "Editor Park", "Long roads, loud songs.", "2017-01-20",
                new String[]{"Highway", "Rock for the car.", "t0601", "t0602", "t0201"},
                new String[]{"Coast", "The last hour.", "t0603", "t0203"}));
        longAlbum();
    }

    /** A live album long enough that the charts run past one page; its songs are played least, so they come last. */
    private void longAlbum() {
        album("al07", "Hall Sessions", "ar03", "g03", "1998-11-20", "Sixteen takes from one night in the hall.");
        for (int i = 1; i <= 16; i++) {
            track(String.format("t07%02d", i), "Hall Take " + i, "al07", i, 100 - i * 5, 0);
        }
    }

    private void genre(String id, String name) {
        genres.put(id, new Genre(id, name));
    }

    private void artist(String id, String name, String genreId, String debutYear, String description) {
        artists.put(id, new Artist(id, name, genreId, debutYear, description));
    }

    private void album(String id, String title, String artistId, String genreId, String releaseDate, String description) {
        albums.put(id, new Album(id, title, artistId, genreId, releaseDate, description));
    }

    private void track(String id, String title, String albumId, int trackNo, int plays, int explicit) {
        tracks.put(id, new Track(id, title, albumId, trackNo, plays, explicit,
                "[00:00.50]" + title,
                "[00:05.00]la la la, the first line",
                "[00:10.00]la la la, the second line",
                "[00:15.00]and the chorus of " + title,
                "[00:22.00]la la la, the last line"));
    }

    private void station(String id, int number, String title, String genreId, String description, String tags) {
        stations.put(id, new Station(id, number, title, genreId, description, tags));
    }

    /** Stations with ads: audio ads between the songs, a video ad before the station plays. */
    private void adStations() {
        station("st07", 7, "Pop Breaks", "g01", "Pop hits with short ad breaks.", "pop,ads");
        stations.get("st07").audioAd = true;
        // long enough to pass the settlement threshold (Api.SETTLEMENT), so its songs count for the ad pattern
        stations.get("st07").songMillis = 90000;
        station("st08", 8, "Rock Video Mix", "g02", "Rock after a short video ad.", "rock,ads");
        stations.get("st08").videoAd = true;
    }

    private void musicVideo(String id, String title, String trackId, int lengthSeconds) {
        musicVideos.put(id, new MusicVideo(id, title, trackId, lengthSeconds));
        tracks.get(trackId).mvId = id;
    }

    public Album albumOf(Track track) {
        return albums.get(track.albumId);
    }

    public Artist artistOf(Track track) {
        return artists.get(albumOf(track).artistId);
    }

    public String genreOf(Track track) {
        return albumOf(track).genreId;
    }

    public List<Track> tracksOfAlbum(String albumId) {
        List<Track> list = new ArrayList<Track>();
        for (Track track : tracks.values()) {
            if (track.albumId.equals(albumId)) {
                list.add(track);
            }
        }
        return list;
    }

    public List<Track> tracksOfArtist(String artistId) {
        List<Track> list = new ArrayList<Track>();
        for (Track track : tracks.values()) {
            if (albumOf(track).artistId.equals(artistId)) {
                list.add(track);
            }
        }
        return list;
    }

    public List<Album> albumsOfArtist(String artistId) {
        List<Album> list = new ArrayList<Album>();
        for (Album album : albums.values()) {
            if (album.artistId.equals(artistId)) {
                list.add(album);
            }
        }
        return list;
    }

    public List<Track> tracksOfGenre(String genreId) {
        List<Track> list = new ArrayList<Track>();
        for (Track track : tracks.values()) {
            if (genreOf(track).equals(genreId)) {
                list.add(track);
            }
        }
        return list;
    }

    public boolean inPeriod(Album album, Period period) {
        return album.releaseDate.compareTo(period.fromDate) >= 0 && album.releaseDate.compareTo(period.toDate) <= 0;
    }

    /** The songs a station plays: its genre, or for Fresh Finds the newest tracks, for Throwback the 2000s. */
    public List<Track> stationTracks(String stationId) {
        if ("st05".equals(stationId)) {
            return newReleaseTracks();
        }
        if ("st06".equals(stationId)) {
            List<Track> list = new ArrayList<Track>();
            for (Track track : tracks.values()) {
                if (inPeriod(albumOf(track), periods.get("p2000"))) {
                    list.add(track);
                }
            }
            return list;
        }
        Station station = stations.get(stationId);
        return station == null ? new ArrayList<Track>() : tracksOfGenre(station.genreId);
    }

    /** Tracks by play count, highest first; extra plays counted by the server are added. */
    public List<Track> chart(final Map<String, Integer> extraPlays) {
        List<Track> list = new ArrayList<Track>(tracks.values());
        Collections.sort(list, new Comparator<Track>() {
            @Override
            public int compare(Track a, Track b) {
                return plays(b, extraPlays) - plays(a, extraPlays);
            }
        });
        return list;
    }

    public int plays(Track track, Map<String, Integer> extraPlays) {
        Integer extra = extraPlays == null ? null : extraPlays.get(track.id);
        return track.plays + (extra == null ? 0 : extra);
    }

    public List<Album> newReleaseAlbums() {
        List<Album> list = new ArrayList<Album>(albums.values());
        Collections.sort(list, new Comparator<Album>() {
            @Override
            public int compare(Album a, Album b) {
                return b.releaseDate.compareTo(a.releaseDate);
            }
        });
        return list;
    }

    /** The new releases of one region, newest first: domestic (the server's country) or international. */
    public List<Album> newReleaseAlbums(boolean domestic) {
        List<Album> list = new ArrayList<Album>();
        for (Album album : newReleaseAlbums()) {
            if (artists.get(album.artistId).country.equals(COUNTRY) == domestic) {
                list.add(album);
            }
        }
        return list;
    }

    public List<Track> newReleaseTracks() {
        List<Track> list = new ArrayList<Track>();
        for (Album album : newReleaseAlbums()) {
            list.addAll(tracksOfAlbum(album.id));
        }
        return list;
    }

    public List<Artist> relatedArtists(String artistId) {
        Artist artist = artists.get(artistId);
        List<Artist> list = new ArrayList<Artist>();
        for (Artist other : artists.values()) {
            if (artist != null && !other.id.equals(artistId) && other.genreId.equals(artist.genreId)) {
                list.add(other);
            }
        }
        return list;
    }

    public static boolean matches(String keyword, String... texts) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return false;
        }
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        for (String text : texts) {
            if (text != null && text.toLowerCase(Locale.ROOT).contains(k)) {
                return true;
            }
        }
        return false;
    }

    public static List<String> split(String ids) {
        List<String> list = new ArrayList<String>();
        if (ids == null) {
            return list;
        }
        for (String id : Arrays.asList(ids.split("[@,|;\\s]+"))) {
            if (!id.isEmpty()) {
                list.add(id);
            }
        }
        return list;
    }
}
