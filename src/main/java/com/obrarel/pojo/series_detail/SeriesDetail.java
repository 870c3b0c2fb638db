/*
 * Holds one series detail response as three lists: matches as LiveMatch entries, this package's
 * Team entries, and points table groups as TablesDatum. Each list is null if its key is missing.
 */
package com.obrarel.pojo.series_detail;

import com.google.gson.annotations.SerializedName;
import com.obrarel.pojo.LiveMatch;
import java.util.List;

/** A series' matches, teams and points tables. */
public class SeriesDetail {
    @SerializedName("matches")
    private List<LiveMatch> matches;
    @SerializedName("teams")
    private List<Team> teams;
    @SerializedName("tables_data")
    private List<TablesDatum> tablesData;

    public List<LiveMatch> getMatches() {
        return matches;
    }

    public List<Team> getTeams() {
        return teams;
    }

    public List<TablesDatum> getTablesData() {
        return tablesData;
    }
}
