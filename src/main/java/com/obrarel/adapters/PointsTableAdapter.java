/*
 * Binds one row per Pt of a points table, showing its team name and its play, win, loss, nr, pts
 * and nrr values. Every row uses the item_points_table layout. PointsTableMainAdapter creates one
 * of these adapters for each group's list.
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
import com.obrarel.pojo.series_detail.Pt;

import java.util.List;

public class PointsTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used as given, so rows appear in list order and the row count is the list size.
     */
    private List<Pt> pts;
    private Context context;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int AD_VIEW_TYPE = 1;

    public PointsTableAdapter(Context context, List<Pt> pts) {
        this.context = context;
        this.pts = pts;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // A single layout serves all positions, so the view type argument is not needed.
        View view = LayoutInflater.from(context).inflate(R.layout.item_points_table, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        getItemViewType(position);
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        Pt pt = pts.get(position);

        holder.tvTeam.setText(pt.getTeamName());
        // Each value goes to setText exactly as Pt returns it, with no formatting.
        holder.tvP.setText(pt.getPlay());
        holder.tvW.setText(pt.getWin());
        holder.tvL.setText(pt.getLoss());
        holder.tvNr.setText(pt.getNr());
        holder.tvPts.setText(pt.getPts());
        holder.tvNRR.setText(pt.getNrr());
    }

    @Override
    public int getItemCount() {
        return pts.size();
    }


    @Override
    public long getItemId(int position) {
        // The id equals the position, so it changes when rows shift.
        return position;
    }

    /**
     * Looks up the seven column views once per holder, so rebinding only sets text.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvTeam, tvP, tvW, tvL, tvNr, tvPts, tvNRR;

        ItemViewHolder(View view) {
            super(view);
            tvTeam = view.findViewById(R.id.tv_team);
            tvP = view.findViewById(R.id.tv_p);
            tvW = view.findViewById(R.id.tv_w);
            tvL = view.findViewById(R.id.tv_l);
            tvNr = view.findViewById(R.id.tv_nr);
            tvPts = view.findViewById(R.id.tv_pts);
            tvNRR = view.findViewById(R.id.tv_nrr);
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
