/*
 * Shows the live match list in a RecyclerView with a date header row before each new match date,
 * and lets the user switch between all matches and per-format subsets through four tab labels.
 * Once the view exists, init optionally sets up a banner ad, sends the live-match request and
 * wires the tabs. The JSON answer arrives in onResponse, which shows the full list at once and
 * starts three BackgroundTask jobs. Their results come back through onFinish into the ODI, T20 and
 * Test fields. A tab click rebuilds the adapter from the chosen list and highlights that tab.
 */
package com.obrarel.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrarel.R;
import com.obrarel.adapters.LiveAdapter;
import com.obrarel.api.Communicator;
import com.obrarel.api.Constants;
import com.obrarel.api.CustomResponseListener;
import com.obrarel.api.MatchFilterListener;
import com.obrarel.pojo.DateModel;
import com.obrarel.pojo.LiveMatch;
import com.obrarel.utils.BackgroundTask;
import com.obrarel.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LiveTabFragment extends Fragment implements CustomResponseListener, View.OnClickListener, MatchFilterListener {

    TextView tvAll, tvODI, tvT20, tvTest;
    View rootView;
    /**
     * liveMatches holds the whole parsed answer. The other three lists stay null until their
     * BackgroundTask reports through onFinish, so tapping a format tab before then leaves the
     * current rows in place.
     */
    List<LiveMatch> liveMatches, odiMatches, t20Matches, testMatches;
    Context mContext;
    /**
     * Holds the four tab labels so that activeMatch can clear every background before it
     * highlights one.
     */
    List<TextView> tabsList;

    public LiveTabFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live_tab, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The context is read here rather than in the constructor because getContext returns the
        // host only once the fragment is attached; init and every later callback use this field.
        mContext = getContext();
        init();

    }

    private void init() {
        // Ads are set up for every USER_TYPE value except 1.
        if (Constants.USER_TYPE != 1) {
            //initialize the Mobile Ads SDK
            MobileAds.initialize(mContext, getString(R.string.pub_id));

            final AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            mAdView.loadAd(adRequest);
            // The banner becomes visible only after an ad loads; if loading fails, it keeps
            // whatever visibility the layout gives it.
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
        // The request is sent before the tabs are wired, and a tapped tab works on whichever lists
        // exist at that moment.
        getMatches();
        setupMatchFilterTabs();
    }

    /**
     * Builds a new adapter on every call. The matches are copied into a List<Object> because
     * getDateArr mixes DateModel headers with matches. A null list skips the rebuild but still
     * hides the progress bar. An empty list gives an empty adapter plus a toast.
     */
    private void setupMatchesList(List<LiveMatch> matchesList) {
        if (matchesList != null) {
            List<Object> object = new ArrayList<>();
            object.addAll(matchesList);
            RecyclerView matchList = (RecyclerView) rootView.findViewById(R.id.rv_matches);
            matchList.setNestedScrollingEnabled(false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            matchList.setLayoutManager(linearLayoutManager);
            LiveAdapter liveAdapter = new LiveAdapter(mContext, getDateArr(object));
            matchList.setAdapter(liveAdapter);
            if (matchesList.size() == 0) {
                Utils.showToast(mContext, "No Matches Found!");
            }
        }
        Utils.hideProgressbar();
    }


    private void getMatches() {
        String matchStatus = "2";
        // The fixed match status "2" (live) is substituted into the MATCH_LIST format string.
        String url = String.format(Constants.EndPoints.MATCH_LIST, matchStatus);
        Communicator communicator = new Communicator();
        Utils.showProgressbar(mContext);
        // Request code 1 is the one onResponse checks before parsing the answer as a list of
        // LiveMatch.
        communicator.get(1, getContext(), url, this);

    }

    @Override
    public void onResponse(int requestCode, String response) {
        Log.e("Response", response);
        try {
            // A body that is the literal text "null" only hides the progress bar. Any request code
            // other than 1 is not handled further.
            if (!response.equals("null")) {
                Gson gson = new Gson();
                if (requestCode == 1) {
                    Type mType = new TypeToken<List<LiveMatch>>() {
                    }.getType();
                    liveMatches = gson.fromJson(response, mType);
                    if (liveMatches != null) {
                        try {
                            // The full list is shown straight away and the per-format lists are
                            // filled later. Type codes 0, 1 and 2 are what onFinish maps to
                            // odiMatches, t20Matches and testMatches.
                            setupMatchesList(liveMatches);
                            // split the matches by format in the background
                            new BackgroundTask(0, this, liveMatches, "ODI").start();
                            new BackgroundTask(1, this, liveMatches, "T20").start();
                            new BackgroundTask(2, this, liveMatches, "TEST").start();

                        } catch (Exception e) {
                            e.printStackTrace();
                            Utils.hideProgressbar();
                            Utils.showToast(mContext, e.getMessage());
                        }
                    } else {
                        Utils.hideProgressbar();
                        Utils.showToast(mContext, "No Matches Found!");
                    }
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
     * Walks the list in order and inserts a DateModel whenever a match's date differs from the
     * previous match's date. For example, dates A, A, B give [Date A, m0, m1, Date B, m2]. Only
     * neighbours are compared, so A, B, A gives three headers. An empty input returns an empty
     * list.
     */
    public List<Object> getDateArr(List<Object> temp) {
        List<Object> returnList = new ArrayList<>();
        if (temp.size() > 0) {
            String matchDate = ((LiveMatch) temp.get(0)).getMatchDate();
            returnList.add(new DateModel(matchDate));
            returnList.add(temp.get(0));
            for (int i = 1; i < temp.size(); i++) {
                if (!((LiveMatch) temp.get(i)).getMatchDate().equals(((LiveMatch) temp.get(i - 1)).getMatchDate())) {
                    returnList.add(new DateModel(((LiveMatch) temp.get(i)).getMatchDate()));
                    returnList.add(temp.get(i));
                } else {
                    returnList.add(temp.get(i));
                }
            }
        }
        return returnList;
    }

    /**
     * Must run after onCreateView, since it looks up the tabs in rootView. The order of tabsList
     * does not affect activeMatch, which clears all tabs anyway.
     */
    private void setupMatchFilterTabs() {
        tvODI = (TextView) rootView.findViewById(R.id.tv_odi);
        tvTest = (TextView) rootView.findViewById(R.id.tv_test);
        tvT20 = (TextView) rootView.findViewById(R.id.tv_t20);
        tvAll = (TextView) rootView.findViewById(R.id.tv_all);
        tvODI.setOnClickListener(this);
        tvTest.setOnClickListener(this);
        tvT20.setOnClickListener(this);
        tvAll.setOnClickListener(this);

        tabsList = new ArrayList<>();
        tabsList.add(tvODI);
        tabsList.add(tvTest);
        tabsList.add(tvT20);
        tabsList.add(tvAll);
    }

    /**
     * Index 0 gives ODI the left drawable, 1 gives Test and 2 gives T20 the center drawable, and 3
     * gives All the right drawable. Any other value leaves every tab plain. These indices are
     * separate from the BackgroundTask type codes.
     */
    private void activeMatch(int type) {
        for (TextView textView : tabsList) {
            textView.setBackground(null);
        }
        switch (type) {
            case 0:
                tvODI.setBackground(getResources().getDrawable(R.drawable.orange_left_drawable));
                break;
            case 1:
                tvTest.setBackground(getResources().getDrawable(R.drawable.orange_center_drawable));
                break;
            case 2:
                tvT20.setBackground(getResources().getDrawable(R.drawable.orange_center_drawable));
                break;
            case 3:
                tvAll.setBackground(getResources().getDrawable(R.drawable.orange_right_drawable));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_odi:
                activeMatch(0);
                setupMatchesList(odiMatches);
                break;

            case R.id.tv_test:
                setupMatchesList(testMatches);
                activeMatch(1);
                break;

            case R.id.tv_t20:
                setupMatchesList(t20Matches);
                activeMatch(2);
                break;

            case R.id.tv_all:
                setupMatchesList(liveMatches);
                activeMatch(3);
                break;
        }
    }

    /**
     * Receives each BackgroundTask result by its type code. The parameter shadows the liveMatches
     * field, so the full list is never overwritten here. Unknown codes are dropped.
     */
    @Override
    public void onFinish(int type, List<LiveMatch> liveMatches) {
        switch (type) {
            case 0:
                this.odiMatches = liveMatches;
                break;
            case 1:
                this.t20Matches = liveMatches;
                break;
            case 2:
                this.testMatches = liveMatches;
                break;
        }
    }
}
