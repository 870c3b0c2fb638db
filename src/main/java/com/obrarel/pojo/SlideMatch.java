/*
 * Holds one slider match with flat team fields. Unlike LiveMatch, team names, icons and scores are
 * separate Strings here, not nested Team1 and Team2 objects. The one nested value is odds, a
 * MatchOdds read from the odds key. Gson fills every field and leaves absent keys null.
 */
package com.obrarel.pojo;

import com.google.gson.annotations.SerializedName;

/** A match shown on the home screen slider. */
public class SlideMatch {
    @SerializedName("id")
    private String id;
    /**
     * team1 and team2 are plain name Strings, so code written for Team1 objects cannot take them
     * directly.
     */
    @SerializedName("team1")
    private String team1;
    @SerializedName("team2")
    private String team2;
    @SerializedName("team1_icon")
    private String team1Icon;
    @SerializedName("team2_icon")
    private String team2Icon;
    /**
     * Each team's score arrives as one preformatted String rather than a series_detail Score with
     * runs, wickets and overs.
     */
    @SerializedName("team1_score")
    private String team1Score;
    @SerializedName("team2_score")
    private String team2Score;
    @SerializedName("match_name")
    private String matchName;
    @SerializedName("match_date")
    private String matchDate;
    @SerializedName("match_venue")
    private String matchVenue;
    @SerializedName("final_status")
    private String finalStatus;
    @SerializedName("match_status")
    private String matchStatus;
    @SerializedName("match_type")
    private String matchType;
    /**
     * odds is null when the response has no odds object, so read team or prices only after
     * checking it.
     */
    @SerializedName("odds")
    private MatchOdds odds;

    public String getId() {
        return id;
    }

    public String getTeam1() {
        return team1;
    }

    public String getTeam2() {
        return team2;
    }

    public String getTeam1Icon() {
        return team1Icon;
    }

    public String getTeam2Icon() {
        return team2Icon;
    }

    public String getTeam1Score() {
        return team1Score;
    }

    public String getTeam2Score() {
        return team2Score;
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

    public String getFinalStatus() {
        return finalStatus;
    }

    public String getMatchStatus() {
        return matchStatus;
    }

    public String getMatchType() {
        return matchType;
    }

    public MatchOdds getOdds() {
        return odds;
    }
}
