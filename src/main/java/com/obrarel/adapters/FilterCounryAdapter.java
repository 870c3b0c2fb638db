/*
 * Lists country name strings, one row each, using the item_filter_country layout. Tapping a row
 * passes that country string to FilterByCountryActivity.selectCountry. The click handler casts the
 * constructor's context, so that context must be a FilterByCountryActivity. The list reference is
 * kept as given.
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

import com.obrarel.R;
import com.obrarel.activities.FilterByCountryActivity;

import java.util.List;

public class FilterCounryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int AD_VIEW_TYPE = 1;
    /**
     * Package-private, and it is the same list object the caller passed in.
     */
    List<String> countries;

    public FilterCounryAdapter(Context context, List<String> countries) {
        this.context = context;
        this.countries = countries;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter_country, viewGroup, false);
        return (new ItemViewHolder(view));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        getItemViewType(position);
        final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        // country is final so the anonymous listener below captures the value for this bind.
        final String country = countries.get(position);
        itemViewHolder.tvCountryName.setText(country);

        // The listener is replaced on each bind, so a reused holder reports the country it
        // currently shows.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FilterByCountryActivity) context).selectCountry(country);
            }
        });
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so RecyclerView reuses a holder only for that
        // same position. onCreateViewHolder ignores the value and inflates one layout for all of
        // them.
        return position;
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivFlag;
        TextView tvCountryName;

        ItemViewHolder(View itemView) {
            super(itemView);
            ivFlag = itemView.findViewById(R.id.iv_flag);
            tvCountryName = itemView.findViewById(R.id.tv_country_name);
        }

    }

    private static class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public long getItemId(int index) {
        // The id is the position, so it moves with insertions or removals ahead of the item.
        return index;
    }

}
