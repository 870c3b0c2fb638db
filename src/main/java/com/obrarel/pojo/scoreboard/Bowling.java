/*
 * Holds one bowler's scorecard row, listed under ScoreBoard.Team. MatchSummary.Bowling keeps only
 * a name, while this class maps the full figures. Every value is a String, including overs and
 * average, so no arithmetic happens here.
 */
package com.obrarel.pojo.scoreboard;

import com.google.gson.annotations.SerializedName;

/** One bowler's scorecard row. */
public class Bowling {
    @SerializedName("bowler")
    private String bowler;
    @SerializedName("overs")
    private String overs;
    @SerializedName("maiden")
    private String maiden;
    @SerializedName("wickets")
    private String wickets;
    @SerializedName("runs")
    private String runs;
    @SerializedName("average")
    private String average;

    public String getBowler() {
        return bowler;
    }

    public String getOvers() {
        return overs;
    }

    public String getMaiden() {
        return maiden;
    }

    public String getWickets() {
        return wickets;
    }

    public String getRuns() {
        return runs;
    }

    public String getAverage() {
        return average;
    }
}
