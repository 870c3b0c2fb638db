/*
 * Lists sessions in a RecyclerView, one row per FreeSession showing its name, yes and not values
 * and a balls/runs figure. Every position uses the same item_sessions_paid layout, so
 * onCreateViewHolder ignores the view type and onBindViewHolder always casts to ItemViewHolder.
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

public class PaidSessionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored by reference, so the row count follows this list's current size.
     */
    private List<FreeSession> sessionsList;
    private Context context;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int AD_VIEW_TYPE = 1;

    public PaidSessionsAdapter(Context context, List<FreeSession> sessionsList) {
        this.context = context;
        this.sessionsList = sessionsList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sessions_paid, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        getItemViewType(position);
        FreeSession session = sessionsList.get(position);
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        holder.tvSessionName.setText(session.getName());
        // Prefixing "" turns each number into text, so setText takes a CharSequence instead of
        // reading the value as a string resource id.
        holder.tvYes.setText("" + session.getYes());
        holder.tvNo.setText("" + session.getNot());
        // Joins balls and runs with a slash, so 6 balls and 12 runs show as "6/12".
        holder.tvBallRun.setText("" + session.getBalls() + "/" + session.getRuns());
    }

    @Override
    public int getItemCount() {
        return sessionsList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it changes whenever rows shift.
        return position;
    }

    /**
     * Field names follow the bound values, not the view ids: tvYes reads tv_overs_paid and tvNo
     * reads tv_run_paid.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvSessionName, tvYes, tvNo, tvBallRun;

        ItemViewHolder(View v) {
            super(v);
            tvSessionName = v.findViewById(R.id.tv_session_name);
            tvYes = v.findViewById(R.id.tv_overs_paid);
            tvNo = v.findViewById(R.id.tv_run_paid);
            tvBallRun = v.findViewById(R.id.tv_ball_run);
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
