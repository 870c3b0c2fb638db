// Stand-in for the ad service's full-screen ad: the app makes one with (Context), sets the ad
// unit id, calls loadAd(AdRequest), sets an AdListener and calls show() from onAdLoaded.
// A plain service that always loads: loadAd posts onAdLoaded to the main thread (listener read
// when it runs); show() logs that it showed and tells the listener onAdOpened.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private AdListener listener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                if (l != null) {
                    l.onAdLoaded();
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void show() {
        Log.i(TAG, "interstitial ad shown (stand-in), unit " + adUnitId);
        AdListener l = listener;
        if (l != null) {
            l.onAdOpened();
        }
    }
}
