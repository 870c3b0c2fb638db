package com.obrarel.pojo.series_detail;

import com.google.gson.annotations.SerializedName;

/** A team taking part in a series. */
public class Team {
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
