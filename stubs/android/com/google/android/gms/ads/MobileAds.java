// Stand-in for the ad service's entry point: the app only calls initialize(Context, publisherId)
// before loading ads; this plain stand-in has nothing to set up, so it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
    }
}
