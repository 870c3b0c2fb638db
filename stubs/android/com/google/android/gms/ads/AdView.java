// Stand-in for the ad service's banner view: layouts hold it (id adView), the app calls
// loadAd(AdRequest) and then setAdListener(AdListener). A plain service that always loads: it shows
// a ~50dp placeholder reading "Ad", and after loadAd the listener hears onAdLoaded on the main
// thread (the listener is read when the posted runnable runs, since callers set it after loadAd).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener listener;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        setHeight((int) (50 * context.getResources().getDisplayMetrics().density + 0.5f));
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
}
