/*
 * Holds one open session that Gson fills from the JSON keys name, yes, not, balls and runs. Every
 * value is kept as a String, so callers parse any numbers themselves.
 */
package com.obrarel.pojo;

import com.google.gson.annotations.SerializedName;

/** An open session. */
public class FreeSession {
    @SerializedName("name")
    private String name;
    @SerializedName("yes")
    private String yes;
    @SerializedName("not")
    private String not;
    @SerializedName("balls")
    private String balls;
    @SerializedName("runs")
    private String runs;

    public String getName() {
        return name;
    }

    public String getYes() {
        return yes;
    }

    public String getNot() {
        return not;
    }

    public String getBalls() {
        return balls;
    }

    public String getRuns() {
        return runs;
    }
}
