/*
 * Holds one row of a points table, listed under TablesDatum.pts. Every column is a String as sent,
 * so rows are not sorted or totalled here, and any numeric use needs parsing first. Gson leaves a
 * column null when its key is absent.
 */
package com.obrarel.pojo.series_detail;

import com.google.gson.annotations.SerializedName;

/** One row of a points table. */
public class Pt {
    @SerializedName("team_name")
    private String teamName;
    @SerializedName("play")
    private String play;
    @SerializedName("win")
    private String win;
    @SerializedName("loss")
    private String loss;
    @SerializedName("nr")
    private String nr;
    @SerializedName("pts")
    private String pts;
    @SerializedName("nrr")
    private String nrr;

    public String getTeamName() {
        return teamName;
    }

    public String getPlay() {
        return play;
    }

    public String getWin() {
        return win;
    }

    public String getLoss() {
        return loss;
    }

    public String getNr() {
        return nr;
    }

    public String getPts() {
        return pts;
    }

    public String getNrr() {
        return nrr;
    }
}
