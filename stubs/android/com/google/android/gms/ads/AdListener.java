// Stand-in for the ad service's listener: the app subclasses it anonymously, overrides the
// callbacks below and calls super.onAdLoaded() etc., so each method is public and empty.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
