/*
 * Lists matches that have a live stream. One match-list request is sent on start, and the JSON
 * array is parsed into LiveMatch objects. Entries without a stream URL are dropped, and the rest
 * are grouped under date headers for a LiveStreamingAdapter. Banner ads are requested only when
 * Constants.USER_TYPE is not 1.
 */
package com.obrarel.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.obrarel.R;
import com.obrarel.adapters.LiveStreamingAdapter;
import com.obrarel.api.Communicator;
import com.obrarel.api.Constants;
import com.obrarel.api.CustomResponseListener;
import com.obrarel.pojo.DateModel;
import com.obrarel.pojo.LiveMatch;
import com.obrarel.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class LiveStreamingListActivity extends Activity implements View.OnClickListener,CustomResponseListener {
    Activity mContext;
    /**
     * After a reply this holds only the filtered matches that have a URL.
     */
    List<LiveMatch> liveMatches;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_streaming_list);
        init();
    }

    private void init() {
        mContext = this;
        if (Constants.USER_TYPE!=1) {
            MobileAds.initialize(mContext,getString(R.string.pub_id));
            final AdView mAdView = (AdView) findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The banner is made visible only once an ad has loaded.
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }
        getMatches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    private void getMatches() {
        // The fixed argument is substituted into the endpoint template by String.format.
        String url = String.format(Constants.EndPoints.MATCH_LIST, "6");
        Communicator communicator = new Communicator();
        Utils.showProgressbar(mContext);
        // Request code 1 is the only case onResponse handles.
        communicator.get(1, mContext, url, this);
    }

    @Override
    public void onResponse(int requestCode, String response) {
        Log.e("Response", response);
        try {
            // A literal "null" body only hides the progress bar, leaving the list unset.
            if (!response.equals("null")) {
                Gson gson = new Gson();
                switch (requestCode) {
                    case 1:
                        // The anonymous TypeToken subclass keeps the generic element type, which
                        // Gson needs to build a List of LiveMatch instead of untyped maps.
                        liveMatches = gson.fromJson(response, new TypeToken<List<LiveMatch>>() {
                        }.getType());
                        // A null parse result leaves the list unchanged, skips setupMatchesList
                        // and only hides the progress bar.
                        if (liveMatches != null) {
                            // Keep only matches that have a stream URL
                            List<LiveMatch> liveMatchesTemp = new ArrayList<>();
                            for (LiveMatch item : liveMatches) {
                                // An empty or missing URL drops the match.
                                if (item.getUrl() != null && !item.getUrl().equalsIgnoreCase(""))
                                    liveMatchesTemp.add(item);
                            }
                            liveMatches = liveMatchesTemp;
                            setupMatchesList(liveMatches);
                        } else {
                            Utils.hideProgressbar();
                        }
                        break;

                }
            } else {
                Utils.hideProgressbar();
            }
        } catch (Exception e) {
            // Any failure, including malformed JSON, hides the progress bar and shows the
            // exception message as a toast.
            e.printStackTrace();
            Utils.hideProgressbar();
            Utils.showToast(mContext, e.getMessage());
        }
    }

    @Override
    public void onError(int requestCode, Throwable error) {
        Log.e("Response", error.toString());
        Utils.hideProgressbar();
    }

    // Inserts a date header before each run of matches sharing the same date
    public List<Object> getDateArr(List<Object> arrayList) {
        // Compares each match only with the one before it, so list order is kept. For example,
        // dates X, Y, Y give header X, match 1, header Y, match 2, match 3. Items must be
        // LiveMatch objects with non-null dates.
        List<Object> dateArray = new ArrayList<>();
        if (arrayList.size()>0) {
            String date = ((LiveMatch) arrayList.get(0)).getMatchDate();
            dateArray.add(new DateModel(date));
            dateArray.add(arrayList.get(0));
            for (int i = 1; i < arrayList.size(); i++) {
                if (!((LiveMatch) arrayList.get(i)).getMatchDate().equals(((LiveMatch) arrayList.get(i - 1)).getMatchDate())) {
                    dateArray.add(new DateModel(((LiveMatch) arrayList.get(i)).getMatchDate()));
                    dateArray.add(arrayList.get(i));
                } else
                    dateArray.add(arrayList.get(i));
            }
        }
        return dateArray;
    }

    /**
     * Looks up and configures the recycler view on each call. An empty filtered list still gets an
     * empty adapter plus a toast, while a null list only hides the progress bar.
     */
    private void setupMatchesList(List<LiveMatch> liveMatches) {
        if (liveMatches != null) {

            List<Object> list = new ArrayList<>();
            list.addAll(liveMatches);
            RecyclerView recyclerView = findViewById(R.id.rv_scheduled);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(new LiveStreamingAdapter(mContext, getDateArr(list)));

            if (liveMatches.size() == 0) {
                Utils.showToast(mContext, "No Matches Found!");
            }
        }
        Utils.hideProgressbar();
    }

    /**
     * The public signature taking a View matches what a layout's android:onClick attribute
     * requires.
     */
    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is applied as the screen finishes on back.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    interface Listener {
        public void onFinish(List<LiveMatch> liveMatches);
    }
}
