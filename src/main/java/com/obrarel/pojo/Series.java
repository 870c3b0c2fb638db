/*
 * Gson builds each instance from one JSON object. The id is kept as a String, which can be
 * formatted into the %s of Constants.EndPoints.SERIES_DETAIL. duration and seriesType are kept as
 * free text, as sent.
 */
package com.obrarel.pojo;

import com.google.gson.annotations.SerializedName;

/** A series as listed by the series endpoints. */
public class Series {
    @SerializedName("id")
    private String id;
    @SerializedName("series_name")
    private String seriesName;
    @SerializedName("icon")
    private String icon;
    @SerializedName("duration")
    private String duration;
    @SerializedName("series_type")
    private String seriesType;

    public String getId() {
        return id;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getIcon() {
        return icon;
    }

    public String getDuration() {
        return duration;
    }

    public String getSeriesType() {
        return seriesType;
    }
}
