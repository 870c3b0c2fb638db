/*
 * Builds the home screen from four separate requests: slide matches (code 1), featured series (2),
 * videos (3) and news (4), each parsed with Gson in onResponse and bound to its own section. init
 * runs on every onResume, so listeners, the ad and all four requests are redone each time the
 * screen returns to the foreground. The slide pager refreshes itself: setupTopViewPager starts a
 * 10-second CountDownTimer whose finish requests the slides again, and that response starts the
 * timer once more. onPause cancels and nulls the timer to end the loop. activePosition carries the
 * selected slide across these refreshes.
 */
package com.obrarel.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obrarel.R;
import com.obrarel.activities.HomeActivity;
import com.obrarel.activities.LeaguesActivity;
import com.obrarel.activities.LeaguesDetailActivity;
import com.obrarel.activities.LiveStreamingListActivity;
import com.obrarel.adapters.TrendingNewsAdapter;
import com.obrarel.adapters.ViewPagerHomeBottomAdapter;
import com.obrarel.adapters.ViewPagerHomeTopAdapter;
import com.obrarel.api.Communicator;
import com.obrarel.api.Constants;
import com.obrarel.api.CustomResponseListener;
import com.obrarel.pojo.News;
import com.obrarel.pojo.Series;
import com.obrarel.pojo.SlideMatch;
import com.obrarel.pojo.Video;
import com.obrarel.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rd.PageIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class HomeFragment extends Fragment implements CustomResponseListener, View.OnClickListener {

    Context mContext;
    View rootView;
    ImageView ivMenu;
    /**
     * -1 means no slide has been selected yet. onPageSelected stores the page so each refresh of
     * the top pager returns to it.
     */
    int activePosition = -1;

    /**
     * Created unstarted in init, and started by setupTopViewPager or by the failure paths for
     * request code 1. It is null after onPause.
     */
    CountDownTimer countDownTimer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The activity is kept as the context because goToLeagueDetail later casts it to Activity.
        mContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // init runs here rather than in onViewCreated so data and the slide timer restart after
        // every pause, pairing with onPause, which stops the timer.
        init();
    }

    private void init() {
        ivMenu = rootView.findViewById(R.id.iv_menu);
        RelativeLayout viewAllLay = rootView.findViewById(R.id.view_all_lay);
        ImageView ivLiveStreaming = rootView.findViewById(R.id.iv_live_streaming);

        ivMenu.setOnClickListener(this);
        viewAllLay.setOnClickListener(this);

        // The live-streaming icon is shown and clickable only when the flag is 1; otherwise it is
        // hidden and gets no listener.
        if (Constants.IS_LIVE_STREAMING_AVAILABLE == 1) {
            ivLiveStreaming.setVisibility(View.VISIBLE);
            ivLiveStreaming.setOnClickListener(this);
        } else {
            ivLiveStreaming.setVisibility(View.GONE);
        }

        // Users with USER_TYPE 1 get no ad. Others get a banner that becomes visible once it
        // loads, and a failed load shows a toast with the error code.
        if (Constants.USER_TYPE != 1) {
            MobileAds.initialize(mContext, getString(R.string.pub_id));

            final AdView mAdView = rootView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();

            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(errorCode);
                    Toast.makeText(mContext, "onAdFailedToLoad" + errorCode, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }

        // All four requests share one progress bar. With no network nothing is requested, so the
        // timer created below is never started, since only a slide response or failure starts it.
        if (Utils.isNetworkAvailable(mContext)) {
            Utils.showProgressbar(mContext);
            getSlideMatches();
            getSeries();
            getVideos();
            getNews();
        } else {
            Utils.showToast(mContext, "Please check your internet connection and try again");
        }

        if (countDownTimer != null)
            countDownTimer = null;

        // Reloads the slide matches every 10 seconds once started
        countDownTimer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // A CountDownTimer fires onFinish once per start. The loop continues only because
                // the resulting slide response, or its error, starts this timer again; onTick is
                // left empty, so the one-second ticks do nothing.
                getSlideMatches();
            }
        };
    }

    private void getSlideMatches() {
        Communicator communicator = new Communicator();
        communicator.get(1, mContext, Constants.EndPoints.SLIDE_MATCHES, this);
    }

    private void getSeries() {
        Communicator communicator = new Communicator();
        communicator.get(2, mContext, Constants.EndPoints.SERIES, this);
    }

    private void getVideos() {
        Communicator communicator = new Communicator();
        communicator.get(3, mContext, Constants.EndPoints.VIDEOS, this);
    }

    private void getNews() {
        Communicator communicator = new Communicator();
        communicator.get(4, mContext, Constants.EndPoints.NEWS, this);
    }

    @Override
    public void onResponse(int requestCode, String response) {
        Log.e("Response", response);
        // Hidden on the first answer of any code, so the bar can vanish while other sections are
        // still loading.
        Utils.hideProgressbar();

        List<SlideMatch> slideMatchList;
        List<Series> seriesList;
        List<Video> videos;
        List<News> news;

        final Gson gson;
        try {
            gson = new Gson();

            switch (requestCode) {
            case 1:
                slideMatchList = gson.fromJson(response, new TypeToken<List<SlideMatch>>() {
                }.getType());

                // The slides are shown in the reverse of the order the server sent them.
                Collections.reverse(slideMatchList);

                setupTopViewPager(slideMatchList);
                break;
            case 2:
                seriesList = gson.fromJson(response, new TypeToken<List<Series>>() {
                }.getType());
                setupSeriesData(seriesList);

                break;
            case 3:
                videos = gson.fromJson(response, new TypeToken<List<Video>>() {
                }.getType());
                setupVideosViewPager(videos);

                break;
            case 4:
                news = gson.fromJson(response, new TypeToken<List<News>>() {
                }.getType());
                setupNewsList(news);

                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Utils.hideProgressbar();
            // A bad slide answer still schedules the next fetch, unless onPause cleared the timer.
            if (requestCode == 1 && countDownTimer != null)
                countDownTimer.start();
        }
    }

    @Override
    public void onError(int requestCode, Throwable error) {
        Log.e("Error", error.toString());
        Utils.showToast(mContext, "500 Error");
        Utils.hideProgressbar();
        // A failed slide request restarts the timer, so it is retried after 10 seconds; failures
        // for the other codes are not retried.
        if (requestCode == 1 && countDownTimer != null)
            countDownTimer.start();
    }

    /**
     * A new adapter is set on every refresh, so the stored activePosition is reapplied to keep the
     * user's slide; at -1 the pager keeps its current item. The indicator count follows the list
     * size, and its selection is synced to the pager's current item.
     */
    private void setupTopViewPager(final List<SlideMatch> slideMatches) {

        ViewPager viewPagerTop = rootView.findViewById(R.id.vp_top);
        viewPagerTop.setAdapter(new ViewPagerHomeTopAdapter(mContext, slideMatches));

        final PageIndicatorView pageIndicatorViewTop = rootView.findViewById(R.id.pageIndicatorViewTop);
        pageIndicatorViewTop.setVisibility(View.VISIBLE);
        pageIndicatorViewTop.setCount(slideMatches.size());

        if (activePosition != -1)
            viewPagerTop.setCurrentItem(activePosition);
        pageIndicatorViewTop.setSelection(viewPagerTop.getCurrentItem());

        // The listener of the previous refresh goes, so one listener serves the pager.
        viewPagerTop.clearOnPageChangeListeners();
        viewPagerTop.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                activePosition = position;
                pageIndicatorViewTop.setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts the 10-second countdown to the next refresh; on the normal path this is what
        // keeps the slide loop running.
        countDownTimer.start();
    }

    /**
     * Fills three fixed series slots from the first three entries, so the list needs at least
     * three items. A shorter list throws IndexOutOfBoundsException partway through, which the
     * catch in onResponse absorbs.
     */
    private void setupSeriesData(final List<Series> seriesList) {

        CircleImageView ivSeriesOne = rootView.findViewById(R.id.iv_series_one);
        CircleImageView ivSeriesTwo = rootView.findViewById(R.id.iv_series_two);
        CircleImageView ivSeriesThree = rootView.findViewById(R.id.iv_series_three);

        TextView tvSeriesOne = rootView.findViewById(R.id.tv_series_one);
        TextView tvSeriesTwo = rootView.findViewById(R.id.tv_series_two);
        TextView tvSeriesThree = rootView.findViewById(R.id.tv_series_three);

        Glide.with(mContext).load(seriesList.get(0).getIcon()).into(ivSeriesOne);
        Glide.with(mContext).load(seriesList.get(1).getIcon()).into(ivSeriesTwo);
        Glide.with(mContext).load(seriesList.get(2).getIcon()).into(ivSeriesThree);

        tvSeriesOne.setText(seriesList.get(0).getSeriesName());
        tvSeriesTwo.setText(seriesList.get(1).getSeriesName());
        tvSeriesThree.setText(seriesList.get(2).getSeriesName());

        LinearLayout seriesOneLay = rootView.findViewById(R.id.series_one);
        LinearLayout seriesTwoLay = rootView.findViewById(R.id.series_two);
        LinearLayout seriesThreeLay = rootView.findViewById(R.id.series_three);

        // Each slot's click captures seriesList and opens the detail screen for the series at that
        // slot's index.
        seriesOneLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToLeagueDetail(seriesList.get(0));
            }
        });

        seriesTwoLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToLeagueDetail(seriesList.get(1));
            }
        });

        seriesThreeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToLeagueDetail(seriesList.get(2));
            }
        });
    }

    /**
     * Passes the series id and name under keys read from string resources. The cast holds because
     * mContext is the fragment's activity.
     */
    private void goToLeagueDetail(Series series) {
        Bundle bundle = new Bundle();
        bundle.putString(mContext.getString(R.string.series_id), series.getId());
        bundle.putString(mContext.getString(R.string.series_name), series.getSeriesName());
        Utils.startActivity((Activity) mContext, LeaguesDetailActivity.class, bundle);
    }

    private void setupVideosViewPager(List<Video> videos) {

        // The video pager, its indicator and videos_lay are set up and revealed only for a
        // non-empty list, so the section stays hidden when there are no videos.
        if (videos.size() > 0) {
            ViewPager viewPagerBottom = rootView.findViewById(R.id.vp_bottom);
            viewPagerBottom.setAdapter(new ViewPagerHomeBottomAdapter(mContext, videos));

            final PageIndicatorView pageIndicatorView = rootView.findViewById(R.id.pageIndicatorView);
            pageIndicatorView.setCount(videos.size());
            pageIndicatorView.setSelection(0);
            viewPagerBottom.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    pageIndicatorView.setSelection(position);
                }
            });

            rootView.findViewById(R.id.videos_lay).setVisibility(View.VISIBLE);
        }
    }

    private void setupNewsList(List<News> newsList) {

        // News is bound and news_lay revealed only when there is at least one item.
        if (newsList.size() > 0) {
            RecyclerView rvNews = rootView.findViewById(R.id.rv_trending_news);
            rvNews.setNestedScrollingEnabled(false);
            rvNews.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            rvNews.setAdapter(new TrendingNewsAdapter(mContext, newsList));

            rootView.findViewById(R.id.news_lay).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling and nulling ends the refresh loop: the catch and onError paths check for null
        // before restarting, and init builds a fresh timer on the next resume.
        countDownTimer.cancel();
        countDownTimer = null;
    }

    @Override
    public void onClick(View view) {

        // Every case needs the fragment attached, or requireNonNull throws; the menu case also
        // casts the host to HomeActivity to open its drawer.
        switch (view.getId()) {
        case R.id.iv_menu:
            ((HomeActivity) Objects.requireNonNull(getActivity())).openDrawer();
            break;
        case R.id.view_all_lay:
            Utils.startActivity(Objects.requireNonNull(getActivity()), LeaguesActivity.class);
            break;
        case R.id.iv_live_streaming:
            Utils.startActivity(Objects.requireNonNull(getActivity()), LiveStreamingListActivity.class);
            break;
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and passes it straight to
     * the menu icon. ivMenu is assigned in init, so this works only after the first onResume.
     */
    public void toggleMenuButton(int visible) {
        ivMenu.setVisibility(visible);
    }

    private int getActiveMatchPosition(List<SlideMatch> slideMatchList) {

        Calendar calendar = Calendar.getInstance();
        Date myDate = calendar.getTime();
        SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE dd MMM");
        try {
            myDate = sdf1.parse("Sunday 07 Oct");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date today = calendar.getTime();
        String todayString = new SimpleDateFormat("EEEE dd MMM").format(today);
        try {
            today = sdf1.parse(todayString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int index = 0;

        for (SlideMatch match : slideMatchList) {
            try {
                myDate = sdf1.parse(match.getMatchDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (today.compareTo(myDate) < 0) {
                Log.e("DatesCompare", "Today Date is Lesser than my Date");
                index = slideMatchList.indexOf(match);
                break;
            } else if (today.compareTo(myDate) > 0) {
                Log.e("DatesCompare", "Today Date is Greater than my date");
                index = slideMatchList.indexOf(match);
            } else {
                Log.e("DatesCompare", "Both Dates are equal");
                index = slideMatchList.indexOf(match);
                break;
            }
        }

        return index;
    }
}
