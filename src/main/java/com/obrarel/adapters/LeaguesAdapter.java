/*
 * Lists Series entries in a RecyclerView, with each row showing the series icon, name and
 * duration, and opens LeaguesDetailActivity with the series id and name on tap. onCreateViewHolder
 * always inflates the league row layout. onBindViewHolder binds every position the same way,
 * whatever view type getItemViewType reports.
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
import com.obrarel.activities.LeaguesDetailActivity;
import com.obrarel.pojo.Series;
import com.obrarel.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LeaguesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Kept by reference; its size drives getItemCount and its order sets the row order.
     */
    private List<Series> seriesList;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int AD_VIEW_TYPE = 1;

    public LeaguesAdapter(Context context, List<Series> seriesList) {
        this.context = context;
        this.seriesList = seriesList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType is ignored, so every holder is an ItemViewHolder, which keeps the cast in
        // onBindViewHolder valid.
        View menuItemLayoutView = LayoutInflater.from(context).inflate(
                R.layout.item_league, parent, false);
        return new ItemViewHolder(menuItemLayoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // getItemViewType returns the position, so only position 0 matches MENU_ITEM_VIEW_TYPE;
        // every other row reaches default, which binds it the same way.
        switch (getItemViewType(position)) {
            case MENU_ITEM_VIEW_TYPE:
                // fall through
            default:
                ItemViewHolder itemHolder = (ItemViewHolder) holder;

                final Series series = seriesList.get(position);

                Glide.with(context)
                        .load(series.getIcon())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.place_holder))
                        .into(itemHolder.ivLeague);

                itemHolder.tvLeagueName.setText(series.getSeriesName());

                itemHolder.tvDate.setText(series.getDuration());

                // A new listener is set on each bind, so a recycled row opens the series it now
                // shows; context must be an Activity for the cast on click.
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();

                        // Key names come from string resources that the detail activity reads with
                        // the same names.
                        bundle.putString(context.getString(R.string.series_id),series.getId());
                        bundle.putString(context.getString(R.string.series_name),series.getSeriesName());

                        Utils.startActivity((Activity)context, LeaguesDetailActivity.class, bundle);
                    }
                });

                break;
        }
    }

    @Override
    public int getItemCount() {
        return seriesList.size();
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        CircleImageView ivLeague;
        TextView tvLeagueName;
        TextView tvDate;

        private ItemViewHolder(View itemView) {
            super(itemView);

            ivLeague = itemView.findViewById(R.id.iv_league);
            tvLeagueName = itemView.findViewById(R.id.tv_league_name);
            tvDate = itemView.findViewById(R.id.tv_date);
        }
    }

    private static class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Ids are positions, so they shift when entries are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView pools holders per position instead of
     * sharing them across rows.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }
}
