/*
 * Shows a list of series in a RecyclerView and lets four tabs narrow it by series type. On view
 * creation, init may load a banner ad, requests the series under request code 2 and wires the
 * tabs. onResponse parses the JSON with Gson, and setupSeriesData binds a LeaguesAdapter to
 * rv_matches. Tab clicks then rebuild the adapter from the cached seriesList, either whole or
 * filtered by filterList, and activeMatch highlights the chosen tab. A request-code-1 path parses
 * live matches into the same RecyclerView with date headers and hands the list to three
 * BackgroundTask instances; onFinish stores per-type lists under the same 0, 1 and 2 codes passed
 * to those tasks.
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
import com.obrarel.adapters.ArchiveAdapter;
import com.obrarel.adapters.LeaguesAdapter;
import com.obrarel.api.Communicator;
import com.obrarel.api.Constants;
import com.obrarel.api.CustomResponseListener;
import com.obrarel.api.MatchFilterListener;
import com.obrarel.pojo.DateModel;
import com.obrarel.pojo.LiveMatch;
import com.obrarel.pojo.Series;
import com.obrarel.utils.BackgroundTask;
import com.obrarel.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own network listener for request codes 1 and 2, its own click listener for
 * the four tabs, and the MatchFilterListener that receives per-type match lists.
 */
public class ArchiveFragment extends Fragment implements CustomResponseListener, View.OnClickListener, MatchFilterListener {

    Context mContext;
    View rootView;
    TextView tvODI, tvT20, tvTest, tvAll;
    RecyclerView rvScheduledMatches;
    List<TextView> tabsList;
    /**
     * Null until the series response is parsed. onClick returns early while it is null, and
     * filterList reads it for every filter.
     */
    List<Series> seriesList;
    /**
     * liveMatches is set from the request-code-1 response; the other three are filled only by
     * onFinish, keyed 0, 1 and 2.
     */
    List<LiveMatch> liveMatches, odiMatches, t20Matches, testMatches;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept so every later lookup (ad, tabs, rv_matches) searches this layout.
        rootView = inflater.inflate(R.layout.fragment_archive, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mContext is cached once here and reused by every later request, toast, progress bar and
        // adapter.
        mContext = getContext();

        init();
    }

    private void init() {

        // Users with USER_TYPE 1 get no ad. For everyone else the banner is requested and made
        // visible only when onAdLoaded fires, so a failed load leaves it as the layout defines it.
        if (Constants.USER_TYPE != 1) {
            MobileAds.initialize(mContext, getString(R.string.pub_id));

            AdView mAdView = rootView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();

            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }

        // Tab clicks use rvScheduledMatches and seriesList, which are assigned only when the
        // series response (request code 2) arrives in setupSeriesData; until then they do nothing.
        getSeries();

        setupMatchFilterTabs();
    }

    /**
     * Binds the matches, with date headers from getDateArr, to rv_matches. setupSeriesData uses
     * the same RecyclerView, so whichever response lands last owns the list. A null list leaves
     * the view alone but still hides the progress bar; an empty list binds an empty adapter and
     * shows a toast.
     */
    private void setupMatchesList(List<LiveMatch> matches) {

        if (matches != null) {
            // Copied into a List<Object> because getDateArr interleaves DateModel headers with the
            // LiveMatch rows.
            List<Object> objectList = new ArrayList<>(matches);
            RecyclerView rvMatches = rootView.findViewById(R.id.rv_matches);
            rvMatches.setNestedScrollingEnabled(false);
            rvMatches.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            rvMatches.setAdapter(new ArchiveAdapter(mContext, getDateArr(objectList)));

            if (matches.size() == 0)
                Utils.showToast(mContext, "No Matches Found!");
        }

        Utils.hideProgressbar();
    }

    private void getMatches() {
        // The "3" is formatted into the MATCH_LIST endpoint template, and the answer comes back
        // under request code 1.
        String matchListUrl = String.format(Constants.EndPoints.MATCH_LIST, "3");
        Communicator communicator = new Communicator();
        Utils.showProgressbar(mContext);
        communicator.get(1, getContext(), matchListUrl, this);
    }

    private void getSeries() {
        Utils.showProgressbar(mContext);
        Communicator communicator = new Communicator();
        // The series path has "/3" appended, and the answer arrives in onResponse with request
        // code 2.
        String url = Constants.EndPoints.SERIES_LISTING + "/3";
        communicator.get(2, mContext, url, this);
    }

    @Override
    public void onResponse(int requestCode, String response) {
        Log.e("Response", response);

        final Gson gson;

        try {
            // A body of the literal text "null" counts as no data: nothing is parsed and only the
            // progress bar is hidden.
            if (!response.equals("null")) {
                gson = new Gson();

                switch (requestCode) {
                case 1:
                    // Gson needs a TypeToken to keep the List<LiveMatch> element type at run time.
                    liveMatches = gson.fromJson(response, new TypeToken<List<LiveMatch>>() {
                    }.getType());
                    if (liveMatches != null) {
                        setupMatchesList(liveMatches);

                        // All three tasks run over the same liveMatches list, one per label. Each
                        // gets the int that onFinish switches on to pick odiMatches (0),
                        // t20Matches (1) or testMatches (2).
                        BackgroundTask backgroundTask1 = new BackgroundTask(0, this, liveMatches, "ODI");
                        backgroundTask1.start();

                        BackgroundTask backgroundTask2 = new BackgroundTask(1, this, liveMatches, "T20");
                        backgroundTask2.start();

                        BackgroundTask backgroundTask3 = new BackgroundTask(2, this, liveMatches, "TEST");
                        backgroundTask3.start();
                    }
                    break;
                case 2:
                    seriesList = gson.fromJson(response, new TypeToken<List<Series>>() {
                    }.getType());
                    // seriesList is assigned before setupSeriesData, and setupSeriesData assigns
                    // rvScheduledMatches, so both things the tab clicks depend on exist once this
                    // case ends.
                    setupSeriesData(seriesList);

                    break;
                // Other request codes are ignored and leave the progress bar showing.
                default:
                    break;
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
     * Binds every series to rv_matches through LeaguesAdapter and keeps the RecyclerView in
     * rvScheduledMatches, so tab clicks can swap its adapter later.
     */
    private void setupSeriesData(List<Series> seriesList) {
        rvScheduledMatches = rootView.findViewById(R.id.rv_matches);
        rvScheduledMatches.setNestedScrollingEnabled(false);
        rvScheduledMatches.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvScheduledMatches.setAdapter(new LeaguesAdapter(mContext, seriesList));

        Utils.hideProgressbar();
    }

    // Inserts a date header before each run of matches that share the same date
    public List<Object> getDateArr(List<Object> list) {

        // Every element must be a LiveMatch or the casts throw. Only neighbouring items are
        // compared, so input order decides the headers: dates [A, A, B] give [A-header, m0, m1,
        // B-header, m2], while [A, B, A] give three headers because the second A follows B. An
        // empty input returns an empty list.
        List<Object> arrayList = new ArrayList<>();

        if (list.size() > 0) {
            String matchDate = ((LiveMatch) list.get(0)).getMatchDate();
            arrayList.add(new DateModel(matchDate));
            arrayList.add(list.get(0));
            for (int i = 1; i < list.size(); i++) {
                if (!((LiveMatch) list.get(i)).getMatchDate().equals(((LiveMatch) list.get(i - 1)).getMatchDate())) {
                    arrayList.add(new DateModel(((LiveMatch) list.get(i)).getMatchDate()));
                    arrayList.add(list.get(i));
                } else {
                    arrayList.add(list.get(i));
                }
            }
        }

        return arrayList;
    }

    /**
     * Must run before any tab can respond. It registers this fragment on the four tabs and fills
     * tabsList, which activeMatch clears as a whole.
     */
    private void setupMatchFilterTabs() {
        tvODI = rootView.findViewById(R.id.tv_odi);
        tvTest = rootView.findViewById(R.id.tv_test);
        tvT20 = rootView.findViewById(R.id.tv_t20);
        tvAll = rootView.findViewById(R.id.tv_all);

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
     * Clears every tab background, then sets only the chosen one: 0 is tv_odi with
     * orange_left_drawable, 1 tv_test and 2 tv_t20 with orange_center_drawable, and 3 tv_all with
     * orange_right_drawable. Any other position leaves all tabs plain.
     */
    private void activeMatch(int position) {

        for (TextView tvMatch : tabsList) {
            tvMatch.setBackground(null);
        }

        switch (position) {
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
    public void onClick(View view) {

        // tv_odi restores the full series list. The other tabs filter by "International", "T20
        // Leagues" and "Domestic" respectively. Until the series have arrived there is no list.
        if (seriesList == null)
            return;
        switch (view.getId()) {
        case R.id.tv_odi:

            activeMatch(0);
            // A fresh adapter over the cached seriesList; nothing is requested again.
            rvScheduledMatches.setAdapter(new LeaguesAdapter(mContext, seriesList));

            break;
        case R.id.tv_test:

            filterList("International");
            activeMatch(1);

            break;
        case R.id.tv_t20:

            activeMatch(2);
            filterList("T20 Leagues");

            break;
        case R.id.tv_all:

            filterList("Domestic");
            activeMatch(3);

            break;
        }
    }

    @Override
    public void onFinish(int type, List<LiveMatch> matches) {
        // type matches the first BackgroundTask argument: 0 for the ODI task, 1 for T20 and 2 for
        // TEST. Other values are dropped.
        switch (type) {
        case 0:
            odiMatches = matches;
            break;
        case 1:
            t20Matches = matches;
            break;
        case 2:
            testMatches = matches;
            break;
        }
    }

    /**
     * Compares getSeriesType without regard to case, so "Domestic" also keeps "DOMESTIC" and
     * "domestic". A new adapter replaces the list even when nothing matches, which empties the
     * view before the toast appears.
     */
    private void filterList(String seriesType) {
        List<Series> series = new ArrayList<>();

        for (Series seriesRef : seriesList) {
            if (seriesRef.getSeriesType().equalsIgnoreCase(seriesType)) {
                series.add(seriesRef);
            }
        }

        rvScheduledMatches.setAdapter(new LeaguesAdapter(mContext, series));

        if (series.size() == 0)
            Utils.showToast(mContext, "No League Found!");
    }
}
