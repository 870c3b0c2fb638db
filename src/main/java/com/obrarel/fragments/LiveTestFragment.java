/*
 * Shows a live cricket match and keeps it current by polling a server while the fragment is
 * resumed. Each request goes through Communicator with a request code from 1 to 6, and every
 * answer comes back to onResponse or onError on this instance. A match-detail answer fills
 * matchDetail, asks for the score and sets the status label, and setupScore reads that label to
 * pick the live, result or other layout. Two one-shot timers, rebuilt in each init and cleared in
 * onPause, chain the next polls: one for detail, summary and odds, and one for completed and open
 * sessions. When the latest ball changes, a matching audio clip plays, and two clips also load an
 * interstitial ad.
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
 * Implements both the click and the response callbacks, so the two registered views and all six
 * request codes are handled by this one object, sharing its fields across poll cycles.
 */
public class LiveTestFragment extends Fragment implements View.OnClickListener, CustomResponseListener {
    ImageView ivSound;
    View rootView;
    /**
     * Toggled by the sound icon and read by speak before any clip plays; init does not reset it,
     * so the choice lasts across pause and resume while this fragment instance lives.
     */
    Boolean SOUND_ENABLED = true;
    /**
     * Created from a raw resource in each init and released in each onPause, so one player belongs
     * to each resumed period.
     */
    MediaPlayer mp;
    /**
     * Read from the arguments in init and put into every endpoint with String.format, so all
     * requests need it set first.
     */
    String MATCH_ID;
    Context mContext;
    CountDownTimer countDownTimer, completeCountDownTimer;
    InterstitialAd mInterstitialAd;
    /**
     * Sent as a parameter with the odds and score requests; it comes from the arguments and is not
     * updated from later detail answers.
     */
    String MATCH_STATUS = "";
    /**
     * Null until the first code-4 answer is parsed; getMatchScore reads its team fields and is
     * only called from setupMatchDetail after this is assigned.
     */
    MatchDetail matchDetail;
    int completeSessionsCount = 0;
    /**
     * Team names from the arguments, used only as the labels of the first two odds rows;
     * setupMatchDetail declares locals with the same names that hide these.
     */
    String team1, team2;
    /**
     * Poll period in milliseconds; init sets it to 2000 for USER_TYPE 1 and 4000 otherwise, and
     * the sessions timer uses twice this value.
     */
    long delay = 4000;

    public LiveTestFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the inflated view in rootView, which every later findViewById goes through, so no
     * other method can run before this.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_live_test, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored here and used by init, the ad, the toasts and the session format; it stays set
        // after the view is created.
        mContext = getContext();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so each return to the screen rebuilds the ad, the player and both
        // timers and sends a fresh round of five requests.
        init();
    }

    /**
     * Reads the arguments before sending any request because each URL needs MATCH_ID; the timers
     * are built at the end, and setupMatchDetail and setupCompleteSessions call start on them, so
     * those handlers expect the timers to exist when an answer arrives.
     */
    private void init() {

        // Loaded here without a listener; showAd replaces this instance with a new one that shows
        // itself once it loads.
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(getString(R.string.insertial_ad_id));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);

        ivSound = rootView.findViewById(R.id.iv_sound);
        TextView tvRate = rootView.findViewById(R.id.tv_rate);
        // MediaPlayer.create returns a player already prepared for the raw resource; onPause
        // releases it.
        mp = MediaPlayer.create(mContext, R.raw.one);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
            }
        });

        // The arguments must carry the match id, status and both team names under keys taken from
        // string resources; without arguments the getString calls fail.
        Bundle bundle = getArguments();
        MATCH_ID = bundle.getString(getString(R.string.match_id));
        MATCH_STATUS = bundle.getString(getString(R.string.match_status));
        team1 = bundle.getString(getString(R.string.team_1));
        team2 = bundle.getString(getString(R.string.team_2));

        // USER_TYPE 1 polls twice as often: 2000 ms for detail and 4000 ms for sessions, against
        // 4000 ms and 8000 ms for other users.
        if (Constants.USER_TYPE == 1)
            delay = 2000;
        else
            delay = 4000;

        // call api
        Utils.showProgressbar(mContext);
        // Detail is requested first because its answer fills matchDetail and triggers the score
        // request, which has no call of its own here.
        getMatchDetail();
        getCompleteSessions();
        getMatchSummary();
        getMatchOdds();
        // The progress bar shown just above is hidden by whichever answer or error comes back
        // first, since both callbacks hide it.
        getOpenSessions();

        ivSound.setOnClickListener(this);
        tvRate.setOnClickListener(this);

        // onPause has already cancelled and cleared the old timer, so this only drops a leftover
        // reference before the new one is assigned.
        if (countDownTimer != null)
            countDownTimer = null;
        // This is a one-shot timer that fires after `delay` ms with no tick work. It is restarted
        // from setupMatchDetail and onError, so each detail response or failure schedules the next
        // detail, summary and odds poll.
        countDownTimer = new CountDownTimer(delay, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // No score request here; the score follows from the detail answer this poll brings
                // back.
                getMatchDetail();
                getMatchSummary();
                getMatchOdds();
            }
        };

        // This timer waits twice the detail delay: 4000 ms for USER_TYPE 1, 8000 ms otherwise. It
        // is restarted by setupCompleteSessions after every completed-session response, and by
        // onError after a failed one.
        completeCountDownTimer = new CountDownTimer(delay * 2, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Open sessions have no timer of their own, so their refresh rides on this chain,
                // which continues while completed-session answers keep coming back.
                getCompleteSessions();
                getOpenSessions();
            }
        };

    }

    /**
     * Only iv_sound and tv_rate are given this listener in init, so these two ids are the only
     * cases that can arrive.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_sound:
                toggleSound();

                break;
            case R.id.tv_rate:
                launchMarket();
                break;
        }
    }

    /**
     * Flips the flag and swaps the icon together, so the icon shows whether speak will play the
     * next clip.
     */
    private void toggleSound() {
        if (SOUND_ENABLED) {
            ivSound.setImageResource(R.drawable.ic_volume_off);
            SOUND_ENABLED = false;
        } else {
            ivSound.setImageResource(R.drawable.ic_volume_on);
            SOUND_ENABLED = true;
        }
    }


    /**
     * Request code 1, sent as a POST with the match status and device id; a failing put is printed
     * and the request is still sent with whatever parameters were added.
     */
    private void getMatchOdds() {
        String URL = String.format(Constants.EndPoints.MATCH_ODDS, MATCH_ID);
        RequestParams postParam = new RequestParams();
        try {
            postParam.put(Constants.Keys.MATCH_STATUS, MATCH_STATUS);
            postParam.put(Constants.Keys.DEVICE_ID,Utils.getDeviceId(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Communicator communicator = new Communicator();
        communicator.post(1, getContext(), URL, postParam, this);
    }

    /**
     * Request code 2, sent as a GET with the device id as its only parameter.
     */
    private void getOpenSessions() {
        String URL = String.format(Constants.EndPoints.OPEN_SESSIONS, MATCH_ID);
        RequestParams postParam = new RequestParams();
        try {
            postParam.put(Constants.Keys.DEVICE_ID,Utils.getDeviceId(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Communicator communicator = new Communicator();
        communicator.get(2, getContext(), URL, postParam, this);
    }

    /**
     * Request code 3; it sends the toss, batting, bowling and winner teams from the current
     * matchDetail, so it may only run once a detail answer has been parsed.
     */
    private void getMatchScore() {
        String URL = String.format(Constants.EndPoints.MATCH_SCORE, MATCH_ID);
        RequestParams postParam = new RequestParams();
        try {
            postParam.put(Constants.Keys.MATCH_STATUS, MATCH_STATUS);
            postParam.put(Constants.Keys.TOSS_TEAM, matchDetail.getTossTeam());
            postParam.put(Constants.Keys.BATTING_TEAM, matchDetail.getBattingTeam());
            postParam.put(Constants.Keys.BOWLING_TEAM, matchDetail.getBowlingTeam());
            postParam.put(Constants.Keys.WINNER_TEAM, matchDetail.getWinnerTeam());
            postParam.put(Constants.Keys.DEVICE_ID,Utils.getDeviceId(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Communicator communicator = new Communicator();
        communicator.post(3, getContext(), URL, postParam, this);
    }

    /**
     * Request code 4, a GET with no parameters; its answer drives both the score request and the
     * next poll.
     */
    private void getMatchDetail() {
        String URL = String.format(Constants.EndPoints.MATCH_DETAIL, MATCH_ID);
        Communicator communicator = new Communicator();
        communicator.get(4, getContext(), URL, this);
    }

    /**
     * Request code 5; its answer goes to setupCompleteSessions, which restarts the sessions timer.
     */
    private void getCompleteSessions() {
        String URL = String.format(Constants.EndPoints.COMPLETE_SESSIONS, MATCH_ID);
        Communicator communicator = new Communicator();
        communicator.get(5, getContext(), URL, this);
    }

    /**
     * Request code 6; its answer goes to setMatchSummary.
     */
    private void getMatchSummary() {
        String URL = String.format(Constants.EndPoints.MATCH_SUMMARY, MATCH_ID);
        Communicator communicator = new Communicator();
        communicator.get(6, getContext(), URL, this);
    }

    /**
     * Routes each answer by request code to its parser and setup method; any exception is caught
     * and printed so one bad answer does not stop the others.
     */
    @Override
    public void onResponse(int requestCode, String response) {
        Log.e("Response", String.valueOf(requestCode) + " " + response);
        Utils.hideProgressbar();
        try {
            // A body of the literal text "null" skips every setup method, and with them the timer
            // restarts that setupMatchDetail and setupCompleteSessions perform.
            if (!response.equals("null")) {
                Gson gson = new Gson();
                switch (requestCode) {
                    case 1:
                        setMatchOdds(gson.fromJson(response, MatchOdds.class));
                        break;
                    case 2:
                        // A TypeToken carries the generic element type that a plain Class cannot,
                        // so Gson can build a List of FreeSession.
                        setupOpenSessions(gson.fromJson(response, new TypeToken<List<FreeSession>>() {
                        }.getType()));
                        break;
                    case 3:
                        setupScore(response);
                        break;
                    case 4:
                        setupMatchDetail(response);
                        break;
                    case 5:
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

    /**
     * Hides the progress bar just like onResponse, so a failed first request does not leave it
     * showing.
     */
    @Override
    public void onError(int requestCode, Throwable e) {
        Log.e("Response", e.toString());
        Utils.hideProgressbar();
        // A failed detail or completed-sessions request still schedules the next poll, unless
        // onPause has cleared the timers.
        if (requestCode == 4 && countDownTimer != null)
            countDownTimer.start();
        if (requestCode == 5 && completeCountDownTimer != null)
            completeCountDownTimer.start();
    }


    /**
     * Looks up the nine odds cells on each call; the first two row labels come from the arguments
     * and the third row is the draw row.
     */
    private void setMatchOdds(MatchOdds matchOdds) {
        TextView tvOddTeamOne = rootView.findViewById(R.id.tv_odd_team_one);
        TextView tvOdd1One = rootView.findViewById(R.id.tv_odd_one_one);
        TextView tvOdd1Two = rootView.findViewById(R.id.tv_odd_two_one);
        TextView tvOddTeamTwo = rootView.findViewById(R.id.tv_odd_team_two);
        TextView tvOdd2One = rootView.findViewById(R.id.tv_odd_one_two);
        TextView tvOdd2Two = rootView.findViewById(R.id.tv_odd_two_two);
        TextView tvOddTeamDraw = rootView.findViewById(R.id.tv_odd_team_draw);
        TextView tvOdd3One = rootView.findViewById(R.id.tv_odd_one_draw);
        TextView tvOdd3Two = rootView.findViewById(R.id.tv_odd_two_draw);

        tvOddTeamOne.setText(team1);
        tvOddTeamTwo.setText(team2);

        // The back and lay go into the row of the team that the odds name, matched by the match
        // detail's team names, or into the Draw row when they name neither; no row when they name
        // no team. Every other cell shows "-".
        String team = matchOdds.getTeam();
        // For example, odds naming "india" with team1 named "India" give row 0, a name matching
        // neither team gives the draw row 2, and an empty or null team gives -1.
        int row = team == null || team.equals("") ? -1 : team.equalsIgnoreCase(matchDetail.getTeam1().getName()) ? 0
                : team.equalsIgnoreCase(matchDetail.getTeam2().getName()) ? 1 : 2;
        TextView[][] cells = {{tvOdd1One, tvOdd1Two}, {tvOdd2One, tvOdd2Two}, {tvOdd3One, tvOdd3Two}};
        // With row 1, back "1.5" and lay "", the loop sets row 0 to "-" and "-", row 1 to "1.5"
        // and "-", and row 2 to "-" and "-".
        for (int i = 0; i < cells.length; i++) {
            String back = i == row ? matchOdds.getOddsBack() : null;
            String lay = i == row ? matchOdds.getOddsLay() : null;
            cells[i][0].setText(back == null || back.equals("") ? "-" : back);
            cells[i][1].setText(lay == null || lay.equals("") ? "-" : lay);
        }
    }

    /**
     * Each answer builds a new layout manager and adapter, replacing the whole list instead of
     * updating it; nested scrolling is turned off on the list.
     */
    private void setupOpenSessions(List<FreeSession> sessions) {
        ((RecyclerView) rootView.findViewById(R.id.rv_sessions)).setNestedScrollingEnabled(false);
        ((RecyclerView) rootView.findViewById(R.id.rv_sessions)).setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ((RecyclerView) rootView.findViewById(R.id.rv_sessions)).setAdapter(new FreeSessionsAdapter(getContext(), sessions));
    }

    /**
     * Any missing key makes getJSONObject or getString throw a JSONException, which ends the
     * method there and leaves the texts already set in place.
     */
    private void setupScore(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject team1Score = jsonObject.getJSONObject("team1_score");
            String score = team1Score.getString("score");
            String wickets = team1Score.getString("wickets");
            String overs = team1Score.getString("overs");
            TextView tvTeamFristScore = rootView.findViewById(R.id.tv_team_first_score);
            TextView tvTeamFristOvers = rootView.findViewById(R.id.tv_team_first_overs);
            // Empty parts show as a dash: score "145" with wickets "" gives "145/-", and overs
            // "18.2" gives "18.2 Overs" while empty overs clear the label.
            tvTeamFristScore.setText((score.equals("") ? "-" : score) + "/" + (wickets.equals("") ? "-" : wickets));
            if (overs.length() == 0)
                tvTeamFristOvers.setText("");
            else
                tvTeamFristOvers.setText(overs + " Overs");
            JSONObject team2Score = jsonObject.getJSONObject("team2_score");
            String score2 = team2Score.getString("score");
            String wickets2 = team2Score.getString("wickets");
            String overs2 = team2Score.getString("overs");
            TextView tvTeamSecondScore = rootView.findViewById(R.id.tv_team_second_score);
            TextView tvTeamSecondOvers = rootView.findViewById(R.id.tv_team_second_overs);
            tvTeamSecondScore.setText((score2.equals("") ? "-" : score2) + "/" + (wickets2.equals("") ? "-" : wickets2));
            if (overs2.length() == 0)
                tvTeamSecondOvers.setText("");
            else
                tvTeamSecondOvers.setText(overs2 + " Overs");

            // The branch follows the status label that setupMatchDetail fills from the match
            // detail, not a field of this score answer.
            String status = ((TextView) rootView.findViewById(R.id.tv_status)).getText().toString();
            if (status.equalsIgnoreCase("live")) {
                String ball = jsonObject.getString("latest_ball");
                String crr = jsonObject.getString("crr");
                String finalStatus = jsonObject.getString("final_status");
                TextView tvLatestBall = rootView.findViewById(R.id.tv_last_ball);
                TextView tvCrr = rootView.findViewById(R.id.tv_crr);
                TextView tvFinalStatus = rootView.findViewById(R.id.tv_final_status);

                // Compared with the text on screen so audio plays only when the latest ball
                // changes; repeated polls with the same ball stay silent.
                if (!tvLatestBall.getText().toString().equals(ball)) {
                    String ballVideo = jsonObject.getString("latest_ball_vid");
                    speakAndShowAds(ballVideo);
                }
                tvLatestBall.setText(ball);
                tvCrr.setText("C.R.R - " + crr);
                tvFinalStatus.setText(finalStatus);

                // Shown on each live answer; the other two branches collapse it.
                rootView.findViewById(R.id.current_lay).setVisibility(View.VISIBLE);
            } else if (status.equalsIgnoreCase("result")) {

                ((LinearLayout) rootView.findViewById(R.id.run_rate_lay)).setVisibility(View.INVISIBLE);

                TextView tvFinalStatus = rootView.findViewById(R.id.tv_final_status);
                String finalStatus = jsonObject.getString("final_status");
                tvFinalStatus.setText(finalStatus);

                // Collapses only when there is no final status and the panel is still visible, so
                // a result with a status message keeps it open and a second collapse is not
                // started.
                if (finalStatus.trim().equals("") && rootView.findViewById(R.id.current_lay).getVisibility() == View.VISIBLE) {
                    ViewAnimationUtils.collapse(rootView.findViewById(R.id.current_lay));
                }
            } else {
                // Any other status collapses the panel and resets the last ball to "-", so the
                // next live answer with a real ball counts as a change and plays its clip.
                if (rootView.findViewById(R.id.current_lay).getVisibility() == View.VISIBLE)
                    ViewAnimationUtils.collapse(rootView.findViewById(R.id.current_lay));
                TextView tvLatestBall = rootView.findViewById(R.id.tv_last_ball);
                tvLatestBall.setText("-");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The timer start is outside the try, so the next detail poll is scheduled even when parsing
     * or binding throws.
     */
    private void setupMatchDetail(String response) {
        try {
            matchDetail = new Gson().fromJson(response, MatchDetail.class);

            // Asked for right after matchDetail is assigned because the score request reads its
            // team fields.
            getMatchScore();

            ImageView ivLiveStreaming = rootView.findViewById(R.id.iv_live_streaming);

            // An empty stream name hides the streaming icon; any other value shows it and sets the
            // click handler.
            if (matchDetail.getStreamName().equals(""))
                ivLiveStreaming.setVisibility(View.GONE);
            else {
                ivLiveStreaming.setVisibility(View.VISIBLE);
                // The handler reads the matchDetail field when clicked, so it uses the detail from
                // the latest poll, not the one present when it was set.
                ivLiveStreaming.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString(mContext.getString(R.string.match_id), MATCH_ID);
                        bundle.putString(mContext.getString(R.string.team_1), matchDetail.getTeam1().getShortName());
                        bundle.putString(mContext.getString(R.string.team_2), matchDetail.getTeam2().getShortName());
                        bundle.putString(mContext.getString(R.string.match_status), matchDetail.getMatchStatus());
                        bundle.putString(mContext.getString(R.string.match_type), matchDetail.getMatchType());
                        bundle.putString(mContext.getString(R.string.live_url), matchDetail.getUrl());
                        bundle.putString(mContext.getString(R.string.stream_name), matchDetail.getStreamName());
                        // requireNonNull throws if the fragment has no activity when the icon is
                        // clicked.
                        Utils.startActivity(Objects.requireNonNull(getActivity()), LiveStreamingActivity.class, bundle);
                    }
                });
            }

            // This local hides the field of the same name; names and icons here come from the
            // detail answer, not the arguments.
            Team1 team1 = matchDetail.getTeam1();
            TextView tvTeamFrist = rootView.findViewById(R.id.tv_team_first);
            CircleImageView ivTeamFrist = rootView.findViewById(R.id.iv_team_first);
            tvTeamFrist.setText(team1.getShortName());
            // Glide shows the placeholder until the icon loads; requireNonNull throws if the
            // fragment has no context.
            Glide.with(Objects.requireNonNull(getContext())).load(team1.getIcon()).apply(new RequestOptions().placeholder(R.drawable.place_holder)).into(ivTeamFrist);


            TextView tvTeamSecond = rootView.findViewById(R.id.tv_team_second);
            CircleImageView ivTeamSecond = rootView.findViewById(R.id.iv_team_second);
            Team2 team2 = matchDetail.getTeam2();
            tvTeamSecond.setText(team2.getShortName());
            Glide.with(Objects.requireNonNull(getContext())).load(team2.getIcon()).apply(new RequestOptions().placeholder(R.drawable.place_holder)).into(ivTeamSecond);


            ((TextView) rootView.findViewById(R.id.tv_status)).setText(matchDetail.getMatchStatus());
        } catch (Exception e) {
            e.printStackTrace();
        }
        countDownTimer.start();
    }

    /**
     * An empty list leaves the view as it was, but the sessions timer is restarted in either case.
     */
    private void setupCompleteSessions(List<CompleteSession> sessions) {
        if (sessions.size() > 0) {
            StringBuilder textSB = new StringBuilder();
            for (int i = 0; i < sessions.size(); i++) {
                CompleteSession cs = sessions.get(i);
                // A newline goes before every even index after zero, so sessions print two to a
                // line: five sessions give the pairs 0 and 1, then 2 and 3, then 4 alone.
                if (i > 0 && (i % 2) == 0)
                    textSB.append("\n");
                textSB.append(String.format(mContext.getResources().getString(R.string.closed_session_format), cs.getName(), cs.getRuns()));
            }

            TextView tvCompleteSession = rootView.findViewById(R.id.tv_complete_session);
            tvCompleteSession.setText(textSB.toString());
            tvCompleteSession.setVisibility(View.VISIBLE);
        }
        // Restarting here keeps the completed and open sessions polling after each answer,
        // including an empty one.
        completeCountDownTimer.start();
    }

    /**
     * The batting section shows only when batting exists and batsman 1 has a name; any exception
     * is caught, leaving earlier sections updated and later ones unchanged.
     */
    private void setMatchSummary(MatchSummary matchSummary) {
        try {
            if (matchSummary.getBatting() == null || matchSummary.getBatting().getBatsman1().getName() == null || matchSummary.getBatting().getBatsman1().getName().equals(""))
                rootView.findViewById(R.id.batting_lay).setVisibility(View.GONE);
            else {
                rootView.findViewById(R.id.batting_lay).setVisibility(View.VISIBLE);
                TextView tvBatsman1 = rootView.findViewById(R.id.batsman_1);
                TextView tvRun1 = rootView.findViewById(R.id.tv_run_1);
                TextView tvBall1 = rootView.findViewById(R.id.tv_ball_1);
                TextView tv4s1 = rootView.findViewById(R.id.tv_4_1);
                TextView tv6s1 = rootView.findViewById(R.id.tv_6_1);
                TextView tvSR1 = rootView.findViewById(R.id.tv_rr_1);
                TextView tvBatsman2 = rootView.findViewById(R.id.batsman_2);
                TextView tvRun2 = rootView.findViewById(R.id.tv_run_2);
                TextView tvBall2 = rootView.findViewById(R.id.tv_ball_2);
                TextView tv4s2 = rootView.findViewById(R.id.tv_4_2);
                TextView tv6s2 = rootView.findViewById(R.id.tv_6_2);
                TextView tvSR2 = rootView.findViewById(R.id.tv_rr_2);

                tvBatsman1.setText(matchSummary.getBatting().getBatsman1().getName());
                tvRun1.setText(matchSummary.getBatting().getBatsman1().getRun());
                tvBall1.setText(matchSummary.getBatting().getBatsman1().getBalls());
                tv4s1.setText(matchSummary.getBatting().getBatsman1().getFours());
                tv6s1.setText(matchSummary.getBatting().getBatsman1().getSixes());
                tvSR1.setText(matchSummary.getBatting().getBatsman1().getSr());

                // Batsman 2 is not checked, so its fields are set from whatever the answer holds
                // once batsman 1 passes the check.
                tvBatsman2.setText(matchSummary.getBatting().getBatsman2().getName());
                tvRun2.setText(matchSummary.getBatting().getBatsman2().getRun());
                tvBall2.setText(matchSummary.getBatting().getBatsman2().getBalls());
                tv4s2.setText(matchSummary.getBatting().getBatsman2().getFours());
                tv6s2.setText(matchSummary.getBatting().getBatsman2().getSixes());
                tvSR2.setText(matchSummary.getBatting().getBatsman2().getSr());
            }

            // The bowling section is hidden when bowling or the bowler's name is null or empty.
            if (matchSummary.getBowling() == null || matchSummary.getBowling().getName() == null || matchSummary.getBowling().getName().equals(""))
                rootView.findViewById(R.id.bowling_lay).setVisibility(View.GONE);
            else {
                rootView.findViewById(R.id.bowling_lay).setVisibility(View.VISIBLE);
                TextView tvBowler = rootView.findViewById(R.id.tv_bowler);
                tvBowler.setText(matchSummary.getBowling().getName());
            }

            TextView tvRecentOver = rootView.findViewById(R.id.tv_recent_overs);
            if (matchSummary.getLastWicket() == null || matchSummary.getLastWicket().equals("")) {
                rootView.findViewById(R.id.last_wicket_lay).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.last_wicket_lay).setVisibility(View.VISIBLE);
                TextView tvLastWicket = rootView.findViewById(R.id.tv_last_wicket);
                tvLastWicket.setText(matchSummary.getLastWicket());
            }
            // Recent overs are set in every case, whatever the last-wicket check decided.
            tvRecentOver.setText(matchSummary.getRecentOvers());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelled and cleared, so the null checks in onError skip restarts for errors that
        // arrive after the pause.
        countDownTimer.cancel();
        countDownTimer = null;
        completeCountDownTimer.cancel();
        completeCountDownTimer = null;
        // init builds a new player on the next resume.
        mp.release();
    }

    /**
     * Opens the store link with ACTION_VIEW; when no app can handle it, a toast appears.
     */
    private void launchMarket() {
        Uri uri = Uri.parse(getString(R.string.playstore_url));
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext,
                    " unable to find market app",
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Maps the ball video id to a raw clip; ids 7 and 8 also call showAd, and ids not listed play
     * nothing.
     */
    private void speakAndShowAds(String ballVideoId) {
        switch (ballVideoId) {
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
            case "24":
                speak(R.raw.two_four);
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

    /**
     * Plays a clip only while sound is enabled; Utils.playSound does the playback, not the field
     * mp.
     */
    private void speak(int rawAudioId) {
        if (SOUND_ENABLED)
            Utils.playSound(mContext, rawAudioId);

    }

    /**
     * USER_TYPE 1 never sees these ads; other users get a new interstitial built and loaded on
     * each call.
     */
    private void showAd() {
        if (Constants.USER_TYPE == 1)
            return;
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(getString(R.string.insertial_ad_id));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);

        // Shows the ad as soon as it loads, so the interstitial appears over the match screen
        // right after the ball clip starts.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load shows its numeric error code in a short toast and nothing else.
                Toast.makeText(mContext, "Error : " + errorCode, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

    }
}
