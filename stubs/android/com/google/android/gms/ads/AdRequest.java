// Stand-in for the ad service's request: the app builds one with
// new AdRequest.Builder().addTestDevice(id).build() and hands it to loadAd. It carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
