/*
 * Holds one news item read by Gson from the keys thumb, title, description and date. The date
 * stays a String, so sorting or formatting it is left to callers.
 */
package com.obrarel.pojo;

import com.google.gson.annotations.SerializedName;

/** A news item. */
public class News {
    @SerializedName("thumb")
    private String thumb;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("date")
    private String date;

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }
}
