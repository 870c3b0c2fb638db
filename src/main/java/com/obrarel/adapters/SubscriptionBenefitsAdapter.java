/*
 * Shows a list of benefit strings in a RecyclerView, one row per string, each row inflated from
 * item_subscription_benefits with its text set from the list entry at that position. The list is
 * held by reference, so the row count follows its current size whenever getItemCount is asked.
 */
package com.obrarel.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrarel.R;

import java.util.List;

public class SubscriptionBenefitsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


    private Activity context;
    private List<String> benifits;

    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int AD_VIEW_TYPE = 1;


    public SubscriptionBenefitsAdapter(Activity context, List<String> benifits) {
        this.context = context;
        this.benifits = benifits;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType argument is ignored, so every row gets an ItemViewHolder, which is what
        // lets onBindViewHolder cast the holder without checking.
        RecyclerView.ViewHolder holder = new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_subscription_benefits, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The returned type is discarded; this call has no effect on how the row is bound.
        getItemViewType(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        String bnifit = benifits.get(position);

        itemViewHolder.tvBenefit.setText(bnifit);
    }


    @Override
    public int getItemCount() {
        return benifits.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position reports its own view type, so RecyclerView only reuses a holder for that same
     * position, e.g. the holder made for row 2 never serves row 0.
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



        TextView tvBenefit;


        ItemViewHolder(View itemView) {
            super(itemView);

            tvBenefit = itemView.findViewById(R.id.tv_benifit);

        }
    }
}
