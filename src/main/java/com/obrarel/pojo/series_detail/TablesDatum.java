/*
 * Groups points table rows under one name; pts is a list of Pt rows, null when the key is absent.
 */
package com.obrarel.pojo.series_detail;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** One points table group. */
public class TablesDatum {
    @SerializedName("name")
    private String name;
    @SerializedName("pts")
    private List<Pt> pts;

    public String getName() {
        return name;
    }

    public List<Pt> getPts() {
        return pts;
    }
}
