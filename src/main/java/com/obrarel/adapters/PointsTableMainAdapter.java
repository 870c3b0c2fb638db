/*
 * Shows points tables grouped by TablesDatum. Each row is a group title above a nested
 * RecyclerView whose PointsTableAdapter lists that group's Pt entries. The outer adapter holds the
 * group list, and each bind gives the inner list a new adapter for the group at that position.
 */
package com.obrarel.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrarel.R;
import com.obrarel.pojo.series_detail.TablesDatum;

import java.util.List;

public class PointsTableMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One entry per group; groups appear on screen in this list's order.
     */
    private List<TablesDatum> tablesData;
    private Context context;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int AD_VIEW_TYPE = 1;

    public PointsTableMainAdapter(Context context, List<TablesDatum> tablesData) {
        this.context = context;
        this.tablesData = tablesData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_points_table_main, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        getItemViewType(position);
        TablesDatum tablesDatum = tablesData.get(position);

        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        holder.tvGroupTitle.setText(tablesDatum.getName());
        // A fresh inner adapter on every bind makes a recycled holder show the new group's rows
        // instead of the previous group's.
        holder.recyclerView.setAdapter(new PointsTableAdapter(context, tablesDatum.getPts()));
    }

    @Override
    public int getItemCount() {
        return tablesData.size();
    }


    @Override
    public long getItemId(int position) {
        // The id equals the position, so it changes when groups shift.
        return position;
    }

    /**
     * Not static, because its constructor reads the outer adapter's context to build the layout
     * manager.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvGroupTitle;
        RecyclerView recyclerView;

        ItemViewHolder(View view) {
            super(view);
            tvGroupTitle = view.findViewById(R.id.group_title);
            recyclerView = view.findViewById(R.id.rv_group_a);
            // Set once per holder. The inner list does not scroll separately inside the outer one,
            // and the vertical layout manager is kept across rebinds because only the adapter is
            // swapped.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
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
