/*
 * Lists scheduled matches fetched from the match-list endpoint, grouped under date headers, and
 * lets the user narrow them by format tab, by a country or series picked in another screen, or by
 * a calendar date. getMatches asks for the feed, and onResponse parses it into liveMatches, shows
 * it and starts three BackgroundTask runs whose results come back through onFinish as the ODI, T20
 * and Test lists. Several list fields share state: filteredList holds the last country or series
 * result, and dateBaseList is the list a date pick narrows. Each filter restarts the three
 * BackgroundTask runs on its own result. Every redraw goes through setupMatchesList, which builds
 * date-headed rows with getDateArr and hides the progress bar.
 */
package com.obrarel.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrarel.R;
import com.obrarel.activities.FilterByCountryActivity;
import com.obrarel.activities.FilterBySeriesActivity;
import com.obrarel.adapters.ScheduledAdapter;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ScheduledFragment extends Fragment implements View.OnClickListener, CustomResponseListener, MatchFilterListener {
    View rootView;
    Context mContext;
    TextView tvODI, tvTest, tvT20, tvAll;
    List<TextView> tabsList;
    /**
     * liveMatches is the whole parsed feed and stays null until the first response; activeList
     * records whichever list the screen last showed.
     */
    List<LiveMatch> liveMatches, activeList;
    /**
     * filteredList feeds the All tab and dateBaseList is the source a date pick narrows. The three
     * format lists are filled by onFinish and stay null until their BackgroundTask reports.
     */
    List<LiveMatch> filteredList, dateBaseList, t20Matches, testMatches, odiMatches;
    /**
     * Starts at the current date and keeps the last picked date, so the dialog in openCalendar
     * reopens on it.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Built in init; openCalendar hands it to the dialog, so the dialog must not open before init
     * has run.
     */
    DatePickerDialog.OnDateSetListener date;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_schedule, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();
        // init needs mContext and rootView, and both are set by this point.
        init();
    }

    private void init() {
        // Ads load only when Constants.USER_TYPE is not 1, and the ad view is made visible only
        // once an ad has loaded.
        if(Constants.USER_TYPE != 1) {
            MobileAds.initialize(mContext, getString(R.string.pub_id));
            final AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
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
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }
        ImageView ivMenu = (ImageView) rootView.findViewById(R.id.iv_menu);
        ImageView ivIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
        ivMenu.setOnClickListener(this);
        ivIcon.setOnClickListener(this);
        // Must run before any call to activeMatch, which walks tabsList and the four tab fields
        // set here.
        setupMatchFilterTabs();
        getMatches();
        // Runs when a date is picked. The calendar takes that day, the day is formatted with the
        // date_format string in Locale.US, and matches whose date string equals it, ignoring case,
        // become the new filteredList and are shown under the All tab.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = getString(R.string.date_format);
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                Log.e("Date", sdf.format(myCalendar.getTime()));
                // setupMatchesList, called below, hides this again.
                Utils.showProgressbar(mContext);
                List<LiveMatch> filterList = new ArrayList<>();
                // Narrows the list of the last country or series filter, not liveMatches nor an
                // earlier date, so a date filter stacks on any country or series filter. Choosing
                // "all" in either filter screen restores the full list.
                for(LiveMatch match : dateBaseList) {
                    if(match.getMatchDate().equalsIgnoreCase(sdf.format(myCalendar.getTime()))){
                        filterList.add(match);
                    }
                }
                setupMatchesList(filterList);
                activeMatch(3);
                // filteredList changes but dateBaseList does not, so tapping the All tab now shows
                // only this day.
                filteredList = filterList;
                activeList = filteredList;
                // Rebuilds the three format lists from the day's matches, so the format tabs also
                // stay within the picked date.
                new BackgroundTask(0, ScheduledFragment.this,
                        filteredList, "ODI").start();
                new BackgroundTask(1, ScheduledFragment.this,
                        filteredList, "T20").start();
                new BackgroundTask(2, ScheduledFragment.this,
                        filteredList, "TEST").start();
            }
        };
    }

    /**
     * Copies into a List<Object> because getDateArr mixes DateModel headers with LiveMatch rows. A
     * null list, such as a format tab tapped before its BackgroundTask result arrived, leaves the
     * current rows and only hides the progress bar. An empty list clears the rows and shows a
     * toast.
     */
    private void setupMatchesList(List<LiveMatch> matchesList) {
        if (matchesList != null) {
            List<Object> list = new ArrayList<>();
            list.addAll(matchesList);
            RecyclerView rvScheduled = (RecyclerView) rootView.findViewById(R.id.rv_scheduled);
            rvScheduled.setNestedScrollingEnabled(false);
            rvScheduled.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            // A new adapter is built on every call instead of the old one being updated.
            ScheduledAdapter scheduledAdapter = new ScheduledAdapter(mContext, getDateArr(list));
            rvScheduled.setAdapter(scheduledAdapter);
            if (matchesList.size() == 0) {
                Utils.showToast(mContext, "No Matches Found!");
            }
        }
        Utils.hideProgressbar();
    }

    /**
     * Opens the filter menu anchored on the menu icon. Request code 2 starts the country screen
     * and 1 starts the series screen, and onActivityResult tells them apart by these numbers.
     */
    public void popup_window(){
        View anchor = rootView.findViewById(R.id.iv_menu);
        final PopupMenu popupMenu = new PopupMenu(mContext, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.list_, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.by_country:
                        popupMenu.dismiss();
                        Intent intent = new Intent(mContext, FilterByCountryActivity.class);
                        startActivityForResult(intent, 2);
                        ((Activity)mContext).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        return true;
                    case R.id.by_series:
                        popupMenu.dismiss();
                        Intent intent2 = new Intent(mContext, FilterBySeriesActivity.class);
                        startActivityForResult(intent2, 1);
                        ((Activity)mContext).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        return true;
                }
                // Any other item is also reported as handled.
                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && liveMatches!=null) {
            if (requestCode == 1) {
                // Without data, filteredList keeps its value and is simply shown again below.
                if(data != null){
                    String seriesName = data.getStringExtra(mContext.getString(R.string.series_name));
                    Log.e("series_name", seriesName);
                    if(seriesName.equalsIgnoreCase("all")){
                        filteredList = liveMatches;
                    }else{
                        filteredList = getFilteredListBySeries(seriesName);
                    }
                }
            }else if(requestCode == 2){
                if(data != null){
                    String countryName = data.getStringExtra(mContext.getString(R.string.series_name));
                    Log.e("series_name", countryName);
                    if(countryName.equalsIgnoreCase("all")){
                        filteredList = liveMatches;
                    }else{
                        filteredList = getFilteredList(countryName);
                    }
                }
            }
            // The country or series result becomes the new base for date picks, and any earlier
            // date filter is dropped.
            dateBaseList = filteredList;
            setupMatchesList(filteredList);
            activeMatch(3);
            activeList = filteredList;
            new BackgroundTask(0, ScheduledFragment.this,
                    filteredList, "ODI").start();
            new BackgroundTask(1, ScheduledFragment.this,
                    filteredList, "T20").start();
            new BackgroundTask(2, ScheduledFragment.this,
                    filteredList, "TEST").start();

        }
    }

    /**
     * Keeps matches where either team's name equals countryName, ignoring case; for example, a
     * match between A and B is kept for "b". The result is a new list, so liveMatches is not
     * changed.
     */
    private List<LiveMatch> getFilteredList(String countryName) {
        List<LiveMatch> list = new ArrayList<>();
            for(LiveMatch match : liveMatches){
                if(match.getTeam1().getName().equalsIgnoreCase(countryName) || match.getTeam2().getName().equalsIgnoreCase(countryName)){
                    list.add(match);
                }
            }
        return list;
    }

    /**
     * Keeps matches whose series equals seriesName, ignoring case, as a new list drawn from
     * liveMatches.
     */
    private List<LiveMatch> getFilteredListBySeries(String seriesName) {
        List<LiveMatch> list = new ArrayList<>();
        for(LiveMatch match : liveMatches){
            if(match.getSeries().equalsIgnoreCase(seriesName)){
                list.add(match);
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_odi :
                activeMatch(0);
                setupMatchesList(odiMatches);
                activeList = odiMatches;
                break;
            case R.id.tv_test :
                setupMatchesList(testMatches);
                activeMatch(1);
                activeList = testMatches;
                break;
            case R.id.tv_t20 :
                setupMatchesList(t20Matches);
                activeMatch(2);
                activeList = t20Matches;
                break;
            case R.id.tv_all :
                setupMatchesList(filteredList);
                activeMatch(3);
                activeList = filteredList;
                break;
            case R.id.iv_menu:
                popup_window();
                break;
            case R.id.iv_icon:
                openCalendar();
                break;
        }

    }

    /**
     * Fills the MATCH_LIST template with "1" and uses request code 1, the only code onResponse
     * handles.
     */
    private void getMatches() {
        String endPoint = String.format(Constants.EndPoints.MATCH_LIST, "1");
        Communicator communicator = new Communicator();
        Utils.showProgressbar(mContext);
        communicator.get(1, getContext(), endPoint, this);
    }

    @Override
    public void onResponse(int requestCode, String response) {
        Log.e("Response", response);
        try {
            if (!response.equals("null")) {
                Gson gson = new Gson();
                if(requestCode == 1) {
                    Type listType = new TypeToken<List<LiveMatch>>() {}.getType();
                    liveMatches = gson.fromJson(response, listType);
                    if(liveMatches != null) {
                        // This also hides the progress bar that getMatches showed.
                        setupMatchesList(liveMatches);
                        getCountryFilterList(liveMatches);
                        filteredList = liveMatches;
                        dateBaseList = liveMatches;
                        activeList = filteredList;
                        new BackgroundTask(0, ScheduledFragment.this,
                                liveMatches, "ODI").start();
                        new BackgroundTask(1, ScheduledFragment.this,
                                liveMatches, "T20").start();
                        new BackgroundTask(2, ScheduledFragment.this,
                                liveMatches, "TEST").start();
                    }
                }
            }else
            { Utils.hideProgressbar();}
        } catch (Exception e) {
            e.printStackTrace();
            Utils.hideProgressbar();Utils.showToast(mContext, e.getMessage());
        }
    }

    @Override
    public void onError(int requestCode, Throwable t) {
        Log.e("Response", t.toString());
        Utils.hideProgressbar();    }

    // Inserts a date header before the first match of each new date.
    public List<Object> getDateArr(List<Object> list){
        // Dates are compared only with the previous match, so input order decides the grouping:
        // dates A, A, B give [header A, m1, m2, header B, m3], while A, B, A give three headers.
        // An empty list gives an empty result, and every element must be a LiveMatch.
        List<Object> dtArray = new ArrayList<>();
        if(list.size()>0) {
            String prevDate = ((LiveMatch) list.get(0)).getMatchDate();
            dtArray.add(new DateModel(prevDate));
            dtArray.add(list.get(0));
            for (int i = 1; i < list.size(); i++) {
                if (!((LiveMatch) list.get(i)).getMatchDate().equals(((LiveMatch) list.get(i - 1)).getMatchDate())) {
                    dtArray.add(new DateModel(((LiveMatch) list.get(i)).getMatchDate()));
                    dtArray.add(list.get(i));
                } else {
                    dtArray.add(list.get(i));
                }
            }
        }
        return dtArray;
    }
    /**
     * Collects the four tabs in the order ODI, Test, T20, All and routes their clicks to onClick.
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
     * Clears every tab's background, then highlights one: 0 ODI with the left drawable, 1 Test and
     * 2 T20 with the center one, and 3 All with the right one. Any other index leaves no tab
     * highlighted.
     */
    private void activeMatch(int index){
        for(TextView tv : tabsList){
            tv.setBackground(null);
        }
        switch (index){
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
    public void onFinish(int type, List<LiveMatch> list) {
        switch (type){
            case 0 :
                odiMatches = list;
                break;
            case 1 :
                t20Matches = list;
                break;
            case 2 :
                testMatches = list;
                break;
        }
    }

    private void openCalendar() {
        // Opens on the date held by myCalendar and reports the pick to the listener built in init.
        new DatePickerDialog(mContext, R.style.MyDialogTheme, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Callback that FilterByDate calls once with its result.
     */
    interface Listener {
        void onFinish(List<LiveMatch> result);
    }


    /**
     * Thread that keeps the matches of liveMatches, the whole feed and not dateBaseList, whose
     * date string equals date, ignoring case. It calls listener from run(), so the call happens on
     * the new thread when started with start().
     */
    class FilterByDate extends Thread {
        String date;
        Listener listener;

        FilterByDate(String date, Listener listener) {
            this.date=date;
            this.listener=listener;
        }

        @Override
        public void run(){
            super.run();
            List<LiveMatch> filterList = new ArrayList<>();
            for(LiveMatch match : liveMatches) {
                if(match.getMatchDate().equalsIgnoreCase(date)){
                    filterList.add(match);
                }
            }
            listener.onFinish(filterList);
        }

    }

    /**
     * Gathers each distinct team name in order of first appearance, checking both teams of every
     * match, and publishes the list through the shared Constants.countryList. The check is exact,
     * so names that differ only in case both appear.
     */
    private void getCountryFilterList(List<LiveMatch> liveMatches) {
        List<String> coutryNames = new ArrayList<>();
        for(LiveMatch match : liveMatches){
            String team1 = match.getTeam1().getName();
            if(!coutryNames.contains(team1)){
                coutryNames.add(team1);
            }
            String team2 = match.getTeam2().getName();
            if(!coutryNames.contains(team2)){
                coutryNames.add(team2);
            }
        }
        Constants.countryList = coutryNames;
    }
}
