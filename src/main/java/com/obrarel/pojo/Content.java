package com.obrarel.pojo;

import com.google.gson.annotations.SerializedName;

/** A content page (about, contact, terms); content is HTML. */
public class Content {
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
