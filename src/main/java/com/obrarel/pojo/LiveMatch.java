/*
 * Gson fills one match entry from a response, and SeriesDetail holds a list of these. Every scalar
 * field is a String, including date, time and status, so nothing is parsed or checked here. A key
 * missing from the JSON leaves its field null.
 */
package com.obrarel.pojo;

import com.google.gson.annotations.SerializedName;

/** A match as listed by the match list and series detail endpoints. */
public class LiveMatch {
    @SerializedName("id")
    private String id;
    /**
     * team1 is a Team1 and team2 a Team2, which extends Team1 with nothing added, so both sides
     * carry the same name, short name, icon, players and score.
     */
    @SerializedName("team1")
    private Team1 team1;
    @SerializedName("team2")
    private Team2 team2;
    @SerializedName("series")
    private String series;
    @SerializedName("series_id")
    private String seriesId;
    @SerializedName("match_name")
    private String matchName;
    @SerializedName("match_venue")
    private String matchVenue;
    @SerializedName("match_date")
    private String matchDate;
    @SerializedName("match_time")
    private String matchTime;
    @SerializedName("match_status")
    private String matchStatus;
    /**
     * BackgroundTask calls equalsIgnoreCase on this value, so it must be non-null in any list that
     * task filters.
     */
    @SerializedName("match_type")
    private String matchType;
    @SerializedName("final_status")
    private String finalStatus;
    @SerializedName("url")
    private String url;
    @SerializedName("stream_name")
    private String streamName;

    public String getId() {
        return id;
    }

    public Team1 getTeam1() {
        return team1;
    }

    public Team2 getTeam2() {
        return team2;
    }

    public String getSeries() {
        return series;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getMatchName() {
        return matchName;
    }

    public String getMatchVenue() {
        return matchVenue;
    }

    public String getMatchDate() {
        return matchDate;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public String getMatchStatus() {
        return matchStatus;
    }

    public String getMatchType() {
        return matchType;
    }

    public String getFinalStatus() {
        return finalStatus;
    }

    public String getUrl() {
        return url;
    }

    public String getStreamName() {
        return streamName;
    }
}
