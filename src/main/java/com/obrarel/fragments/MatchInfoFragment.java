/*
 * Shows the details of one match: both team icons and short names, series, match name, date,
 * venue, officials and each side's playing XI. After the view is created, the match id is read
 * from the arguments and getMatchDetail sends one GET request. onResponse parses the JSON into a
 * MatchDetail, and setMatchDetail copies its fields into views found under rootView.
 */
package com.obrarel.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrarel.R;
import com.obrarel.api.Communicator;
import com.obrarel.api.Constants;
import com.obrarel.api.CustomResponseListener;
import com.obrarel.pojo.MatchDetail;
import com.obrarel.utils.Utils;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

public class MatchInfoFragment extends Fragment implements CustomResponseListener {

    View rootView;
    Context mContext;
    String MATCH_ID;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_match_info, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();
        // The fragment must be created with an arguments Bundle that holds the id under the key
        // from R.string.match_id. With no Bundle, getArguments returns null and this line throws.
        MATCH_ID = getArguments().getString(getString(R.string.match_id));
        getMatchDetail();

    }

    private void getMatchDetail() {
        Utils.showProgressbar(mContext);
        // MATCH_ID is substituted into the MATCH_DETAIL format string. Request code 4 is passed
        // along, though onResponse does not check it.
        String url = String.format(Constants.EndPoints.MATCH_DETAIL, MATCH_ID);
        Communicator communicator = new Communicator();
        communicator.get(4, getContext(), url, this);

    }

    @Override
    public void onResponse(int requestCode, String response) {
        Log.e("Response", response);
        // The progress bar is hidden before the isAdded check, so it is cleared even when the
        // answer is discarded.
        Utils.hideProgressbar();
        // An answer that arrives after the user has left this tab has nothing to fill.
        if (!isAdded())
            return;
        Gson gson = new Gson();
        // Gson maps the whole body onto MatchDetail. setMatchDetail reads team1 and team2 without
        // checks, so both must be present in the answer.
        setMatchDetail(gson.fromJson(response, MatchDetail.class));
    }

    @Override
    public void onError(int requestCode, Throwable error) {
        Log.e("Response", error.toString());
        Utils.hideProgressbar();
    }

    /**
     * Looks up each view on every call instead of caching them, so rootView from onCreateView must
     * exist. Glide shows place_holder until each team icon has loaded.
     */
    private void setMatchDetail(MatchDetail matchDetail) {
        CircleImageView ivTeamOne = (CircleImageView) rootView.findViewById(R.id.iv_team_one);
        CircleImageView ivTeamTwo = (CircleImageView) rootView.findViewById(R.id.iv_team_two);
        Glide.with(mContext)
                .load(matchDetail.getTeam1().getIcon())
                .apply(new RequestOptions().placeholder(R.drawable.place_holder))
                .into(ivTeamOne);

        Glide.with(mContext)
                .load(matchDetail.getTeam2().getIcon())
                .apply(new RequestOptions().placeholder(R.drawable.place_holder))
                .into(ivTeamTwo);

        TextView teamFirst = (TextView) rootView.findViewById(R.id.tv_team_first);
        TextView teamSecond = (TextView) rootView.findViewById(R.id.team_second);
        TextView tvSeriesName = (TextView) rootView.findViewById(R.id.tv_series_name);
        TextView tvMatchName = (TextView) rootView.findViewById(R.id.tv_match_name);
        TextView tvMatchTime = (TextView) rootView.findViewById(R.id.tv_date_time);
        TextView tvVenueName = (TextView) rootView.findViewById(R.id.tv_venue);
        TextView tvUmpire = (TextView) rootView.findViewById(R.id.tv_umpire);
        TextView tvThirdUmpire = (TextView) rootView.findViewById(R.id.tv_third_umpire);
        TextView tvReferee = (TextView) rootView.findViewById(R.id.tv_referee);

        TextView tvTeamFirstTitle = (TextView) rootView.findViewById(R.id.tv_team_first_players);
        TextView tvTeamFirstPlayers = (TextView) rootView.findViewById(R.id.tv_team_one_players);

        TextView tvTeamSecondTitle = (TextView) rootView.findViewById(R.id.tv_team_second_players);
        TextView tvTeamSecondPlayers = (TextView) rootView.findViewById(R.id.tv_team_two_players);

        // The top header uses each team's short name, while the playing-XI titles below use the
        // full name.
        teamFirst.setText(matchDetail.getTeam1().getShortName());
        teamSecond.setText(matchDetail.getTeam2().getShortName());
        tvSeriesName.setText(matchDetail.getSeries());
        tvMatchName.setText(matchDetail.getMatchName());
        tvMatchTime.setText(matchDetail.getMatchDate());
        tvVenueName.setText(matchDetail.getMatchVenue());

        tvUmpire.setText(matchDetail.getUmpire());
        tvThirdUmpire.setText(matchDetail.getThirdUmpire());
        tvReferee.setText(matchDetail.getMatchReferee());
        // s_playing_xi is used as a format string that takes the team's full name. The player list
        // is set as the single text that getPlayers returns.
        tvTeamFirstTitle.setText(String.format(getString(R.string.s_playing_xi), matchDetail.getTeam1().getName()));
        tvTeamFirstPlayers.setText(matchDetail.getTeam1().getPlayers());
        tvTeamSecondTitle.setText(String.format(getString(R.string.s_playing_xi), matchDetail.getTeam2().getName()));
        tvTeamSecondPlayers.setText(matchDetail.getTeam2().getPlayers());

    }
}
