/*
 * Shows one scorecard row per Batting entry, with the batsman's name, runs, balls, fours, sixes,
 * the getSr value and the status. Every row inflates item_batting and is bound through a single
 * view type. The constructor keeps the caller's list reference. A divider view in each row is
 * hidden only on the final entry.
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
import com.obrarel.pojo.scoreboard.Batting;

import java.util.List;

public class BattingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int AD_VIEW_TYPE = 1;
    private List<Batting> battings;

    public BattingAdapter(Context context, List<Batting> battings) {
        this.context = context;
        this.battings=battings;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The same layout is inflated for any viewType, since this adapter leaves getItemViewType
        // at its default.
        View view2 = LayoutInflater.from(context).inflate(R.layout.item_batting, viewGroup, false);
        return (new ItemViewHolder(view2));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        // getItemViewType is not overridden, so it returns the default 0. That matches
        // MENU_ITEM_VIEW_TYPE, so every row enters this case.
        switch (getItemViewType(i)) {
            case MENU_ITEM_VIEW_TYPE:
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                Batting batting=battings.get(i);
                itemViewHolder.tvBatsman.setText(batting.getBatsman());
                // Concatenating with "" produces a String, so the CharSequence overload of setText
                // is used. An int passed alone would select setText(int), which treats the number
                // as a string resource id.
                itemViewHolder.tvRun.setText(""+batting.getRun());
                itemViewHolder.tvBall.setText(""+batting.getBalls());
                itemViewHolder.tv4s.setText(""+batting.getFours());
                itemViewHolder.tv6s.setText(""+batting.getSixes());
                itemViewHolder.tvRR.setText(""+batting.getSr());
                itemViewHolder.tvStatus.setText(""+batting.getStatus());
                // The divider under the final row is hidden, for example at index 10 of 11
                // entries, and INVISIBLE still keeps its space. The else branch restores it,
                // because a holder that once showed the last row can be recycled to another
                // position.
                if(i==battings.size()-1) {
                    itemViewHolder.view.setVisibility(View.INVISIBLE);
                } else {
                    itemViewHolder.view.setVisibility(View.VISIBLE);
                }

                break;

        }
    }

    @Override
    public int getItemCount() {
        return battings.size();
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvBatsman, tvRun, tvBall, tv4s, tv6s, tvRR, tvStatus;
        View view;
        ItemViewHolder(View itemView) {
            super(itemView);
            tvBatsman=itemView.findViewById(R.id.tv_batsman);
            tvRun=itemView.findViewById(R.id.tv_run);
            tvBall=itemView.findViewById(R.id.tv_ball);
            tv4s=itemView.findViewById(R.id.tv_4s);
            tv6s=itemView.findViewById(R.id.tv_6s);
            tvRR=itemView.findViewById(R.id.tv_rr);
            tvStatus=itemView.findViewById(R.id.tv_status);
            view=itemView.findViewById(R.id.view);
        }

    }

    private static class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public long getItemId(int index) {
        // The id equals the position, so it shifts when entries are added or removed ahead of it.
        return index;
    }

}
