/*
 * Shows a mixed list of LiveMatch rows and DateModel header rows in a RecyclerView. Date headers
 * use a simple date layout, and matches use a score card with team icons, scores, overs, status
 * and time. getItemViewType picks the type by checking whether the item is a DateModel,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts both the item and
 * the holder to fill the views. Tapping a match row opens MatchDetailActivity with the match id,
 * team short names, status and type in a Bundle. The list is kept by reference, so the adapter
 * must be notified whenever the list changes.
 */
package com.obrarel.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrarel.R;
import com.obrarel.activities.MatchDetailActivity;
import com.obrarel.pojo.DateModel;
import com.obrarel.pojo.LiveMatch;
import com.obrarel.pojo.series_detail.Score;
import com.obrarel.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LeagueDetailMatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds LiveMatch and DateModel items in display order; any item that is not a DateModel is
     * treated as a match row and is cast to LiveMatch in onBindViewHolder.
     */
    private List<Object> liveMatches;
    /**
     * Used for inflating layouts, Glide loads and string lookups, and is cast to Activity on
     * click, so it must be an Activity.
     */
    private Context context;
    /**
     * Row type for LiveMatch items; AD_VIEW_TYPE marks DateModel header rows, as set in
     * getItemViewType.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int AD_VIEW_TYPE = 1;

    public LeagueDetailMatchAdapter(Context context, List<Object> liveMatches) {
        this.context = context;
        this.liveMatches = liveMatches;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType comes from getItemViewType, which returns only these two values, so the default
        // branch is not reached.
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                View menuItemLayoutView = LayoutInflater.from(context).inflate(
                        R.layout.item_match_league_detail, parent, false);
                return new ItemViewHolder(menuItemLayoutView);

            case AD_VIEW_TYPE:
                View date = LayoutInflater.from(context).inflate(
                        R.layout.item_date, parent, false);
                return new DateViewHolder(date);

            default:
                return new ItemViewHolder(null);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case MENU_ITEM_VIEW_TYPE:
                ItemViewHolder itemHolder = (ItemViewHolder) holder;

                // Final so the click listener below can capture it; each bind replaces the row's
                // listener, so a recycled row opens the match it now shows.
                final  LiveMatch liveMatch = (LiveMatch) liveMatches.get(position);

                // The placeholder drawable shows while the team icon loads.
                Glide.with(context)
                        .load(liveMatch.getTeam1().getIcon())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.place_holder))
                        .into(itemHolder.ivTeamFirst);

                Glide.with(context)
                        .load(liveMatch.getTeam2().getIcon())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.place_holder))
                        .into(itemHolder.ivTeamSecond);

                itemHolder.tvVenue.setText(liveMatch.getMatchName() + " . " + liveMatch.getMatchVenue());
                itemHolder.tvTeamFirst.setText(liveMatch.getTeam1().getShortName());

                Score scoreFirst = liveMatch.getTeam1().getScore();

                // Empty fields pass through as empty, so the score text depends on which parts are
                // present: runs "145" and wickets "6" give "145/6", both empty give "", and runs
                // "145" with empty wickets gives "145/". A null runs or wickets value throws from
                // equals.
                String runs = scoreFirst.getRuns().equals("") ? "" :  scoreFirst.getRuns();
                String wickets = scoreFirst.getWickets().equals("") ? "" :  scoreFirst.getWickets();
                String score = (wickets.equals("") && runs.equals("")) ? "" : runs + "/" + wickets;
                itemHolder.tvTeamFirstScore.setText(score);
                // Overs "18.2" show as "18.2 Overs"; empty overs leave the view blank.
                itemHolder.tvTeamFirstOvers.setText(scoreFirst.getOvers().equals("") ? "" :  scoreFirst.getOvers() + " Overs");

                itemHolder.tvTeamSecond.setText(liveMatch.getTeam2().getShortName());

                Score scoreSecond = liveMatch.getTeam2().getScore();

                 // The second team reuses the same variables under the same rules as the first.
                 runs = scoreSecond.getRuns().equals("") ? "" :  scoreSecond.getRuns();
                 wickets = scoreSecond.getWickets().equals("") ? "" :  scoreSecond.getWickets();
                 score = (wickets.equals("") && runs.equals("")) ? "" : runs + "/" + wickets;

                itemHolder.tvTeamSecondScore.setText(score);
                itemHolder.tvTeamSecondOvers.setText(scoreSecond.getOvers().equals("") ? "" :  scoreSecond.getOvers() + " Overs");

                itemHolder.tvFinalStatus.setText(liveMatch.getFinalStatus());

                itemHolder.tvTime.setText(liveMatch.getMatchTime());

                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Keys are string resources, so the receiving activity reads the values
                        // under the same names.
                        Bundle bundle = new Bundle();

                        bundle.putString(context.getString(R.string.match_id), liveMatch.getId());
                        bundle.putString(context.getString(R.string.team_1), liveMatch.getTeam1().getShortName());
                        bundle.putString(context.getString(R.string.team_2), liveMatch.getTeam2().getShortName());
                        bundle.putString(context.getString(R.string.match_status), liveMatch.getMatchStatus());
                        bundle.putString(context.getString(R.string.match_type), liveMatch.getMatchType());

                        // The cast throws ClassCastException if the adapter was built with a
                        // non-Activity context.
                        Utils.startActivity((Activity)context, MatchDetailActivity.class, bundle);
                    }
                });

                break;
            case AD_VIEW_TYPE:
                // Date rows only set their text and get no click listener.
                DateModel dateModel = (DateModel) liveMatches.get(position);

                DateViewHolder dateViewHolder = (DateViewHolder) holder;

                dateViewHolder.tvDate.setText(dateModel.getDate());

                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return liveMatches.size();
    }

    /**
     * Caches the match row's views; tvFinalStatus is read from the tv_requirement id.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tvVenue;
        TextView tvTeamFirst;
        CircleImageView ivTeamFirst;
        TextView tvTeamFirstScore;
        TextView tvTeamFirstOvers;
        TextView tvTeamSecond;
        CircleImageView ivTeamSecond;
        TextView tvTeamSecondScore;
        TextView tvTeamSecondOvers;
        TextView tvLive;
        TextView tvFinalStatus;
        TextView tvTime;

        private ItemViewHolder(View itemView) {
            super(itemView);

            tvVenue = itemView.findViewById(R.id.tv_venue);
            tvTeamFirst = itemView.findViewById(R.id.tv_team_first);
            ivTeamFirst = itemView.findViewById(R.id.iv_team_first);
            tvTeamFirstScore = itemView.findViewById(R.id.tv_team_first_score);
            tvTeamFirstOvers = itemView.findViewById(R.id.tv_team_first_overs);
            tvTeamSecond = itemView.findViewById(R.id.tv_team_second);
            ivTeamSecond = itemView.findViewById(R.id.iv_team_second);
            tvTeamSecondScore = itemView.findViewById(R.id.tv_team_second_score);
            tvTeamSecondOvers = itemView.findViewById(R.id.tv_team_second_overs);
            tvFinalStatus = itemView.findViewById(R.id.tv_requirement);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }

    private static class DateViewHolder extends RecyclerView.ViewHolder {

        TextView tvDate;

        private DateViewHolder(View itemView) {
            super(itemView);

            tvDate = itemView.findViewById(R.id.tv_date);
        }
    }

    private static class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Ids are positions, so an item's id changes whenever rows before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // The item's class alone decides the row type, so the list may hold only DateModel and
        // LiveMatch objects.
        if (liveMatches.get(position) instanceof DateModel) {
            return AD_VIEW_TYPE;
        } else {
            return MENU_ITEM_VIEW_TYPE;
        }
    }
}
