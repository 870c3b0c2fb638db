/*
 * Holds one video item read by Gson from the keys thumb, short_desc and url. The url is kept as
 * text with no checks.
 */
package com.obrarel.pojo;

import com.google.gson.annotations.SerializedName;

/** A video item. */
public class Video {
    @SerializedName("thumb")
    private String thumb;
    @SerializedName("short_desc")
    private String shortDesc;
    @SerializedName("url")
    private String url;

    public String getThumb() {
        return thumb;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getUrl() {
        return url;
    }
}
