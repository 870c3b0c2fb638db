package com.obrarel.pojo;

/** A date header in a list of matches. */
public class DateModel {
    private final String date;

    public DateModel(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
