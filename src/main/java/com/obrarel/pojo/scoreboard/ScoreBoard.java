/*
 * Holds a whole scorecard as Gson reads it: two Team objects, each with a list of Batting rows and
 * a list of Bowling rows from this package. Either list is null when its key is absent.
 */
package com.obrarel.pojo.scoreboard;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A match's scorecard for both teams. */
public class ScoreBoard {
    /**
     * An int, so an absent key reads as 0 rather than null.
     */
    @SerializedName("active_inning_id")
    private int activeInningId;
    @SerializedName("team1")
    private Team team1;
    @SerializedName("team2")
    private Team team2;

    public int getActiveInningId() {
        return activeInningId;
    }

    public Team getTeam1() {
        return team1;
    }

    public Team getTeam2() {
        return team2;
    }

    /** One team's batting and bowling rows. */
    public static class Team {
        @SerializedName("batting")
        private List<Batting> batting;
        @SerializedName("bowling")
        private List<Bowling> bowling;

        public List<Batting> getBatting() {
            return batting;
        }

        public List<Bowling> getBowling() {
            return bowling;
        }
    }
}
