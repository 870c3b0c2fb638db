/*
 * Maps the nested match summary JSON into a tree of plain holders. The top object holds a Batting
 * pair and a Bowling object, and Batting holds two Batsman records. Gson fills each level from its
 * key, so a missing batting or bowling key leaves that getter null, and a chained call such as
 * getBatting().getBatsman1() must check each step.
 */
package com.obrarel.pojo;

import com.google.gson.annotations.SerializedName;

/** A live match's current batsmen, bowler, last wicket and recent overs. */
public class MatchSummary {
    @SerializedName("batting")
    private Batting batting;
    @SerializedName("bowling")
    private Bowling bowling;
    /**
     * lastWicket and recentOvers are kept as single Strings exactly as the server sends them, not
     * as structured data.
     */
    @SerializedName("last_wicket")
    private String lastWicket;
    @SerializedName("recent_overs")
    private String recentOvers;

    public Batting getBatting() {
        return batting;
    }

    public Bowling getBowling() {
        return bowling;
    }

    public String getLastWicket() {
        return lastWicket;
    }

    public String getRecentOvers() {
        return recentOvers;
    }

    /** The two batsmen at the crease. */
    public static class Batting {
        /**
         * Two fixed slots rather than a list, so at most two batsmen are held.
         */
        @SerializedName("batsman1")
        private Batsman batsman1;
        @SerializedName("batsman2")
        private Batsman batsman2;

        public Batsman getBatsman1() {
            return batsman1;
        }

        public Batsman getBatsman2() {
            return batsman2;
        }
    }

    /** One batsman's figures. */
    public static class Batsman {
        @SerializedName("name")
        private String name;
        /**
         * The key here is run, singular, while the other counts are plural.
         */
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

        public String getName() {
            return name;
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
    }

    /** The current bowler. */
    public static class Bowling {
        /**
         * Only the bowler's name is mapped; Gson skips any other keys in the bowling object.
         */
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }
}
