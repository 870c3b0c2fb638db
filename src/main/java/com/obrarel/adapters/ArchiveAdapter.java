/*
 * Renders a mixed list in a RecyclerView, where DateModel entries become date header rows and
 * every other entry is treated as a LiveMatch card. getItemViewType picks a view type from each
 * element's runtime class. onCreateViewHolder inflates the matching layout and onBindViewHolder
 * fills it. Tapping a match card packs the match id, both team short names, status and type into a
 * Bundle and opens MatchDetailActivity. The constructor keeps the caller's list reference, so
 * later changes to that list show up on the next count or bind.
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

public class ArchiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Entries that are not DateModel must be LiveMatch, or the cast in onBindViewHolder throws
     * ClassCastException.
     */
    private List<Object> matches;
    /**
     * Used for inflation, Glide loads and string lookups, and cast to Activity to start the detail
     * screen, so it must be an Activity instance.
     */
    private Context context;
    /**
     * Match cards use type 0, and AD_VIEW_TYPE (1) is the type getItemViewType returns for
     * DateModel rows.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int AD_VIEW_TYPE = 1;

    public ArchiveAdapter(Context context, List<Object> matches) {
        this.context = context;
        this.matches = matches;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // viewType comes from getItemViewType, which only yields 0 or 1, so the trailing return
        // after the switch is reached only for some other value.
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                View view1 = LayoutInflater.from(context).inflate(R.layout.item_live_match, viewGroup, false);
                return (new ItemViewHolder(view1));

            case AD_VIEW_TYPE:
                View view2 = LayoutInflater.from(context).inflate(R.layout.item_date, viewGroup, false);
                return (new DateViewHolder(view2));


        }
        return (new ItemViewHolder(null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        // The type is derived again from the element, so the holder cast below matches the holder
        // class created for that type.
        switch (getItemViewType(i)) {
            case MENU_ITEM_VIEW_TYPE:
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                LiveMatch liveMatch = (LiveMatch) matches.get(i);
                // Glide shows the placeholder drawable until the team icon arrives and replaces
                // whatever image a recycled holder showed before.
                Glide.with(context).load(liveMatch.getTeam1().getIcon()).apply(new RequestOptions()
                        .placeholder(R.drawable.place_holder)).into(itemViewHolder.ivTeamFirst);
                Glide.with(context).load(liveMatch.getTeam2().getIcon()).apply(new RequestOptions()
                        .placeholder(R.drawable.place_holder)).into(itemViewHolder.ivTeamSecond);
                itemViewHolder.tvSeriesName.setText(liveMatch.getSeries());
                // Match name and venue are joined by a dot, so "Final" and "Stadium" become
                // "Final.Stadium".
                itemViewHolder.tvVenue.setText(liveMatch.getMatchName() + "." + liveMatch.getMatchVenue());
                itemViewHolder.tvTeamFirst.setText(liveMatch.getTeam1().getShortName());
                Score firstScore = liveMatch.getTeam1().getScore();
                // Runs and wickets are joined by a slash, so 245 runs and 6 wickets show as
                // "245/6". Overs get a suffix, so 50.0 becomes "50.0 Overs".
                itemViewHolder.tvTeamFirstScore.setText(firstScore.getRuns() + "/" + firstScore.getWickets());
                itemViewHolder.tvTeamFirstOvers.setText(firstScore.getOvers() + " Overs");
                itemViewHolder.tvTeamSecond.setText(liveMatch.getTeam2().getShortName());
                Score secondScore = liveMatch.getTeam2().getScore();
                itemViewHolder.tvTeamSecondScore.setText(secondScore.getRuns() + "/" + secondScore.getWickets());
                itemViewHolder.tvTeamSecondOvers.setText(secondScore.getOvers() + " Overs");
                itemViewHolder.tvFinalStatus.setText(liveMatch.getFinalStatus());
                // A fresh listener is set on every bind, replacing the one left by the match this
                // recycled holder showed earlier.
                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // The Bundle keys are string resources, so MatchDetailActivity has to read
                        // them with the same resource strings to find the values.
                        bundle.putString(context.getString(R.string.match_id), liveMatch.getId());
                        bundle.putString(context.getString(R.string.team_1), liveMatch.getTeam1().getShortName());
                        bundle.putString(context.getString(R.string.team_2), liveMatch.getTeam2().getShortName());
                        bundle.putString(context.getString(R.string.match_status), liveMatch.getMatchStatus());
                        bundle.putString(context.getString(R.string.match_type), liveMatch.getMatchType());
                        // This cast assumes the adapter was built with an Activity context.
                        Utils.startActivity((Activity) context, MatchDetailActivity.class, bundle);
                    }
                });
                break;
            case AD_VIEW_TYPE:
                DateModel date = (DateModel) matches.get(i);
                DateViewHolder dateViewHolder = (DateViewHolder) viewHolder;
                dateViewHolder.tvDate.setText(date.getDate());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A DateModel gives AD_VIEW_TYPE and anything else gives MENU_ITEM_VIEW_TYPE, which is why
        // onBindViewHolder can cast the non-date entries to LiveMatch.
        return (matches.get(position) instanceof DateModel) ? AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvSeriesName, tvVenue, tvTeamFirst, tvTeamFirstScore, tvTeamFirstOvers, tvTeamSecond,
                tvTeamSecondScore, tvTeamSecondOvers, tvLive, tvFinalStatus;
        CircleImageView ivTeamFirst, ivTeamSecond;

        ItemViewHolder(View itemView) {
            super(itemView);

            // Each view is looked up once per holder, so binding does no findViewById. The
            // final-status text goes into the view with id tv_requirement.
            tvSeriesName = itemView.findViewById(R.id.tv_series_name);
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
        }

    }

    private static class DateViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate;

        DateViewHolder(View itemView) {
            super(itemView);

            tvDate = itemView.findViewById(R.id.tv_date);
        }

    }


    private static class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public long getItemId(int index) {
        // The id is the position itself, so an item's id changes whenever entries are inserted or
        // removed before it.
        return index;
    }

}
