/*
 * Holds one odds entry read by Gson from the keys team, odds_back and odds_lay. SlideMatch embeds
 * it under odds, and both prices stay Strings.
 */
package com.obrarel.pojo;

import com.google.gson.annotations.SerializedName;

/** A match's odds for the favourite team. */
public class MatchOdds {
    @SerializedName("team")
    private String team;
    @SerializedName("odds_back")
    private String oddsBack;
    @SerializedName("odds_lay")
    private String oddsLay;

    public String getTeam() {
        return team;
    }

    public String getOddsBack() {
        return oddsBack;
    }

    public String getOddsLay() {
        return oddsLay;
    }
}
