/*
 * Collects the shared names used by the cocktail panel code: integer message codes and modes,
 * string keys for values passed in a Bundle, database column names, station and track type codes,
 * shuffle and repeat modes, playback intent actions and parameters, and the mutable COCKTAIL_DATA
 * record for one station. Every field declared in an interface is implicitly public, static and
 * final. A class that implements it, as CockTailListAdapter does, can therefore use the names
 * without qualification. Some groups encode related ideas with different value kinds, such as
 * string station codes beside int station codes, so values from one group should not be compared
 * with another.
 */
package com.samsung.common.cocktail.libinterface;

import android.graphics.Bitmap;

public interface CockTailConstants
{

    /**
     * Message codes start at 1003 and do not overlap the mode values 0 to 3 declared further down.
     */
    int PLAYER_CHANGED = 1003;
    int DB_CLEARED = 1004;
    int CURRENT_PLAYLIST_CLEARED = 1005;
    int CHANGE_TIME = 5000;
    int CLICK_RANGE = 10;
    /**
     * Each Bundle key is a distinct string under one dotted prefix. The list keys pair with the
     * current-item keys, for example BUNDLE_KEY_STATION_ID_LIST with
     * BUNDLE_KEY_CURRENT_STATION_ID.
     */
    String BUNDLE_KEY_TYPE = "com.samsung.radio.cocktail.type";
    String BUNDLE_KEY_STATION_ORDINAL = "com.samsung.radio.cocktail.station_ordinal";
    String BUNDLE_KEY_STATION_NAME_LIST = "com.samsung.radio.cocktail.station_name_list";
    String BUNDLE_KEY_STATION_TYPE_LIST = "com.samsung.radio.cocktail.station_type_list";

    String BUNDLE_KEY_CURRENT_STATION_MYSTATION = "com.samsung.radio.cocktail.current_station_mystation";
    String BUNDLE_KEY_STATION_MYSTATION_LIST = "com.samsung.radio.cocktail.station_mystation_list";
    String BUNDLE_KEY_CURRENT_STATION_ID = "com.samsung.radio.cocktail.current_station_id";
    String BUNDLE_KEY_STATION_ID_LIST = "com.samsung.radio.cocktail.station_id_list";
    String BUNDLE_KEY_IS_RADIO_PLAYER = "com.samsung.radio.cocktail.current_is_radio_player";
    String BUNDLE_KEY_CURRENT_TRACK_TITLE = "com.samsung.radio.cocktail.current_track_title";
    String BUNDLE_KEY_SONG_TITLE_LIST = "com.samsung.radio.cocktail.station_song_title_list";
    String BUNDLE_KEY_CURRENT_ARTIST_NAME = "com.samsung.radio.cocktail.current_artist_name";
    String BUNDLE_KEY_SONG_ARTIST_LIST = "com.samsung.radio.cocktail.station_song_artist_list";
    String BUNDLE_KEY_CURRENT_COVERART_URL = "com.samsung.radio.cocktail.current_coverart_url";
    /**
     * Unlike the URL key above, this key names the cover image itself, matching the Bitmap and URL
     * pair in COCKTAIL_DATA.
     */
    String BUNDLE_KEY_CURRENT_COVERART_IMG = "com.samsung.radio.cocktail.current_coverart_img";
    String BUNDLE_KEY_STATION_COVERART_LIST = "com.samsung.radio.cocktail.station_coverart_url_list";
    String BUNDLE_KEY_BG_INDEX = "com.samsung.radio.cocktail.bg_index";
    String BUNDLE_KEY_PLAYER_IS_PLAYING = "com.samsung.radio.cocktail.playing_state";
    String BUNDLE_KEY_PLAYER_IS_BACK_SKIPABLE = "com.samsung.radio.cocktail.is_back_skipable";
    String BUNDLE_KEY_PLAYER_IS_SKIPABLE = "com.samsung.radio.cocktail.is_skipable";
    String BUNDLE_KEY_PLAYER_IS_SUPPORT_PREVIOUS = "com.samsung.radio.cocktail.is_support_previous";

    /**
     * Holds a different string from BUNDLE_KEY_PLAYER_IS_SUPPORT_PREVIOUS, so a value written
     * under one key is not found under the other.
     */
    String BUNDLE_KEY_SET_PRVIOUS = "com.samsung.radio.cocktail.support_previous";
    String BUNDLE_KEY_PENDING_INTENT = "com.samsung.radio.cocktail.pending_intent";
    String BUNDLE_KEY_MOD_SHUFFLE = "com.samsung.radio.cocktail.mod_shuffle";
    String BUNDLE_KEY_MOD_REPEAT = "com.samsung.radio.cocktail.mod_repeat";
    String BUNDLE_KEY_RADIO_VIDEO_AD_PLAYING = "com.samsung.radio.cocktail.video_ad_playing";
    String BUNDLE_KEY_RADIO_AUDIO_TYPE = "com.samsung.radio.cocktail.radio_audio_type";
    /**
     * The four mode values are mutually distinct, so one int field can hold exactly one of them.
     */
    int PLAYER_MODE = 0;
    int STATION_MODE = 1;
    int DEFAULT_MODE = 2;
    int MOD_MODE = 3;

    interface DB
    {
        interface AllStations
        {
            /**
             * Column names for the all-stations table. COL_TRACK_ALBUM_COVER maps to a column
             * named for a cover-art URL, not for image data.
             */
            String COL_STATION_ID = "station_id";
            String COL_STATION_STATION_NAME = "station_station_name";
            String COL_STATION_TYPE = "station_type";
            String COL_STATION_SUBTYPE = "station_sub_type";
            String COL_TRACK_TITLE = "track_title";
            String COL_TRACK_ARTIST_NAME = "track_artist_name";
            String COL_TRACK_ALBUM_COVER = "track_coverart_url";
            String COL_STATION_ORDINAL = "station_ordinal";
            String COL_IS_MYSTATION = "is_mystation";

        }

    }

    interface Station
    {

        interface Type
        {
            /**
             * Station type codes are two-character strings compared as text, so "01" and "1"
             * differ. The int codes in PlaybackIntent.StationType form a separate numbering.
             */
            String GENRE_STATION = "01";
            String PERSONAL_STATION = "02";
            String PLAYLIST_STATION = "03";
            String OFFLINE_STATION = "04";
        }

        /**
         * Extending SubType makes NONE ("0") visible through PlaylistSubType as well, alongside
         * the three playlist codes.
         */
        interface PlaylistSubType extends SubType
        {
            String USER_CREATE_PLAYLIST = "101";
            String FAVORITE = "102";
            String DEFAULT_PLAYLIST = "103";
        }

        interface SubType
        {
            String NONE = "0";
        }

        interface Genre
        {

            int GENRE_LIMIT = 9;

            /** genre value */
            String TYPE_GENREAL_GENRE = "1";

            String TYPE_SPOTLIGHT = "2";

            String TYPE_DEFAULT_GENRE = "3";

            String PERSONAL = "PERSONAL";
        }
    }

    interface Track
    {

        interface Type
        {

            /**
             * Track types are the string codes "0" to "3", compared as text like the station
             * codes.
             */
            String STREAMING = "0";

            String INTERRUPTION = "1";

            String ADVERTISEMENT = "2";

            String LOCAL = "3";
        }
    }

    interface ShuffleMode
    {
        /**
         * Shuffle and repeat states use 0 for off, so an int field left at its default value reads
         * as off.
         */
        int SHUFFLE_OFF = 0;
        int SHUFFLE_ON = 1;
    }

    interface RepeatMode
    {
        int REPEAT_OFF = 0;
        int REPEAT_ALL = 1;
        int REPEAT_ONE_TRACK = 2;
    }

    interface PlaybackIntent
    {
        interface CommandParam
        {
            String PARAM_PLAY_STATION_TYPE = "param_play_station_type";

            String PARAM_STATION_ID = "param_station_id";

            String PARAM_PLAY_TYPE = "param_play_type";

            String PARAM_FORCE_MOVE = "param_force_move";

            String PARAM_SHOW_STATE_TOAST = "param_show_toast";
        }

        interface PlayType
        {
            /**
             * PlayType values are not contiguous: 0 to 2, then 11 and 12.
             */
            int PLAY_KEEP_STATE = 0;

            int FORCE_PLAY = 1;

            int FORCE_PAUSE = 2;

            int SAP_FORCE_PLAY = 11;

            int SAP_FORCE_PAUSE = 12;
        }

        interface StationType
        {
            /**
             * UNKNOWN is -1, so it cannot collide with the positive station type codes.
             */
            int UNKNOWN = -1;

            int GENRE_STATION = 1;

            int MY_STATION = 2;

            int PLAYLIST_STATION = 3;
        }

        /**
         * The action strings form a MOD player set and a RADIO player set. Only the RADIO set has
         * PLAY_STATION and NOTIFY_META_CHANGE, and only the MOD set has SHUFFLE and REPEAT.
         */
        final String ACTION_MOD_PLAYER_COMMAND_PLAY = "com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PLAY";

        final String ACTION_MOD_PLAYER_COMMAND_PAUSE = "com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PAUSE";

        final String ACTION_MOD_PLAYER_COMMAND_TOGGLE_PLAY = "com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_TOGGLE_PLAY";

        final String ACTION_MOD_PLAYER_COMMAND_NEXT = "com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_NEXT";

        final String ACTION_MOD_PLAYER_COMMAND_PREV = "com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_PREV";

        final String ACTION_MOD_PLAYER_COMMAND_SHUFFLE = "com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_SHUFFLE";

        final String ACTION_MOD_PLAYER_COMMAND_REPEAT = "com.samsung.common.service.playback.ACTION_MOD_PLAYER_COMMAND_REPEAT";

        final String ACTION_RADIO_PLAYER_COMMAND_PLAY = "com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PLAY";

        final String ACTION_RADIO_PLAYER_COMMAND_PAUSE = "com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PAUSE";

        final String ACTION_RADIO_PLAYER_COMMAND_NEXT = "com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_NEXT";

        final String ACTION_RADIO_PLAYER_COMMAND_PREV = "com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PREV";

        final String ACTION_RADIO_PLAYER_COMMAND_TOGGLE_PLAY = "com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_TOGGLE_PLAY";

        final String ACTION_RADIO_PLAYER_COMMAND_PLAY_STATION = "com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_PLAY_STATION";

        final String ACTION_RADIO_PLAYER_COMMAND_NOTIFY_META_CHANGE = "com.samsung.common.service.playback.ACTION_RADIO_PLAYER_COMMAND_NOTIFY_META_CHANGE";

    }

    /**
     * These three actions use the cocktail prefix rather than the playback-service prefix of the
     * PlaybackIntent actions.
     */
    final String ACTION_SELECTED_STATION = "com.samsung.radio.cocktail.action.COCKTAIL_SELECTED_STATION";

    final String ACTION_DB_CLEAR = "com.samsung.radio.cocktail.action.COCKTAIL_DB_CLEAR";

    final String ACTION_STATION_LIST_FINISH = "com.samsung.radio.cocktail.action.COCKTAIL_STATION_LIST_FINISH";

    /**
     * Plain mutable record for one station, implicitly public and static because it is nested in
     * an interface. CockTailListAdapter reads stationName, ordinal and stationType from it.
     */
    class COCKTAIL_DATA
    {
        public String stationId;
        public boolean isRadioPlayer;
        public String stationName;
        public String stationType;
        public boolean isMyStation;
        /**
         * songCoverArt holds a decoded image while songCoverArtUrl holds a URL string. Nothing
         * here ties them together, so either may be set without the other.
         */
        public Bitmap songCoverArt;
        public String songTitleName;
        public int ordinal;
        public String songArtistName;
        public String songCoverArtUrl;
    }
}
