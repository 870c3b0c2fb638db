/*
 * Gson reads one match's details into this class. It has more than LiveMatch: the toss, batting,
 * bowling and winner teams, and the officials. There are no setters, and each getter returns its
 * field as parsed, null where the key was absent.
 */
package com.obrarel.pojo;

import com.google.gson.annotations.SerializedName;

/** A match's details. */
public class MatchDetail {
    /**
     * team1 and team2 are typed Team1 and Team2, and Team2 extends Team1 without adding fields, so
     * both sides parse the same nested shape, including a series_detail Score.
     */
    @SerializedName("team1")
    private Team1 team1;
    @SerializedName("team2")
    private Team2 team2;
    /**
     * The four team keys, toss_team, batting_team, bowling_team and winner_team, match the request
     * parameter names in Constants.Keys.
     */
    @SerializedName("toss_team")
    private String tossTeam;
    @SerializedName("batting_team")
    private String battingTeam;
    @SerializedName("bowling_team")
    private String bowlingTeam;
    @SerializedName("winner_team")
    private String winnerTeam;
    /**
     * streamName and url use the same JSON keys as in LiveMatch.
     */
    @SerializedName("stream_name")
    private String streamName;
    @SerializedName("url")
    private String url;
    @SerializedName("match_status")
    private String matchStatus;
    @SerializedName("match_type")
    private String matchType;
    @SerializedName("series")
    private String series;
    @SerializedName("match_name")
    private String matchName;
    @SerializedName("match_date")
    private String matchDate;
    @SerializedName("match_venue")
    private String matchVenue;
    @SerializedName("umpire")
    private String umpire;
    @SerializedName("third_umpire")
    private String thirdUmpire;
    @SerializedName("match_referee")
    private String matchReferee;

    public Team1 getTeam1() {
        return team1;
    }

    public Team2 getTeam2() {
        return team2;
    }

    public String getTossTeam() {
        return tossTeam;
    }

    public String getBattingTeam() {
        return battingTeam;
    }

    public String getBowlingTeam() {
        return bowlingTeam;
    }

    public String getWinnerTeam() {
        return winnerTeam;
    }

    public String getStreamName() {
        return streamName;
    }

    public String getUrl() {
        return url;
    }

    public String getMatchStatus() {
        return matchStatus;
    }

    public String getMatchType() {
        return matchType;
    }

    public String getSeries() {
        return series;
    }

    public String getMatchName() {
        return matchName;
    }

    public String getMatchDate() {
        return matchDate;
    }

    public String getMatchVenue() {
        return matchVenue;
    }

    public String getUmpire() {
        return umpire;
    }

    public String getThirdUmpire() {
        return thirdUmpire;
    }

    public String getMatchReferee() {
        return matchReferee;
    }
}
