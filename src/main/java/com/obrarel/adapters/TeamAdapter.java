/*
 * Lists teams in a RecyclerView, each row showing the team name and its icon, which Glide loads
 * from team.getIcon() with a placeholder drawable until the image arrives. Rows are inflated from
 * item_team, and the list is held by reference so its current size is the row count.
 */
package com.obrarel.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrarel.R;
import com.obrarel.pojo.series_detail.Team;

import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    List<Team> teams;

    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int AD_VIEW_TYPE = 1;


    public TeamAdapter(Context context, List<Team> teams) {
        this.context = context;
        this.teams = teams;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not used, so all rows use ItemViewHolder and the cast in onBindViewHolder
        // always holds.
        RecyclerView.ViewHolder holder = new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_team, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The result is discarded; binding is the same for every position.
        getItemViewType(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        Team team = teams.get(position);

        itemViewHolder.tvCountryName.setText(team.getName());
        // Glide loads asynchronously into the holder's ImageView, and a new into() on a reused
        // view replaces its earlier request, so a recycled row does not end up with the previous
        // team's flag.
        Glide.with(context)
                .load(team.getIcon())
                .apply(new RequestOptions().placeholder(R.drawable.place_holder))
                .into(itemViewHolder.ivFlag);
    }



    @Override
    public int getItemCount() {
        return teams.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the position as the view type, so each row has a distinct type and a holder is
     * reused only for its own position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    private static class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tvCountryName;
        ImageView ivFlag;


        ItemViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder so each bind does not search the view tree
            // again.
            ivFlag = itemView.findViewById(R.id.iv_flag);
            tvCountryName = itemView.findViewById(R.id.tv_country_name);

        }
    }
}
