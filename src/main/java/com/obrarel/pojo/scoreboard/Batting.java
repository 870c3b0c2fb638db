/*
 * Holds one batsman's scorecard row, listed under a ScoreBoard.Team. It has the same figures as
 * MatchSummary.Batsman plus status, but the name comes from the key batsman rather than name.
 */
package com.obrarel.pojo.scoreboard;

import com.google.gson.annotations.SerializedName;

/** One batsman's scorecard row. */
public class Batting {
    @SerializedName("batsman")
    private String batsman;
    @SerializedName("run")
    private String run;
    @SerializedName("balls")
    private String balls;
    @SerializedName("fours")
    private String fours;
    @SerializedName("sixes")
    private String sixes;
    @SerializedName("sr")
    private String sr;
    /**
     * A free-text String as sent, null when the key is absent.
     */
    @SerializedName("status")
    private String status;

    public String getBatsman() {
        return batsman;
    }

    public String getRun() {
        return run;
    }

    public String getBalls() {
        return balls;
    }

    public String getFours() {
        return fours;
    }

    public String getSixes() {
        return sixes;
    }

    public String getSr() {
        return sr;
    }

    public String getStatus() {
        return status;
    }
}
