/*
 * Shows live matches in a RecyclerView, mixed with DateModel header rows, and each match row gives
 * the series name, venue, team icons, scores, overs and status. getItemViewType picks the row type
 * from whether the item is a DateModel, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts both the item and the holder to fill the views. Each match row has two
 * taps: the whole row opens MatchDetailActivity with the match details, and the series strip opens
 * LeaguesDetailActivity with the series id and name. Match binding runs inside a try block, so a
 * failure while filling one row is printed rather than thrown.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrarel.R;
import com.obrarel.activities.LeaguesDetailActivity;
import com.obrarel.activities.MatchDetailActivity;
import com.obrarel.pojo.DateModel;
import com.obrarel.pojo.LiveMatch;
import com.obrarel.pojo.series_detail.Score;
import com.obrarel.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Ordered LiveMatch and DateModel items; anything that is not a DateModel is cast to LiveMatch
     * when bound.
     */
    private List<Object> liveMatches;
    /**
     * Must be an Activity, because both click handlers cast it before starting the next screen.
     */
    private Context context;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int AD_VIEW_TYPE = 1;

    public LiveAdapter(Context context, List<Object> liveMatches) {
        this.context = context;
        this.liveMatches = liveMatches;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType is one of the two values getItemViewType returns, so the default branch is not
        // reached.
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                View menuItemLayoutView = LayoutInflater.from(context).inflate(
                        R.layout.item_live_match, parent, false);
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

                // This cast is outside the try block, so an item that is not a LiveMatch still
                // throws here; final lets both listeners capture it.
                final  LiveMatch liveMatch = (LiveMatch) liveMatches.get(position);

                // Any exception while binding, such as from a null team or score field, is
                // printed, and the views not yet set keep the text and listeners from the holder's
                // previous row.
                try {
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

                    itemHolder.tvSeriesName.setText(liveMatch.getSeries());
                    // Name and venue are joined with " . ", so "A" and "B" give "A . B".
                    itemHolder.tvVenue.setText(liveMatch.getMatchName() + " . " + liveMatch.getMatchVenue());
                    itemHolder.tvTeamFirst.setText(liveMatch.getTeam1().getShortName());

                    Score scoreFirst = liveMatch.getTeam1().getScore();

                    // Runs "145" and wickets "6" give "145/6"; both empty give an empty string;
                    // runs "145" with empty wickets give "145/".
                    String runs = scoreFirst.getRuns().equals("") ? "" :  scoreFirst.getRuns();
                    String wickets = scoreFirst.getWickets().equals("") ? "" :  scoreFirst.getWickets();
                    String score = (wickets.equals("") && runs.equals("")) ? "" : runs + "/" + wickets;
                    itemHolder.tvTeamFirstScore.setText(score);
                    // Overs "18.2" become "18.2 Overs"; empty overs stay blank.
                    itemHolder.tvTeamFirstOvers.setText(scoreFirst.getOvers().equals("") ? "" :  scoreFirst.getOvers() + " Overs");

                    itemHolder.tvTeamSecond.setText(liveMatch.getTeam2().getShortName());

                    Score scoreSecond = liveMatch.getTeam2().getScore();

                    // The second team reuses runs, wickets and score under the same rules as the
                    // first.
                    runs = scoreSecond.getRuns().equals("") ? "" :  scoreSecond.getRuns();
                    wickets = scoreSecond.getWickets().equals("") ? "" :  scoreSecond.getWickets();
                    score = (wickets.equals("") && runs.equals("")) ? "" : runs + "/" + wickets;

                    itemHolder.tvTeamSecondScore.setText(score);
                    itemHolder.tvTeamSecondOvers.setText(scoreSecond.getOvers().equals("") ? "" :  scoreSecond.getOvers() + " Overs");
                    itemHolder.tvTeamSecond.setText(liveMatch.getTeam2().getShortName());

                    itemHolder.tvFinalStatus.setText(liveMatch.getFinalStatus());

                    // Set on every bind so a recycled row opens the match it now shows.
                    itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Bundle bundle = new Bundle();

                            bundle.putString(context.getString(R.string.match_id), liveMatch.getId());
                            bundle.putString(context.getString(R.string.team_1), liveMatch.getTeam1().getShortName());
                            bundle.putString(context.getString(R.string.team_2), liveMatch.getTeam2().getShortName());
                            bundle.putString(context.getString(R.string.match_status), liveMatch.getMatchStatus());
                            bundle.putString(context.getString(R.string.match_type), liveMatch.getMatchType());

                            Utils.startActivity((Activity) context, MatchDetailActivity.class, bundle);
                        }
                    });

                    // A tap on the series strip is handled by this listener, not by the row
                    // listener on itemView.
                    itemHolder.seriesLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Bundle bundle = new Bundle();

                            // Appending "" turns the series id into a String whatever its type, so
                            // 42 becomes "42" and a null object id becomes "null".
                            bundle.putString(context.getString(R.string.series_id), liveMatch.getSeriesId() + "");
                            bundle.putString(context.getString(R.string.series_name), liveMatch.getSeries());

                            Utils.startActivity((Activity) context, LeaguesDetailActivity.class, bundle);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case AD_VIEW_TYPE:
                // Header rows only show their date text and get no click listener.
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
     * Caches the match row's views; tvFinalStatus reads the tv_requirement id and seriesLay is the
     * tappable series area.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tvSeriesName;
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
        RelativeLayout seriesLay;

        private ItemViewHolder(View itemView) {
            super(itemView);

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
            seriesLay = itemView.findViewById(R.id.series_lay);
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
     * Ids are positions, so they change when rows ahead of an item are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Only the item's class decides the type: DateModel items use the date layout and
        // everything else uses the match layout.
        if (liveMatches.get(position) instanceof DateModel) {
            return AD_VIEW_TYPE;
        } else {
            return MENU_ITEM_VIEW_TYPE;
        }
    }
}
