/*
 * Shows one cricket match as it happens: teams, score, batting and bowling summary, odds, open
 * sessions and completed sessions, refreshed by polling the server. Each request goes through
 * Communicator with its own request code (1 odds, 2 open sessions, 3 score, 4 detail, 5 completed
 * sessions, 6 summary), and onResponse routes the reply by that code to a method that binds it to
 * the views. Two CountDownTimers drive the polling. A detail reply triggers the score request and
 * restarts the first timer, and a completed-sessions reply restarts the second. When the latest
 * ball changes during a live match, a sound clip plays and, for some ball codes, an interstitial
 * ad is shown. onResume builds the ad, player and timers and fires the first requests; onPause
 * cancels the timers and releases the player.
 */
package com.obrarel.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrarel.R;
import com.obrarel.activities.LiveStreamingActivity;
import com.obrarel.adapters.FreeSessionsAdapter;
import com.obrarel.api.Communicator;
import com.obrarel.api.Constants;
import com.obrarel.api.CustomResponseListener;
import com.obrarel.pojo.CompleteSession;
import com.obrarel.pojo.FreeSession;
import com.obrarel.pojo.MatchDetail;
import com.obrarel.pojo.MatchOdds;
import com.obrarel.pojo.MatchSummary;
import com.obrarel.pojo.Team1;
import com.obrarel.pojo.Team2;
import com.obrarel.utils.Utils;
import com.obrarel.utils.ViewAnimationUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the sound and rate views and as the response listener for all six
 * requests, so every reply and error for this screen arrives in onResponse or onError on this
 * instance.
 */
public class LiveFragment extends Fragment implements View.OnClickListener, CustomResponseListener {

    Context mContext;
    View rootView;

    /**
     * Read by speak before each clip plays, so toggling it affects only later sounds, not one
     * already playing.
     */
    Boolean SOUND_ENABLED = true;

    ImageView ivSound;
    InterstitialAd mInterstitialAd;
    /**
     * Both are filled from the fragment arguments in init. MATCH_STATUS stays empty until then,
     * and it is sent with the odds and score requests.
     */
    String MATCH_STATUS = "", MATCH_ID;
    /**
     * Replaced by each successful detail parse. getMatchScore and the streaming click handler read
     * whatever value is current when they run.
     */
    MatchDetail matchDetail;
    CountDownTimer countDownTimer, completeCountDownTimer;
    int completeSessionsCount = 0;
    /**
     * Created in init on each resume and released in onPause.
     */
    MediaPlayer mp;
    /**
     * init overwrites this with 1000 or 1500 before either timer is built, so the timers always
     * use one of those two values.
     */
    long delay = 4000;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment framework attaches the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_live, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached here and used by init, the request builders, the toasts and the sound calls.
        mContext = getContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        // init runs on every resume, not once. Coming back to the screen rebuilds the ad, player
        // and timers and sends the five opening requests again.
        init();
    }

    private void init() {
        // This ad is loaded but not shown here. showAd creates and loads a fresh instance,
        // replacing this field, each time it is triggered.
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(getString(R.string.insertial_ad_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());

        ivSound = rootView.findViewById(R.id.iv_sound);
        TextView tvRate = rootView.findViewById(R.id.tv_rate);
        // The player is built from a bundled clip and given a completion listener that does
        // nothing. Ball sounds go through Utils.playSound, not through this player.
        mp = MediaPlayer.create(mContext, R.raw.one);
        mp.setOnCompletionListener(
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                }
        );
        Bundle args = getArguments();
        // requireNonNull throws if the fragment was created without arguments. The keys are string
        // resources, so the caller must put values under the same resource strings.
        MATCH_ID = Objects.requireNonNull(args).getString(getString(R.string.match_id));
        MATCH_STATUS = args.getString(getString(R.string.match_status));

        // A USER_TYPE of 1 gets the faster poll. For example, 1000 ms for detail, summary and
        // odds, and 2000 ms for the session timer.
        if (Constants.USER_TYPE == 1)
            delay = 1000;
        else
            delay = 1500;

        // Hidden by the first onResponse or onError call, whichever request finishes first.
        Utils.showProgressbar(mContext);

        // The score request is missing from this list because it needs team fields from the detail
        // reply. setupMatchDetail sends it once detail arrives.
        getMatchDetail();
        getCompleteSessions();
        getMatchSummary();
        getMatchOdds();
        getOpenSessions();

        // Both views dispatch to onClick below, which switches on the view id.
        ivSound.setOnClickListener(this);
        tvRate.setOnClickListener(this);

        if (countDownTimer != null)
            countDownTimer = null;
        // The tick interval is irrelevant because onTick is empty; only onFinish matters. This
        // timer is not started here. setupMatchDetail starts it after every detail response, and
        // onFinish requests the detail again, so detail, summary and odds refresh in a loop every
        // delay ms for as long as detail responses or errors keep arriving.
        countDownTimer = new CountDownTimer(delay, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                getMatchDetail();
                getMatchSummary();
                getMatchOdds();
            }
        };

        // Runs at twice the main delay, so 2000 ms or 3000 ms. setupCompleteSessions starts it
        // after every completed-session response, empty or not, and onError after a failed one,
        // so both session lists refresh.
        completeCountDownTimer = new CountDownTimer(delay * 2, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                getCompleteSessions();
                getOpenSessions();
            }
        };
    }


    @Override
    public void onClick(View v) {
        // The rate view opens the store page, and the sound icon flips the mute state. Any other
        // id falls through and does nothing.
        switch (v.getId()) {
            case R.id.iv_sound:
                toggleSound();
                break;

            case R.id.tv_rate:
                launchMarket();
                break;
        }
    }

    private void toggleSound() {
        // Flips the flag and swaps the icon together, so the icon always matches the state that
        // speak checks.
        if (SOUND_ENABLED) {
            ivSound.setImageResource(R.drawable.ic_volume_off);
            SOUND_ENABLED = false;
        } else {
            ivSound.setImageResource(R.drawable.ic_volume_on);
            SOUND_ENABLED = true;
        }
    }

    private void getMatchOdds() {
        // The endpoint is a format template. MATCH_ID fills its placeholder, so each match polls
        // its own URL.
        String url = String.format(Constants.EndPoints.MATCH_ODDS, MATCH_ID);
        RequestParams params = new RequestParams();
        try {
            params.put(Constants.Keys.MATCH_STATUS, MATCH_STATUS);
            params.put(Constants.Keys.DEVICE_ID, Utils.getDeviceId(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent as a POST with code 1. Its reply is parsed into MatchOdds in onResponse. A failure
        // while adding params is only printed, and the request is still sent.
        new Communicator().post(1, getContext(), url, params, this);
    }

    private void getOpenSessions() {
        String url = String.format(Constants.EndPoints.OPEN_SESSIONS, MATCH_ID);
        RequestParams params = new RequestParams();
        try {
            params.put(Constants.Keys.DEVICE_ID, Utils.getDeviceId(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent as a GET with code 2. Its reply becomes a list of FreeSession that replaces the
        // session list.
        new Communicator().get(2, getContext(), url, params, this);
    }

    /**
     * Called only from setupMatchDetail, after a detail reply, so the team fields come from the
     * most recent detail.
     */
    private void getMatchScore() {
        String url = String.format(Constants.EndPoints.MATCH_SCORE, MATCH_ID);
        RequestParams params = new RequestParams();
        try {
            params.put(Constants.Keys.MATCH_STATUS, MATCH_STATUS);
            // If no detail has ever parsed, matchDetail is null here. The exception is caught
            // below, and the POST still goes out with only the params added before it.
            params.put(Constants.Keys.TOSS_TEAM, matchDetail.getTossTeam());
            params.put(Constants.Keys.BATTING_TEAM, matchDetail.getBattingTeam());
            params.put(Constants.Keys.BOWLING_TEAM, matchDetail.getBowlingTeam());
            params.put(Constants.Keys.WINNER_TEAM, matchDetail.getWinnerTeam());
            params.put(Constants.Keys.DEVICE_ID, Utils.getDeviceId(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Code 3 replies are read with org.json in setupScore rather than with Gson.
        new Communicator().post(3, getContext(), url, params, this);
    }

    private void getMatchDetail() {
        String url = String.format(Constants.EndPoints.MATCH_DETAIL, MATCH_ID);
        RequestParams params = new RequestParams();
        try {
            params.put(Constants.Keys.DEVICE_ID, Utils.getDeviceId(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Code 4 starts the main refresh loop. Both a reply and an error on this code lead to
        // countDownTimer being started again.
        new Communicator().get(4, getContext(), url, params, this);
    }

    private void getCompleteSessions() {
        String url = String.format(Constants.EndPoints.COMPLETE_SESSIONS, MATCH_ID);
        RequestParams params = new RequestParams();
        try {
            params.put(Constants.Keys.DEVICE_ID, Utils.getDeviceId(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Code 5 drives the session loop in the same way through completeCountDownTimer.
        new Communicator().get(5, getContext(), url, params, this);
    }

    private void getMatchSummary() {
        String url = String.format(Constants.EndPoints.MATCH_SUMMARY, MATCH_ID);
        RequestParams params = new RequestParams();
        try {
            params.put(Constants.Keys.DEVICE_ID, Utils.getDeviceId(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Code 6 fills the batting, bowling, last wicket and recent overs views.
        new Communicator().get(6, getContext(), url, params, this);
    }

    @Override
    public void onResponse(int requestCode, String response) {
        Log.e("Response", requestCode + " " + response);
        // Every reply hides the progress bar, including the periodic ones.
        Utils.hideProgressbar();
        try {
            // A body of the literal text "null" is skipped. For codes 4 and 5 that also skips the
            // handler that restarts the timer, so that loop stops until the next resume.
            if (!response.equals("null")) {
                Gson gson = new Gson();
                switch (requestCode) {
                    case 1:
                        // A Gson parse error is caught by the outer handler and the views keep
                        // their previous values.
                        setMatchOdds(gson.fromJson(response, MatchOdds.class));
                        break;

                    case 2:
                        setupOpenSessions(gson.fromJson(response, new TypeToken<List<FreeSession>>() {
                        }.getType()));
                        break;

                    case 3:
                        setupScore(response);
                        break;

                    case 4:
                        // The raw string is passed on because setupMatchDetail parses it inside
                        // its own try. This lets it still send the score request and restart the
                        // timer when parsing fails.
                        setupMatchDetail(response);
                        break;

                    case 5:
                        // If this parse throws, setupCompleteSessions never runs and
                        // completeCountDownTimer is not restarted.
                        setupCompleteSessions(gson.fromJson(response, new TypeToken<List<CompleteSession>>() {
                        }.getType()));
                        break;

                    case 6:
                        setMatchSummary(gson.fromJson(response, MatchSummary.class));
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int requestCode, Throwable e) {
        Log.e("Response", e.toString());
        // Hides the progress bar just as onResponse does, so a failed first request does not leave
        // the spinner showing.
        Utils.hideProgressbar();
        // A failed detail or completed-sessions request still schedules the next poll, unless
        // onPause has cleared the timers.
        if (requestCode == 4 && countDownTimer != null)
            countDownTimer.start();
        if (requestCode == 5 && completeCountDownTimer != null)
            completeCountDownTimer.start();
    }

    // api responses
    private void setMatchOdds(MatchOdds matchOdds) {
        // The three views are looked up on every reply, because the method has no cached
        // references.
        TextView tvFavTeam = rootView.findViewById(R.id.tv_favourite_team);
        TextView tvOneOdd = rootView.findViewById(R.id.tv_odd_one);
        TextView tvTwoOdd = rootView.findViewById(R.id.tv_odd_two);

        // Null and empty values both show "-". For example, team "" gives "-", while team "IND" is
        // shown as it is.
        if (matchOdds.getTeam() != null && !matchOdds.getTeam().equalsIgnoreCase("")) {
            tvFavTeam.setText(matchOdds.getTeam());
        } else {
            tvFavTeam.setText("-");
        }

        if (matchOdds.getOddsBack() != null && !matchOdds.getOddsBack().equalsIgnoreCase("")) {
            tvOneOdd.setText(matchOdds.getOddsBack());
        } else {
            tvOneOdd.setText("-");
        }

        if (matchOdds.getOddsLay() != null && !matchOdds.getOddsLay().equalsIgnoreCase("")) {
            tvTwoOdd.setText(matchOdds.getOddsLay());
        } else {
            tvTwoOdd.setText("-");
        }
    }

    private void setupOpenSessions(List<FreeSession> freeSessionList) {

        // open session things

        RecyclerView rvSessions = rootView.findViewById(R.id.rv_sessions);
        // Nested scrolling is turned off, so the list does not handle nested scroll events on its
        // own.
        rvSessions.setNestedScrollingEnabled(false);
        rvSessions.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Each poll builds a new adapter and layout manager from the fresh list instead of
        // updating the old ones.
        rvSessions.setAdapter(new FreeSessionsAdapter(getContext(), freeSessionList));
    }

    private void setupScore(String response) {
        try {
            // getJSONObject and getString throw JSONException when a key is absent. The catch at
            // the end then stops binding, leaving the later views as they were.
            JSONObject object = new JSONObject(response);

            JSONObject object1 = object.getJSONObject("team1_score");
            String team1Score = object1.getString("score");
            String team1Wic = object1.getString("wickets");
            String team1Over = object1.getString("overs");

            TextView tvTeam1Score = rootView.findViewById(R.id.tv_team_first_score);
            TextView tvTeam1Over = rootView.findViewById(R.id.tv_team_first_overs);

            // Score and wickets fall back to "-" on their own. For example, score "145" with
            // wickets "" shows "145/-", and both empty shows "-/-".
            tvTeam1Score.setText((team1Score.equals("") ? "-" : team1Score) + "/" + (team1Wic.equals("") ? "-" : team1Wic));
            // Empty overs clear the label. Otherwise "12.3" is shown as "12.3 Overs".
            if (team1Over.length() == 0)
                tvTeam1Over.setText("");
            else
                tvTeam1Over.setText(team1Over + " Overs");


            JSONObject object2 = object.getJSONObject("team2_score");
            String team2Score = object2.getString("score");
            String team2Wic = object2.getString("wickets");
            String team2Over = object2.getString("overs");

            TextView tvTeam2Score = rootView.findViewById(R.id.tv_team_second_score);
            TextView tvTeam2Over = rootView.findViewById(R.id.tv_team_second_overs);

            tvTeam2Score.setText((team2Score.equals("") ? "-" : team2Score) + "/" + (team2Wic.equals("") ? "-" : team2Wic));
            if (team2Over.length() == 0)
                tvTeam2Over.setText("");
            else
                tvTeam2Over.setText(team2Over + " Overs");

            TextView tvRRR = rootView.findViewById(R.id.tv_rrr);
            // The required-rate row is hidden when the second team's score is "0" or empty, and
            // shown again once it has runs.
            if (team2Score.equalsIgnoreCase("0") || team2Score.equalsIgnoreCase("")) {
                tvRRR.setVisibility(View.GONE);
                rootView.findViewById(R.id.rrr_seperator).setVisibility(View.GONE);
                rootView.findViewById(R.id.rrr_lay).setVisibility(View.GONE);
            } else {
                tvRRR.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.rrr_seperator).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.rrr_lay).setVisibility(View.VISIBLE);
            }


            // The branch is chosen by the status text that setupMatchDetail wrote, not by a field
            // in this reply. That is why detail must be bound before the score request is sent.
            String matchStatus = ((TextView) rootView.findViewById(R.id.tv_status)).getText().toString();
            if (matchStatus.equalsIgnoreCase("live")) {
                String latestBall = object.getString("latest_ball");
                String crr = object.getString("crr");
                String rrr = object.getString("rrr");
                String finalStatus = object.getString("final_status");

                TextView tvLastBall = rootView.findViewById(R.id.tv_last_ball);
                TextView tvCRR = rootView.findViewById(R.id.tv_crr);
                TextView tvRrr = rootView.findViewById(R.id.tv_rrr);
                TextView tvFinalStatus = rootView.findViewById(R.id.tv_final_status);

                // The clip plays only when the ball text differs from what is on screen. A
                // repeated poll of the same ball is silent, and the first live reply is compared
                // against the view's initial text.
                if (!tvLastBall.getText().toString().equals(latestBall)) {
                    speakAndShowAds(object.getString("latest_ball_vid"));
                }
                // The new ball is written after the comparison, so the next poll compares against
                // this value.
                tvLastBall.setText(latestBall);
                tvCRR.setText(crr);
                tvRrr.setText(rrr);
                tvFinalStatus.setText(finalStatus);

                rootView.findViewById(R.id.current_lay).setVisibility(View.VISIBLE);
            } else if (matchStatus.equalsIgnoreCase("result")) {

                // In the result state the run rate row becomes INVISIBLE rather than GONE, so it
                // keeps its space in the layout.
                String latestBall = object.getString("latest_ball");

                LinearLayout linearLayout = rootView.findViewById(R.id.run_rate_lay);
                linearLayout.setVisibility(View.INVISIBLE);

                TextView tvFinalStatus = rootView.findViewById(R.id.tv_final_status);
                TextView tvLastBall = rootView.findViewById(R.id.tv_last_ball);
                if (latestBall != null)
                    tvLastBall.setText(latestBall);
                else
                    tvLastBall.setText("-");

                String finalStatus = object.getString("final_status");
                tvFinalStatus.setText(finalStatus);

                // The current panel is collapsed only when there is no final status text and the
                // panel is still visible, so the animation never runs twice.
                if (finalStatus.trim().equals("") && rootView.findViewById(R.id.current_lay).getVisibility() == View.VISIBLE)
                    ViewAnimationUtils.collapse(rootView.findViewById(R.id.current_lay));
            } else {
                // Any status other than "live" or "result" collapses the current panel if it is
                // showing and resets the last ball to "-".
                if (rootView.findViewById(R.id.current_lay).getVisibility() == View.VISIBLE)
                    ViewAnimationUtils.collapse(rootView.findViewById(R.id.current_lay));
                TextView tvLastBall = rootView.findViewById(R.id.tv_last_ball);
                tvLastBall.setText("-");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupMatchDetail(String response) {
        try {
            // If this parse throws, matchDetail keeps its previous value and the rest of the block
            // is skipped. The score request and timer below still run.
            matchDetail = new Gson().fromJson(response, MatchDetail.class);

            ImageView ivLiveStreaming = rootView.findViewById(R.id.iv_live_streaming);

            // The streaming icon appears only when both the stream name and the URL are non-empty.
            // A null value for either throws here, and the catch skips the team views.
            if (matchDetail.getStreamName().equals("") || matchDetail.getUrl().equals("")) {
                ivLiveStreaming.setVisibility(View.GONE);
            } else {
                ivLiveStreaming.setVisibility(View.VISIBLE);

                // The listener reads the matchDetail field when it is clicked, not when it is set,
                // so it passes the most recently polled teams, status and stream.
                ivLiveStreaming.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle args = new Bundle();
                        // Keys are string resources, so LiveStreamingActivity must read them with
                        // the same resource strings.
                        args.putString(mContext.getString(R.string.match_id), MATCH_ID);
                        args.putString(mContext.getString(R.string.team_1), matchDetail.getTeam1().getShortName());
                        args.putString(mContext.getString(R.string.team_2), matchDetail.getTeam2().getShortName());
                        args.putString(mContext.getString(R.string.match_status), matchDetail.getMatchStatus());
                        args.putString(mContext.getString(R.string.match_type), matchDetail.getMatchType());
                        args.putString(mContext.getString(R.string.live_url), matchDetail.getUrl());
                        args.putString(mContext.getString(R.string.stream_name), matchDetail.getStreamName());
                        Utils.startActivity(Objects.requireNonNull(getActivity()), LiveStreamingActivity.class, args);
                    }
                });
            }

                    /* first team image */
                    Team1 team1 = matchDetail.getTeam1();
                    TextView tvTeam1 = rootView.findViewById(R.id.tv_team_first);
                    CircleImageView ivTeam1 = rootView.findViewById(R.id.iv_team_first);
                    tvTeam1.setText(team1.getShortName());
                    // Glide shows the placeholder drawable until the team icon URL loads, and the
                    // placeholder stays if the load fails.
                    Glide.with(Objects.requireNonNull(getContext())).load(team1.getIcon())
                            .apply(new RequestOptions().placeholder(R.drawable.place_holder)).into(ivTeam1);


                    /* second team image */
                    TextView tvTeam2 = rootView.findViewById(R.id.tv_team_second);
                    CircleImageView ivTeam2 = rootView.findViewById(R.id.iv_team_second);
                    Team2 team2 = matchDetail.getTeam2();
                    tvTeam2.setText(team2.getShortName());
                    Glide.with(Objects.requireNonNull(getContext())).load(team2.getIcon())
                            .apply(new RequestOptions().placeholder(R.drawable.place_holder)).into(ivTeam2);

                    TextView tvStatus = rootView.findViewById(R.id.tv_status);
                    // setupScore reads this text to choose its live, result or other branch.
                    tvStatus.setText(matchDetail.getMatchStatus());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both calls sit outside the try, so every detail reply, even one that fails to parse,
        // sends a score request and schedules the next detail poll.
        getMatchScore();
        countDownTimer.start();
    }

    private void setupCompleteSessions(List<CompleteSession> sessionList) {
        // Entries are joined with no separator between neighbours. Layout spacing, if any, comes
        // from the closed_session_format resource.
        StringBuilder closeSession = new StringBuilder();

        // On an empty list the text view keeps its previous content; the refresh timer restarts
        // either way.
        if (sessionList.size() > 0) {
            for (int i = 0; i < sessionList.size(); i++) {
                CompleteSession completeSession = sessionList.get(i);
                // A line break is added before each even index after the first, giving two entries
                // per line. For five sessions A to E, the text is AB, then CD, then E, with each
                // entry formatted separately.
                if (i > 0 && i % 2 == 0) {
                    closeSession.append("\n");
                }
                // The format resource receives the session name first and its runs second.
                closeSession.append(String.format(mContext.getResources().getString(R.string.closed_session_format), completeSession.getName(), completeSession.getRuns()));
            }

            TextView tvCloseSessions = rootView.findViewById(R.id.tv_complete_session);
            tvCloseSessions.setText(closeSession.toString());
            tvCloseSessions.setVisibility(View.VISIBLE);
        }
        completeCountDownTimer.start();
    }

    private void setMatchSummary(MatchSummary matchSummary) {
        // An exception anywhere in the summary is caught, and views set before it keep their new
        // values.
        try {
            /* batting team */
            if (matchSummary.getBatting() != null && matchSummary.getBatting().getBatsman1().getName() != null && !matchSummary.getBatting().getBatsman1().getName().equals("")) {
                // The batting block is shown only when the first batsman has a non-empty name. The
                // second batsman's fields are then written without their own check.
                rootView.findViewById(R.id.batting_lay).setVisibility(View.VISIBLE);

                TextView tvPlayerOneName = rootView.findViewById(R.id.batsman_1);
                TextView tvPlayerOneRun = rootView.findViewById(R.id.tv_run_1);
                TextView tvPlayerOneBall = rootView.findViewById(R.id.tv_ball_1);
                TextView tvPlayerOneFours = rootView.findViewById(R.id.tv_4_1);
                TextView tvPlayerOneSixes = rootView.findViewById(R.id.tv_6_1);
                TextView tvPlayerOneSr = rootView.findViewById(R.id.tv_rr_1);

                TextView tvPlayerTwoName = rootView.findViewById(R.id.batsman_2);
                TextView tvPlayerTwoRun = rootView.findViewById(R.id.tv_run_2);
                TextView tvPlayerTwoBall = rootView.findViewById(R.id.tv_ball_2);
                TextView tvPlayerTwoFours = rootView.findViewById(R.id.tv_4_2);
                TextView tvPlayerTwoSixes = rootView.findViewById(R.id.tv_6_2);
                TextView tvPlayerTwoSr = rootView.findViewById(R.id.tv_rr_2);

                tvPlayerOneName.setText(matchSummary.getBatting().getBatsman1().getName());
                tvPlayerOneRun.setText(matchSummary.getBatting().getBatsman1().getRun());
                tvPlayerOneBall.setText(matchSummary.getBatting().getBatsman1().getBalls());
                tvPlayerOneFours.setText(matchSummary.getBatting().getBatsman1().getFours());
                tvPlayerOneSixes.setText(matchSummary.getBatting().getBatsman1().getSixes());
                tvPlayerOneSr.setText(matchSummary.getBatting().getBatsman1().getSr());

                // The getters are passed straight to setText, so they must return text rather than
                // numbers, which setText would read as resource ids.
                tvPlayerTwoName.setText(matchSummary.getBatting().getBatsman2().getName());
                tvPlayerTwoRun.setText(matchSummary.getBatting().getBatsman2().getRun());
                tvPlayerTwoBall.setText(matchSummary.getBatting().getBatsman2().getBalls());
                tvPlayerTwoFours.setText(matchSummary.getBatting().getBatsman2().getFours());
                tvPlayerTwoSixes.setText(matchSummary.getBatting().getBatsman2().getSixes());
                tvPlayerTwoSr.setText(matchSummary.getBatting().getBatsman2().getSr());
            } else {
                rootView.findViewById(R.id.batting_lay).setVisibility(View.GONE);
            }

            /* bowling team */
            if (matchSummary.getBowling() != null && matchSummary.getBowling().getName() != null && !matchSummary.getBowling().getName().equals("")) {
                // The bowling block depends only on a non-empty bowler name. The other bowling
                // figures are not shown here.
                rootView.findViewById(R.id.bowling_lay).setVisibility(View.VISIBLE);

                TextView tvBowler = rootView.findViewById(R.id.tv_bowler);

                tvBowler.setText(matchSummary.getBowling().getName());
            } else {
                rootView.findViewById(R.id.bowling_lay).setVisibility(View.GONE);
            }

            TextView tvRecentOver = rootView.findViewById(R.id.tv_recent_overs);

            // Null and empty last-wicket text both hide the whole last-wicket row.
            if (matchSummary.getLastWicket() != null && !matchSummary.getLastWicket().equals("")) {
                rootView.findViewById(R.id.last_wicket_lay).setVisibility(View.VISIBLE);

                TextView tvWicket = rootView.findViewById(R.id.tv_last_wicket);
                tvWicket.setText(matchSummary.getLastWicket());
            } else {
                rootView.findViewById(R.id.last_wicket_lay).setVisibility(View.GONE);
            }
            // Recent overs are written on every reply, even when the other blocks are hidden.
            tvRecentOver.setText(matchSummary.getRecentOvers());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timers are set to null after cancelling, so the null checks in onError skip any
        // reply that arrives after the pause.
        countDownTimer.cancel();
        countDownTimer = null;
        completeCountDownTimer.cancel();
        completeCountDownTimer = null;
        // init builds a new player on the next resume.
        mp.release();
    }

    private void launchMarket() {
        // Opens the URI from the playstore_url resource with ACTION_VIEW. When no installed app
        // handles it, a toast is shown instead of crashing.
        Uri uri = Uri.parse(getString(R.string.playstore_url));
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /* sound related jobs */
    private void speakAndShowAds(String video_id) {
        // Maps the latest_ball_vid code from the score reply to a bundled clip. Codes not listed
        // play nothing and trigger no ad.
        switch (video_id) {
            case "1":
                speak(R.raw.one);
                break;
            case "2":
                speak(R.raw.two);
                break;
            case "3":
                speak(R.raw.three);
                break;
            case "4":
                speak(R.raw.four);
                break;
            case "5":
                speak(R.raw.five);
                break;
            case "6":
                speak(R.raw.six);
                break;
            case "7":
                speak(R.raw.seven);
                // Codes "7" and "8" are the only cases that also request an interstitial ad, after
                // their clip.
                showAd();
                break;
            case "8":
                speak(R.raw.eight);
                showAd();
                break;
            case "9":
                speak(R.raw.nini);
                break;
            case "10":
                speak(R.raw.ten);
                break;
            case "26":
                speak(R.raw.two_six);
                break;
            case "27":
                speak(R.raw.two_seven);
                break;
            case "28":
                speak(R.raw.two_eight);
                break;
            case "24":
                speak(R.raw.two_four);
                break;
            case "29":
                speak(R.raw.two_nine);
                break;
            case "30":
                speak(R.raw.three_zero);
                break;
            case "31":
                speak(R.raw.three_one);
                break;
            case "33":
                speak(R.raw.three_three);
                break;
        }
    }


    private void speak(int id) {
        // A muted screen skips the clip but still lets the caller show an ad.
        if (SOUND_ENABLED) {
            Utils.playSound(mContext, id);
        }
    }

    private void showAd() {
        // Users with USER_TYPE 1 never see the interstitial, matching the faster poll they get in
        // init.
        if (Constants.USER_TYPE == 1) {
            return;
        }

        // A new ad object is built on every trigger and replaces the field. The listener set below
        // shows it as soon as it loads.
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(getString(R.string.insertial_ad_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shown immediately on load, so the ad appears as soon as the network returns it
                // after the ball change.
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A load failure only shows a toast with the error code and does not retry. The
                // next "7" or "8" ball tries again.
                Toast.makeText(mContext, "Error : " + errorCode, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }

}
