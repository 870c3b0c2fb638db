/*
 * Shows one series' detail screen. It reads the series id and title from the launching intent,
 * requests the series detail once, parses the reply into the seriesDetail field and fills the
 * match list and points table from it. Three tab labels then switch the shared recyclerView
 * between matches grouped under date headers and teams, or hide it and show the points-table
 * layout. Every tab reads seriesDetail, so a tap before the reply has been parsed finds no data
 * and shows the empty-list toast, or leaves the points table unchanged. Banner ads are requested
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
import com.obrarel.adapters.LeagueDetailMatchAdapter;
import com.obrarel.adapters.PointsTableMainAdapter;
import com.obrarel.adapters.TeamAdapter;
import com.obrarel.api.Communicator;
import com.obrarel.api.Constants;
import com.obrarel.api.CustomResponseListener;
import com.obrarel.pojo.DateModel;
import com.obrarel.pojo.LiveMatch;
import com.obrarel.pojo.series_detail.SeriesDetail;
import com.obrarel.pojo.series_detail.TablesDatum;
import com.obrarel.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class LeaguesDetailActivity extends Activity implements CustomResponseListener,View.OnClickListener  {
    Activity mContext;
    View rootView;
    List<LiveMatch> liveMatches;
    List<LiveMatch> odiMatches;
    List<LiveMatch> testMatches;
    List<LiveMatch> t20Matches;
    RecyclerView recyclerView;
    RecyclerView rcGroupA;
    RecyclerView rcGroupB;
    RecyclerView rcGroupC;
    RecyclerView rcGroupD;
    LeagueDetailMatchAdapter leagueDetailMatchAdapter;
    TextView tvMatches;
    TextView tvTeams;
    TextView tvPointsTable;
    /**
     * Holds the three tab labels in the order matches, teams, points table; activeMatch walks it
     * to clear every highlight before setting one.
     */
    List<TextView> tabsList;
    /**
     * Set only from a parsed reply; null until then, which each tab checks before reading matches,
     * teams or tables.
     */
    SeriesDetail seriesDetail;
    RecyclerView rvPointsTable;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leagues_detail);
        init();
    }

    private void init() {
        mContext = this;
        // When USER_TYPE is 1 the ad library is neither initialized nor asked for a banner.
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
                    // The banner view is made visible only after an ad has actually loaded.
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }
        // The launching intent must carry this bundle, because nothing here guards against it
        // being absent; it supplies both the request id and the screen title.
        Bundle bundle = getIntent().getBundleExtra(getString(R.string.bundle));
        String seriesId = bundle.getString(getString(R.string.series_id));
        // The request goes out before the list views are configured, so setupMatchesList depends
        // on the reply being delivered after init has returned.
        getSeriesDetail(seriesId);
        ((TextView) findViewById(R.id.tv_title)).setText(bundle.getString(getString(R.string.series_name)));
        recyclerView = findViewById(R.id.rv_matches);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        rvPointsTable = findViewById(R.id.rv_points_table);
        rvPointsTable.setNestedScrollingEnabled(false);
        rvPointsTable.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        setupMatchFilterTabs();
    }

    private void setupMatchesList() {
        // All three checks must pass to build the grouped list; a null detail, null list or empty
        // list falls to the branch that shows an empty adapter and a toast.
        if (seriesDetail!=null && seriesDetail.getMatches() != null && seriesDetail.getMatches().size() > 0) {
            List<Object> arrayList = new ArrayList<>();
            arrayList.addAll(seriesDetail.getMatches());
            // Matches are copied into a List<Object> so getDateArr can mix DateModel headers in
            // among them.
            recyclerView.setAdapter(new LeagueDetailMatchAdapter(mContext, (getDateArr(arrayList))));
            Utils.hideProgressbar();
        } else {
            Utils.hideProgressbar();
            recyclerView.setAdapter(new LeagueDetailMatchAdapter(mContext, new ArrayList<Object>()));
            Utils.showToast(mContext, "No Matches Found!");
        }
    }

    private void setupTeamsList() {
        // The teams list goes straight to the adapter without date headers.
        if (seriesDetail!=null && seriesDetail.getTeams()!=null && seriesDetail.getTeams().size()>0)
        recyclerView.setAdapter(new TeamAdapter(mContext, (seriesDetail.getTeams())));
        else {
            recyclerView.setAdapter(new TeamAdapter(mContext, new ArrayList<>()));
            Utils.showToast(mContext, "No Teams Found!");
        }
        Utils.hideProgressbar();
    }

    private void getSeriesDetail(String seriesId) {
        // String.format substitutes the series id into the endpoint template.
        String url = String.format(Constants.EndPoints.SERIES_DETAIL, seriesId);
        Communicator communicator = new Communicator();
        Utils.showProgressbar(mContext);
        // Request code 1 is the only case onResponse handles.
        communicator.get(1, mContext, url, this);
    }

    @Override
    public void onResponse(int requestCode, String response) {
        Log.e("Response", response);
        try {
            // A literal "null" body counts as no data: the progress bar is hidden and seriesDetail
            // keeps its earlier value.
            if (!response.equals("null")) {
                Gson gson = new Gson();
                switch (requestCode) {
                    case 1:
                        // A parse failure, or any exception from the setup that follows, is caught
                        // below and shown to the user as a toast with the exception message.
                        seriesDetail = gson.fromJson(response, SeriesDetail.class);
                        setupSeriesDetail(seriesDetail);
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
        // A failed request only hides the progress bar; the lists keep whatever they showed
        // before.
        Log.e("Response", error.toString());
        Utils.hideProgressbar();
    }

    private void setupSeriesDetail(SeriesDetail seriesDetail) {
        // The field is assigned first because setupMatchesList reads the field, not the parameter.
        this.seriesDetail = seriesDetail;
        setupMatchesList();
        // A null tables list leaves the points-table adapter as it was.
        setupPointsTable(seriesDetail.getTablesData());

    }

    // Inserts a date header before each run of matches sharing the same date
    public List<Object> getDateArr(List<Object> arrayList) {
        // Only neighbouring items are compared, so input order is kept. For example, dates A, A,
        // B, A produce header A, match 1, match 2, header B, match 3, header A, match 4. Every
        // element must be a LiveMatch whose date is non-null, because of the cast and the equals
        // call. An empty input returns an empty list.
        List<Object> dateArray = new ArrayList<>();
        if (arrayList.size() > 0) {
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

    private void setupMatchFilterTabs() {
        tvMatches = findViewById(R.id.tv_matches);
        tvTeams = findViewById(R.id.tv_team);
        tvPointsTable = findViewById(R.id.tv_points_table);

        tvMatches.setOnClickListener(this);
        tvTeams.setOnClickListener(this);
        tvPointsTable.setOnClickListener(this);

        tabsList = new ArrayList<>();
        tabsList.add(tvMatches);
        tabsList.add(tvTeams);
        tabsList.add(tvPointsTable);
    }

    /**
     * Clears every tab's background, then gives the chosen tab its left, centre or right orange
     * drawable; any index other than 0 to 2 clears nothing and sets nothing.
     */
    private void activeMatch(int index) {
        switch (index) {
            case 0:
                for (TextView textView : tabsList) {
                    textView.setBackground(null);
                }
                tvMatches.setBackground(getResources().getDrawable(R.drawable.orange_left_drawable));
                break;

            case 1:
                for (TextView textView : tabsList) {
                    textView.setBackground(null);
                }
                tvTeams.setBackground(getResources().getDrawable(R.drawable.orange_center_drawable));
                break;

            case 2:
                for (TextView textView : tabsList) {
                    textView.setBackground(null);
                }
                tvPointsTable.setBackground(getResources().getDrawable(R.drawable.orange_right_drawable));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The matches and teams tabs rebuild the shared adapter on every tap, so switching tabs
        // replaces the list rather than restoring a saved one.
        switch (v.getId()) {
            case R.id.tv_matches:
                activeMatch(0);
                setupMatchesList();
                recyclerView.setVisibility(View.VISIBLE);
                findViewById(R.id.points_table_lay).setVisibility(View.GONE);
                break;
            case R.id.tv_team:
                setupTeamsList();
                recyclerView.setVisibility(View.VISIBLE);
                findViewById(R.id.points_table_lay).setVisibility(View.GONE);
                activeMatch(1);
                break;
            case R.id.tv_points_table:
                recyclerView.setVisibility(View.GONE);
                findViewById(R.id.points_table_lay).setVisibility(View.VISIBLE);
                // Before the series detail has loaded, the points-table layout is shown with
                // whatever adapter it already has.
                if (seriesDetail!=null)
                setupPointsTable(seriesDetail.getTablesData());
                activeMatch(2);
                break;
        }
    }

    private void setupPointsTable(List<TablesDatum> tablesData) {
        if (tablesData != null)
            rvPointsTable.setAdapter(new PointsTableMainAdapter(mContext,tablesData));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is applied as the screen finishes on back.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * The public signature taking a View matches what a layout's android:onClick attribute
     * requires.
     */
    public void back(View view){
        onBackPressed();
    }
}
