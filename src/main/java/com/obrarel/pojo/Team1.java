/*
 * Holds one side of a match as Gson reads it. Team2 extends this class with nothing added, so both
 * sides share these fields. players is a single String, and score nests a series_detail Score of
 * runs, wickets and overs.
 */
package com.obrarel.pojo;

import com.google.gson.annotations.SerializedName;
import com.obrarel.pojo.series_detail.Score;

/** A side of a match: its names, icon, playing XI and score. */
public class Team1 {
    @SerializedName("name")
    private String name;
    @SerializedName("short_name")
    private String shortName;
    @SerializedName("icon")
    private String icon;
    @SerializedName("players")
    private String players;
    @SerializedName("score")
    private Score score;

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getIcon() {
        return icon;
    }

    public String getPlayers() {
        return players;
    }

    public Score getScore() {
        return score;
    }
}
