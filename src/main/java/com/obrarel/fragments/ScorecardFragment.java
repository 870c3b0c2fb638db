/*
 * Shows the batting and bowling cards of one match for either team and keeps them current. The
 * match id and team names come from the fragment arguments. getScoreBoard fetches the board, and
 * onResponse hands the JSON to LongOperation, whose background step parses and stores it and whose
 * post step shows a team and starts a ten-second CountDownTimer. The timer's finish fetches again,
 * so reloads form a chain that onResume starts and onPause breaks by cancelling and clearing the
 * timer. Taps on the two team rows switch the shown team once a board exists.
 */
package com.obrarel.fragments;

import android.content.Context;
import android.os.AsyncTask;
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

import com.obrarel.R;
import com.obrarel.adapters.BattingAdapter;
import com.obrarel.adapters.BowlingAdapter;
import com.obrarel.api.Communicator;
import com.obrarel.api.Constants;
import com.obrarel.api.CustomResponseListener;
import com.obrarel.pojo.scoreboard.Batting;
import com.obrarel.pojo.scoreboard.Bowling;
import com.obrarel.pojo.scoreboard.ScoreBoard;
import com.obrarel.utils.Utils;
import com.google.gson.Gson;

import java.util.List;

public class ScorecardFragment extends Fragment implements CustomResponseListener, View.OnClickListener{
    View rootView;
    Context mContext;
    String MATCH_ID;
    String team1, team2;
    /**
     * Milliseconds between a shown board and the next reload (10000 ms = 10 s).
     */
    long delay = 10000L;
    ImageView ivTeamOne, ivTeamTwo;
    TextView tvTeamOne, tvTeamTwo, tvTeamName;
    /**
     * -1 until a team is first shown, then 1 or 2, so reloads keep the user's choice.
     */
    int activeTeam = -1;
    /**
     * Latest parsed board, written by LongOperation; null until the first load finishes.
     */
    ScoreBoard scoreBoard;
    LinearLayout mainLay;
    /**
     * Null while paused; onResume creates it and onPause clears it.
     */
    CountDownTimer countDownTimer=null;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scorecard, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();
        // The arguments must carry the match id and both team names under the string-resource
        // keys; without arguments, getString on the null bundle throws.
        Bundle bundle = getArguments();
        tvTeamName = (TextView) rootView.findViewById(R.id.tv_team_name);
        mainLay = (LinearLayout) rootView.findViewById(R.id.main_lay);
        MATCH_ID = bundle.getString(getString(R.string.match_id));
        team1 = bundle.getString(getString(R.string.team_1));
        team2 = bundle.getString(getString(R.string.team_2));
        // Hidden once LongOperation has parsed a response, or on an error or a "null" body. The
        // first load itself is requested in onResume.
        Utils.showProgressbar(mContext);
        setupBottomTab();
    }

    private void setupBattingList(List<Batting> battingList) {
        // A null or empty list leaves the recycler and its section as they were; otherwise a new
        // adapter replaces the rows and the section is shown.
        if (battingList != null && battingList.size()>0) {
            RecyclerView rvBatting = (RecyclerView) rootView.findViewById(R.id.rv_batting);
            rvBatting.setNestedScrollingEnabled(false);
            rvBatting.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            rvBatting.setAdapter(new BattingAdapter(mContext, battingList));
            rootView.findViewById(R.id.batting_lay).setVisibility(View.VISIBLE);
        }
    }

    private void setupBowlingList(List<Bowling> bowlingList) {
        if (bowlingList != null && bowlingList.size()>0) {
            RecyclerView rvBowling = (RecyclerView) rootView.findViewById(R.id.rv_bowling);
            rvBowling.setNestedScrollingEnabled(false);
            rvBowling.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            rvBowling.setAdapter(new BowlingAdapter(mContext, bowlingList));
            rootView.findViewById(R.id.bowling_lay).setVisibility(View.VISIBLE);
        }
    }

    private void getScoreBoard() {
        // Fills the SCORE_BOARD template with MATCH_ID and uses request code 1, the only code
        // onResponse acts on.
        String endPoint = String.format(Constants.EndPoints.SCORE_BOARD, MATCH_ID);
        Communicator communicator = new Communicator();
        communicator.get(1, getContext(), endPoint, this);
    }

    @Override
    public void onResponse(int requestCode, String response) {
        Log.e("Response", response);
        try {

            if (!response.equals("null")) {
                if(requestCode == 1) {
                    new LongOperation().execute(response);
                }
            }else
            { Utils.hideProgressbar();}
        } catch (Exception e) {
            e.printStackTrace();
            Utils.hideProgressbar();
        }
    }

    @Override
    public void onError(int requestCode, Throwable t) {
        Log.e("Response", t.toString());
        Utils.hideProgressbar();
        // A failed reload still schedules the next one, unless onPause has cleared the timer.
        if (countDownTimer != null)
            countDownTimer.start();
    }

    private void setupBottomTab() {
        LinearLayout teamOneLay = (LinearLayout) rootView.findViewById(R.id.team_one_lay);
        LinearLayout teamTwoLay = (LinearLayout) rootView.findViewById(R.id.team_two_lay);
        ivTeamOne = (ImageView) rootView.findViewById(R.id.iv_team_one);
        ivTeamTwo = (ImageView) rootView.findViewById(R.id.iv_team_two);
        tvTeamOne = (TextView) rootView.findViewById(R.id._tv_team_one);
        tvTeamTwo = (TextView) rootView.findViewById(R.id.tv_team_two);
        tvTeamOne.setText(team1);
        tvTeamTwo.setText(team2);
        teamOneLay.setOnClickListener(this);
        teamTwoLay.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // The teams' rows come with the first scoreboard; until then a tap does nothing.
        if (scoreBoard == null)
            return;
        switch (view.getId()){
            case R.id.team_one_lay :
                activateTeamOne();
                break;
            case R.id.team_two_lay :
                activateTeamTwo();
                break;
        }
    }

    /**
     * Shows team one's cards, colors its label with the accent color and swaps the two fixed icon
     * drawables. It also reveals the main layout if it was gone.
     */
    private void activateTeamOne(){
        activeTeam = 1;
        tvTeamName.setText(team1);
        setupBattingList(scoreBoard.getTeam1().getBatting());
        setupBowlingList(scoreBoard.getTeam1().getBowling());
        tvTeamOne.setTextColor(getResources().getColor(R.color.colorAccent));
        tvTeamTwo.setTextColor(getResources().getColor(R.color.disable_icon_color));

        ivTeamOne.setBackgroundResource(R.drawable.ic_india);
        ivTeamTwo.setBackgroundResource(R.drawable.ic_india_grey);
        if(mainLay.getVisibility() == View.GONE){
            mainLay.setVisibility(View.VISIBLE);
        }
    }

    private void activateTeamTwo(){
        // Switches only when team two has at least one batting or bowling row; otherwise nothing
        // changes. On a first load where team two has no rows yet, activeTeam stays -1 and this
        // path does not reveal the main layout.
        if(scoreBoard.getTeam2().getBatting().size()!=0 || scoreBoard.getTeam2().getBowling().size()!=0) {
            activeTeam = 2;
            tvTeamName.setText(team2);
            setupBattingList(scoreBoard.getTeam2().getBatting());
            setupBowlingList(scoreBoard.getTeam2().getBowling());
            tvTeamOne.setTextColor(getResources().getColor(R.color.disable_icon_color));
            tvTeamTwo.setTextColor(getResources().getColor(R.color.colorAccent));

            ivTeamOne.setBackgroundResource(R.drawable.ic_india_grey);
            ivTeamTwo.setBackgroundResource(R.drawable.ic_india);
            if (mainLay.getVisibility() == View.GONE) {
                mainLay.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reloads stop while paused; onResume builds a new timer and loads again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(countDownTimer!=null) {
            countDownTimer.cancel();
            countDownTimer=null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the scoreboard once the delay has passed. The timer is built, and the first
        // load asked for, on every resume after onPause cleared it.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(delay, 1000) {
                public void onTick(long millisUntilFinished) {
                }
                public void onFinish() {
                    getScoreBoard();
                }
            };
            getScoreBoard();
        }
    }

    private class LongOperation extends AsyncTask<String, Void, ScoreBoard> {

        @Override
        protected ScoreBoard doInBackground(String... params) {
            Gson gson = new Gson();
            String jsonStr = params[0];
            ScoreBoard scoreBoard = gson.fromJson(jsonStr, ScoreBoard.class);
            // Stored on the fragment for onClick and the activate methods; the same object is also
            // passed on to onPostExecute.
            ScorecardFragment.this.scoreBoard = scoreBoard;
            Utils.hideProgressbar();
            return scoreBoard;
        }

        @Override
        protected void onPostExecute(ScoreBoard param) {
            try {
                // The first board picks the team by active inning: 1 shows team one, and anything
                // else tries team two. Later boards redraw the team already chosen; for example, 2
                // stays on team two.
                if (activeTeam == -1) {
                    if (param.getActiveInningId() == 1) {
                        activateTeamOne();
                    } else {
                        activateTeamTwo();
                    }
                } else if (activeTeam == 2) {
                    activateTeamTwo();
                } else {
                    activateTeamOne();
                }
                // Starting the timer here schedules the next reload. The catch also covers a null
                // result and a timer already cleared by onPause, which ends the reload chain until
                // onResume.
                countDownTimer.start();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
