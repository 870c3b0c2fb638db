/*
 * Holds one completed session read by Gson from the keys name and runs; runs stays text, not a
 * number.
 */
package com.obrarel.pojo;

import com.google.gson.annotations.SerializedName;

/** A completed session. */
public class CompleteSession {
    @SerializedName("name")
    private String name;
    @SerializedName("runs")
    private String runs;

    public String getName() {
        return name;
    }

    public String getRuns() {
        return runs;
    }
}
