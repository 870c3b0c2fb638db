/*
 * Shows one row per FreeSession using item_sessions_free, with the session name, the getYes and
 * getNot values in separate columns, and a balls/runs pair. Only one view type is used. The
 * constructor keeps the caller's list reference, so changes to it appear on the next count or
 * bind.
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
import com.obrarel.pojo.FreeSession;

import java.util.List;

public class FreeSessionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int AD_VIEW_TYPE = 1;
    private List<FreeSession> sessionsList;

    public FreeSessionsAdapter(Context context, List<FreeSession> sessionsList) {
        this.context = context;
        this.sessionsList = sessionsList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // One layout serves every viewType, because getItemViewType is left at its default.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sessions_free, viewGroup, false);
        return (new ItemViewHolder(view));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        // The default getItemViewType returns 0, equal to MENU_ITEM_VIEW_TYPE, so every position
        // is bound in this case.
        switch (getItemViewType(i)) {
            case MENU_ITEM_VIEW_TYPE:
                FreeSession session=sessionsList.get(i);
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                itemViewHolder.tvSessionName.setText(session.getName());
                // The "" prefix turns the value into a String, so setText shows it as text and
                // never looks it up as a resource id.
                itemViewHolder.tvYes.setText(""+session.getYes());
                itemViewHolder.tvNo.setText(""+session.getNot());
                // Balls come before runs in this text, so 12 balls and 18 runs show as "12/18".
                itemViewHolder.tvBallRun.setText(session.getBalls()+"/"+session.getRuns());
                break;

        }
    }

    @Override
    public int getItemCount() {
        return sessionsList.size();
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvSessionName, tvYes, tvNo, tvBallRun;
        ItemViewHolder(View itemView) {
            super(itemView);
            tvSessionName = itemView.findViewById(R.id.tv_session_name);
            tvYes = itemView.findViewById(R.id.tv_yes);
            tvNo = itemView.findViewById(R.id.tv_no);
            tvBallRun = itemView.findViewById(R.id.tv_ball_run);
        }
    }

    private static class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public long getItemId(int index) {
        // The id is the position, so it changes when entries are inserted or removed ahead of it.
        return index;
    }

}
