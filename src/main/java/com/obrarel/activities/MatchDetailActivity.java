/*
 * Shows one match's detail screen with three tabs (match info, live and scorecard). Each tab is a
 * fragment swapped into the content container, and the matching tab label is highlighted. init
 * reads the match id, status and type from the intent's bundle extra and opens the info tab for
 * upcoming matches, or the live tab for any other status. Every swap goes through changeFragment,
 * which records currentFragmet so that the tab click handlers do not rebuild the fragment already
 * shown. Banner ads are requested only when Constants.USER_TYPE is not 1.
 */
package com.obrarel.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.obrarel.R;
import com.obrarel.api.Constants;
import com.obrarel.fragments.LiveFragment;
import com.obrarel.fragments.LiveTestFragment;
import com.obrarel.fragments.MatchInfoFragment;
import com.obrarel.fragments.ScorecardFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class MatchDetailActivity extends AppCompatActivity {

    Activity mActivity;
    /**
     * The order is fixed: index 0 is info, 1 is live and 2 is scorecard, matching the indices
     * passed to activeButton.
     */
    List<TextView> buttonsList;
    public String MATCH_ID;
    public String MATCH_TYPE="";
    /**
     * Holds the fragment last passed to changeFragment; matchInfo, live and scoreCard test its
     * type to skip reopening the current tab.
     */
    Fragment currentFragmet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_detail);
        init();
    }

    private void init(){
        mActivity=this;

        buttonsList=new ArrayList<>();
        buttonsList.add((TextView) findViewById(R.id.tv_match_info));
        buttonsList.add((TextView) findViewById(R.id.tv_live));
        buttonsList.add((TextView) findViewById(R.id.tv_scorecard));
        // The launching intent must carry this bundle, because the getString calls below use it
        // directly.
        Bundle data=getIntent().getBundleExtra(getString(R.string.bundle));
        MATCH_ID=data.getString(getString(R.string.match_id));
        String status=data.getString(getString(R.string.match_status));
        MATCH_TYPE =data.getString(getString(R.string.match_type));
        // The status is compared after lowercasing, so "Upcoming" opens the info tab, while a null
        // status or "2" falls through to the live tab.
        if (status!=null && (status.toLowerCase().equals("1") ||status.toLowerCase().equals("upcoming"))){
            changeFragment(new MatchInfoFragment());
            activeButton(0);
        }else{
            if (MATCH_TYPE!=null) {
                // The match type is checked as a substring, so "Test" or "TEST Match" selects
                // LiveTestFragment; any other type, or a null type, uses LiveFragment.
                if (MATCH_TYPE.toLowerCase().contains("test"))
                    changeFragment(new LiveTestFragment());
                else
                    changeFragment(new LiveFragment());
            }else{
                changeFragment(new LiveFragment());
            }
            activeButton(1);
        }

        //Hide Ads for Premium Users
        if (Constants.USER_TYPE!=1) {
            MobileAds.initialize(mActivity, getString(R.string.pub_id));
            final AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest;
            adRequest = new AdRequest.Builder()
                    //Real device test id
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
                    // Visibility is switched on only here, after an ad loads; a failed load leaves
                    // the view as the layout defines it.
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }

    }


    //changes fragment with new one
    private void changeFragment(Fragment fragmentToLaunch) {
        currentFragmet=fragmentToLaunch;
        // Every tab fragment receives the bundle the activity was started with, so each one gets
        // the match id and type as arguments.
        fragmentToLaunch.setArguments(getIntent().getBundleExtra(getString(R.string.bundle)));
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace drops whatever fragment is in the container, and no back stack entry is added,
        // so Back leaves the activity instead of stepping back through tabs.
        fragmentTransaction.replace(R.id.contentContainer, fragmentToLaunch);
        fragmentTransaction.commit();
    }

    //Opens Match Info fragment
    public void matchInfo(View view){
        if (!(currentFragmet instanceof MatchInfoFragment)){
            changeFragment(new MatchInfoFragment());
            activeButton(0);
        }
    }

    //Opens live fragment
    public void live(View view){
        // The live tab counts as already open when either live fragment variant is showing, so the
        // same type check as init is not repeated needlessly.
        if (!(currentFragmet instanceof LiveFragment)&&!(currentFragmet instanceof LiveTestFragment)) {
            if (MATCH_TYPE!=null) {
                if (MATCH_TYPE.toLowerCase().contains("test"))
                    changeFragment(new LiveTestFragment());
                else
                    changeFragment(new LiveFragment());
            }else{
                changeFragment(new LiveFragment());
            }
            activeButton(1);
        }
    }

    //Opens scorecard fragment
    public void scoreCard(View view){
        if (!(currentFragmet instanceof ScorecardFragment)){
            changeFragment(new ScorecardFragment());
            activeButton(2);
        }
    }

    //Highlights the current tab
    private void activeButton(int index){

        // Each label gets either the active or the inactive style, so with index 0 to 2 exactly
        // one tab is highlighted; any other index leaves all of them inactive.
        for (int i=0;i<buttonsList.size();i++){
            TextView tv=buttonsList.get(i);
            if (i==index){
                tv.setBackground(getResources().getDrawable(R.drawable.active_tab));
                tv.setTextColor(getResources().getColor(R.color.colorAccent));
            }else{
                tv.setBackground(getResources().getDrawable(R.drawable.inactive_tab));
                tv.setTextColor(getResources().getColor(R.color.grey));
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after finishing, so the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
    }

    public void back(View view){
        onBackPressed();
    }

}
