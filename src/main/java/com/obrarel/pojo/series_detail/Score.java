/*
 * Holds a team's runs, wickets and overs as Strings. Team1 embeds it under score, and Gson leaves
 * it null when that key is absent.
 */
package com.obrarel.pojo.series_detail;

import com.google.gson.annotations.SerializedName;

/** A team's score. */
public class Score {
    @SerializedName("runs")
    private String runs;
    @SerializedName("wickets")
    private String wickets;
    @SerializedName("overs")
    private String overs;

    public String getRuns() {
        return runs;
    }

    public String getWickets() {
        return wickets;
    }

    public String getOvers() {
        return overs;
    }
}
