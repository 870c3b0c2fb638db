/*
 * Shows one bowling figures row per Bowling entry, with the bowler's name, overs, maidens,
 * wickets, runs and the getAverage value. Every row inflates item_bowling and is bound through a
 * single view type. The constructor keeps the caller's list reference. Each row's divider is
 * removed only for the final entry.
 */
package com.obrarel.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrarel.R;
import com.obrarel.pojo.scoreboard.Bowling;

import java.util.List;

public class BowlingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int AD_VIEW_TYPE = 1;
    private List<Bowling> bowlings;

    public BowlingAdapter(Context context, List<Bowling> bowlings) {
        this.context = context;
        this.bowlings = bowlings;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The same layout is inflated whatever viewType arrives, since getItemViewType keeps its
        // default.
        View view2 = LayoutInflater.from(context).inflate(R.layout.item_bowling, viewGroup, false);
        return (new ItemViewHolder(view2));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        // The default getItemViewType returns 0, which equals MENU_ITEM_VIEW_TYPE, so every row is
        // bound here.
        switch (getItemViewType(i)) {
            case MENU_ITEM_VIEW_TYPE:
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;

                Bowling bowling = bowlings.get(i);
                itemViewHolder.tvBowler.setText(bowling.getBowler());
                // The "" prefix makes each number a String, so setText shows the value instead of
                // treating an int as a resource id.
                itemViewHolder.tvOvers.setText("" + bowling.getOvers());
                itemViewHolder.tvMaiden.setText("" + bowling.getMaiden());
                itemViewHolder.tvWicket.setText("" + bowling.getWickets());
                itemViewHolder.tvRuns.setText("" + bowling.getRuns());
                // The ER column is filled from getAverage.
                itemViewHolder.tvER.setText("" + bowling.getAverage());

                // On the last row, for example index 4 of 5 bowlers, the divider is set GONE so it
                // takes no space. The else branch sets it VISIBLE again when a recycled holder
                // lands on an earlier position.
                if (i == bowlings.size() - 1) {
                    itemViewHolder.view.setVisibility(View.GONE);
                } else {
                    itemViewHolder.view.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    @Override
    public int getItemCount() {
        return bowlings.size();
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvBowler, tvOvers, tvMaiden, tvWicket, tvRuns, tvER;
        View view;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvBowler = itemView.findViewById(R.id.tv_bowler);
            tvOvers = itemView.findViewById(R.id.tv_overs);
            tvMaiden = itemView.findViewById(R.id.tv_maiden);
            tvWicket = itemView.findViewById(R.id.tv_wicket);
            tvRuns = itemView.findViewById(R.id.tv_run);
            tvER = itemView.findViewById(R.id.tv_er);
            view = itemView.findViewById(R.id.view);
        }

    }

    private static class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public long getItemId(int index) {
        // The id equals the position, so it changes when entries before it are inserted or
        // removed.
        return index;
    }

}
