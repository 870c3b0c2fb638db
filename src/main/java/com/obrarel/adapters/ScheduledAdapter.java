/*
 * Shows scheduled matches as cards grouped under date headers in a RecyclerView. Tapping a card
 * opens MatchDetailActivity, and tapping its series strip opens LeaguesDetailActivity. Each
 * position's view type depends on whether the list holds a DateModel there, and that type picks
 * both the inflated layout and the cast in onBindViewHolder. Cards use the same layout and binding
 * as LiveStreamingAdapter, but the card click passes only the id, team short names, status and
 * type, with no stream URL or stream name.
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
import com.obrarel.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ScheduledAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds DateModel headers and LiveMatch cards in display order. Any entry that is not a
     * DateModel must be a LiveMatch, or the cast in onBindViewHolder fails. The list is stored by
     * reference, not copied.
     */
    private List<Object> matches;
    /**
     * Inflates rows, resolves extra keys, and is cast to Activity to start screens, so it must be
     * an Activity for clicks to work.
     */
    private Context context;
    // View type of a match row.
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    // View type of a date header row.
    private static final int AD_VIEW_TYPE = 1;

    public ScheduledAdapter(Context context, List<Object> matches) {
        this.context = context;
        this.matches = matches;
    }

    /**
     * Type 0 inflates the match card and type 1 the date header. attachToRoot is false because
     * RecyclerView attaches the view itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        switch (i) {
            case MENU_ITEM_VIEW_TYPE:
                view = LayoutInflater.from(context).inflate(R.layout.item_scheduled_match, viewGroup, false);
                return new ItemViewHolder(view);
            case AD_VIEW_TYPE:
                view = LayoutInflater.from(context).inflate(R.layout.item_date, viewGroup, false);
                return new DateViewHolder(view);
           default:
                return new ItemViewHolder(null);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Recomputing the type from the entry keeps each cast in step with the holder class
        // created for this position.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                final ItemViewHolder holder = (ItemViewHolder) viewHolder;
                final LiveMatch liveMatch = (LiveMatch) matches.get(position);

                // Glide shows the placeholder until the logo loads. A new load into a recycled
                // ImageView replaces the pending one, so an earlier team's logo does not remain.
                Glide.with(context).load(liveMatch.getTeam1().getIcon()).apply(new RequestOptions().placeholder(R.drawable.place_holder)).into(holder.ivTeamFirst);
                Glide.with(context).load(liveMatch.getTeam2().getIcon()).apply(new RequestOptions().placeholder(R.drawable.place_holder)).into(holder.ivTeamSecond);
                holder.tvSeriesName.setText(liveMatch.getSeries());
                holder.tvVenue.setText(liveMatch.getMatchVenue());
                holder.tvTeamFirst.setText(liveMatch.getTeam1().getShortName());
                holder.tvTeamSecond.setText(liveMatch.getTeam2().getShortName());
                holder.tvTime.setText(liveMatch.getMatchTime());
                // An empty match name shows as "-" rather than a blank field.
                holder.tv_match_name.setText(liveMatch.getMatchName().equals("")?"-": liveMatch.getMatchName());

                // Rebinding replaces the listener, so a recycled card always opens the match bound
                // last.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The keys come from string resources that MatchDetailActivity must read
                        // with the same resources. No live URL or stream name is added here.
                        Bundle args = new Bundle();
                        args.putString(context.getString(R.string.match_id), liveMatch.getId());
                        args.putString(context.getString(R.string.team_1), liveMatch.getTeam1().getShortName());
                        args.putString(context.getString(R.string.team_2), liveMatch.getTeam2().getShortName());
                        args.putString(context.getString(R.string.match_status), liveMatch.getMatchStatus());
                        args.putString(context.getString(R.string.match_type), liveMatch.getMatchType());

                        // Throws ClassCastException on click if context is not an Activity.
                        Utils.startActivity((Activity) context, MatchDetailActivity.class, args);
                    }
                });

                holder.seriesLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The series id is turned into a string by concatenation, so an id of 7 is
                        // sent as "7".
                        bundle.putString(context.getString(R.string.series_id), "" + liveMatch.getSeriesId());
                        bundle.putString(context.getString(R.string.series_name), liveMatch.getSeries());
                        Utils.startActivity((Activity) context, LeaguesDetailActivity.class, bundle);
                    }
                });
                break;
            case AD_VIEW_TYPE:
                DateViewHolder dateViewHolder = (DateViewHolder) viewHolder;
                // Header text is exactly what DateModel returns.
                DateModel currentDate = (DateModel) matches.get(position);
                dateViewHolder.tvDate.setText(currentDate.getDate());
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Headers count as rows alongside matches.
        return matches.size();
    }

    /* Date entries get the header type, everything else is a match */
    @Override
    public int getItemViewType(int position) {
        return (matches.get(position) instanceof DateModel) ? AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it shifts when entries are added or removed earlier in
        // the list.
        return position;
    }

    private static class DateViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate;

        DateViewHolder(View view) {
            super(view);
            tvDate = view.findViewById(R.id.tv_date);
        }
    }

    /**
     * Finds the card's views once per holder. seriesLay is the strip whose click opens the league
     * screen.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvSeriesName, tvVenue, tvTime, tvTeamFirst, tvTeamSecond, tv_match_name;
        CircleImageView ivTeamFirst, ivTeamSecond;
        RelativeLayout seriesLay;

        ItemViewHolder(View v) {
            super(v);
            tvSeriesName = itemView.findViewById(R.id.tv_series_name);
            tvVenue = itemView.findViewById(R.id.tv_venue);
            tvTeamFirst = itemView.findViewById(R.id.tv_team_one);
            ivTeamFirst = itemView.findViewById(R.id.iv_team_one);
            tvTeamSecond = itemView.findViewById(R.id.tv_team_two);
            ivTeamSecond = itemView.findViewById(R.id.iv_team_two);
            tv_match_name = itemView.findViewById(R.id.tv_match_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            seriesLay = itemView.findViewById(R.id.series_lay);

        }
    }

    /**
     * The {@link RecyclerView.ViewHolder} for Native Express ad view.
     */
    private static class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

        NativeExpressAdViewHolder(View view) {
            super(view);

        }
    }
}
