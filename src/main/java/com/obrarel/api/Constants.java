package com.obrarel.api;

import java.util.List;

/**
 * Backend address, request paths and keys, and the state shared between screens.
 */
public class Constants {

    /**
     * The backend's base URL, a setting: the system property obrarel.base_url, else this machine.
     */
    public static final String BASE_URL = System.getProperty("obrarel.base_url", "http://localhost:8080/api/");

    /**
     * 1 for a paid user, who gets no ads; anything else is a free user.
     */
    public static int USER_TYPE = 0;

    /**
     * 1 when the server offers live streams.
     */
    public static int IS_LIVE_STREAMING_AVAILABLE = 0;

    /**
     * The team names of the last loaded scheduled matches, for the country filter.
     */
    public static List<String> countryList;

    /**
     * Paths under BASE_URL. Those with %s take an id through String.format.
     */
    public static class EndPoints {
        public static final String CHECK_USER_TYPE = "check-user-type";
        public static final String REGISTRATION = "registration";
        public static final String SUBSCRIPTIONS = "subscriptions";
        public static final String SUBS_REQUEST = "subscription-request";
        public static final String CONTENT = "content/%s";
        public static final String SERIES = "series";
        public static final String SERIES_LISTING = "series-listing";
        public static final String SERIES_DETAIL = "series-detail/%s";
        public static final String MATCH_LIST = "match-list/%s";
        public static final String SLIDE_MATCHES = "slide-matches";
        public static final String VIDEOS = "videos";
        public static final String NEWS = "news";
        public static final String MATCH_DETAIL = "match-detail/%s";
        public static final String MATCH_SCORE = "match-score/%s";
        public static final String MATCH_ODDS = "match-odds/%s";
        public static final String OPEN_SESSIONS = "open-sessions/%s";
        public static final String COMPLETE_SESSIONS = "complete-sessions/%s";
        public static final String MATCH_SUMMARY = "match-summary/%s";
        public static final String SCORE_BOARD = "score-board/%s";
    }

    /**
     * Request parameter names.
     */
    public static class Keys {
        public static final String DEVICE_ID = "device_id";
        public static final String MOBILE = "mobile";
        public static final String NAME = "name";
        public static final String SUBS_ID = "subs_id";
        public static final String MATCH_STATUS = "match_status";
        public static final String TOSS_TEAM = "toss_team";
        public static final String BATTING_TEAM = "batting_team";
        public static final String BOWLING_TEAM = "bowling_team";
        public static final String WINNER_TEAM = "winner_team";
    }
}
