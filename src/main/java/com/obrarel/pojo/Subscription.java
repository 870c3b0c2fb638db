/*
 * Holds one subscription plan parsed by Gson. id is an int, so a missing id reads as 0 rather than
 * null, while price stays a String.
 */
package com.obrarel.pojo;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A subscription plan. */
public class Subscription {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private String price;
    @SerializedName("desc")
    private String desc;
    /**
     * A JSON array of strings; it is null, not empty, when the key is absent.
     */
    @SerializedName("benefits")
    private List<String> benefits;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getBenefits() {
        return benefits;
    }
}
