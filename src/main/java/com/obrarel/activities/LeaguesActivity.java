/*
 * Fetches a list of series once, shows it in a RecyclerView, and lets four filter tabs show either
 * every series or only those whose type matches a fixed label. The response callback fills
 * seriesList and builds the list view, and onClick ignores taps until that list exists. Each
 * filter swaps in a new adapter rather than changing the existing one. A banner ad is requested
 * only when Constants.USER_TYPE is not 1.
 */
package com.obrarel.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obrarel.R;
import com.obrarel.adapters.LeaguesAdapter;
import com.obrarel.api.Communicator;
import com.obrarel.api.Constants;
import com.obrarel.api.CustomResponseListener;
import com.obrarel.pojo.Series;
import com.obrarel.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class LeaguesActivity extends Activity implements CustomResponseListener, View.OnClickListener {
    Activity mContext;
    RecyclerView rvScheduledMatches;
    TextView tvAll, tvInternational, tvDomestic, tvT20;
    List<TextView> tabsList;
    List<Series> seriesList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leagues);
        init();
    }

    private void init() {
        mContext = this;

        // Users of type 1 get no ad request at all; for everyone else the banner stays as laid out
        // until onAdLoaded makes it visible.
        if (Constants.USER_TYPE != 1) {
            MobileAds.initialize(mContext, getString(R.string.pub_id));
            final AdView mAdView = (AdView) findViewById(R.id.adView);
            // The test device id makes that one device receive test ads instead of live ones.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }

        setupMatchFilterTabs();
        getSeries();
    }

    private void getSeries() {
        // The progress bar shown here is hidden by onError, by a null reply, by a parse failure,
        // or by setupSeriesData after a successful parse.
        Utils.showProgressbar(mContext);
        // Request code 1 is the value onResponse checks before parsing the body as series.
        new Communicator().get(1, mContext, Constants.EndPoints.SERIES_LISTING + "/", this);
    }

    @Override
    public void onResponse(int requestCode, String response) {
        Log.e("Response", response);
        try {
            // A literal null reply leaves seriesList unset, so the filter tabs stay inert.
            if (!response.equals("null")) {
                Gson gson = new Gson();
                if (requestCode == 1) {
                    // The TypeToken keeps the List<Series> element type at run time, so Gson
                    // builds Series objects rather than generic maps.
                    seriesList = gson.fromJson(response, new TypeToken<List<Series>>() {
                    }.getType());
                    setupSeriesData(seriesList);
                }
            } else {
                Utils.hideProgressbar();
            }
        } catch (Exception e) {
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

    /**
     * The RecyclerView is only looked up here, after the data arrives, so rvScheduledMatches is
     * set in the same step as seriesList and the null check in onClick covers both.
     */
    private void setupSeriesData(List<Series> seriesList) {
        rvScheduledMatches = (RecyclerView) findViewById(R.id.rv_matches);
        // Turning nested scrolling off lets an enclosing scroll container drive the scrolling.
        rvScheduledMatches.setNestedScrollingEnabled(false);
        rvScheduledMatches.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvScheduledMatches.setAdapter(new LeaguesAdapter(mContext, seriesList));
        Utils.hideProgressbar();
    }

    private void setupMatchFilterTabs() {
        tvAll = (TextView) findViewById(R.id.tv_all);
        tvInternational = (TextView) findViewById(R.id.tv_international);
        tvDomestic = (TextView) findViewById(R.id.tv_domestic);
        tvT20 = (TextView) findViewById(R.id.tv_t20);

        tvAll.setOnClickListener(this);
        tvInternational.setOnClickListener(this);
        tvDomestic.setOnClickListener(this);
        tvT20.setOnClickListener(this);

        tabsList = new ArrayList<>();
        tabsList.add(tvAll);
        tabsList.add(tvInternational);
        tabsList.add(tvDomestic);
        tabsList.add(tvT20);
    }

    /**
     * Clears every tab's background first, then gives only the chosen one its orange shape; a
     * position outside 0 to 3 leaves all four plain. Tabs 1 and 3 share the center shape.
     */
    private void activeMatch(int pos) {
        for (TextView tv : tabsList) {
            tv.setBackground(null);
        }

        switch (pos) {
            case 0:
                tvAll.setBackground(getResources().getDrawable(R.drawable.orange_left_drawable));
                break;
            case 1:
                tvInternational.setBackground(getResources().getDrawable(R.drawable.orange_center_drawable));
                break;
            case 2:
                tvDomestic.setBackground(getResources().getDrawable(R.drawable.orange_right_drawable));
                break;
            case 3:
                tvT20.setBackground(getResources().getDrawable(R.drawable.orange_center_drawable));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Until the series have arrived there is no list to show or filter.
        if (seriesList == null)
            return;
        // Each tab highlights itself first and then replaces the adapter; All rebuilds it from the
        // full, unfiltered list.
        switch (view.getId()) {
            case R.id.tv_all:
                activeMatch(0);
                rvScheduledMatches.setAdapter(new LeaguesAdapter(mContext, seriesList));
                break;

            case R.id.tv_international:
                activeMatch(1);
                filterList("International");
                break;

            case R.id.tv_domestic:
                activeMatch(2);
                filterList("Domestic");
                break;

            case R.id.tv_t20:
                activeMatch(3);
                filterList("T20 Leagues");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity has started finishing, replacing the default exit animation with
        // the slide.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    public void back(View view) {
        onBackPressed();
    }

    /**
     * Compares ignoring case, so a series typed "domestic" still shows under the Domestic tab. An
     * empty result still replaces the adapter, which clears the visible list, and then adds a
     * toast.
     */
    private void filterList(String tabType) {
        List<Series> filteredSeries = new ArrayList<>();
        for (Series s : seriesList) {
            if (s.getSeriesType().equalsIgnoreCase(tabType)) {
                filteredSeries.add(s);
            }
        }
        rvScheduledMatches.setAdapter(new LeaguesAdapter(mContext, filteredSeries));
        if (filteredSeries.size() == 0) {
            Utils.showToast(mContext, "No League Found!");
        }
    }

}
