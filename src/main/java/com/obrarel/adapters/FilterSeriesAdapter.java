/*
 * Lists Series entries, each showing a series name and a duration text from item_filter_series.
 * Tapping a row passes that series' name string to FilterBySeriesActivity.selectSeries. The
 * activity given to the constructor is cast to FilterBySeriesActivity on click, so it must be that
 * class. The list reference is kept as given.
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
import com.obrarel.activities.FilterBySeriesActivity;
import com.obrarel.pojo.Series;

import java.util.List;

public class FilterSeriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Declared as Activity, and the click handler narrows it further to FilterBySeriesActivity.
     */
    private Activity context;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int AD_VIEW_TYPE = 1;
    private List<Series> seriesList;

    public FilterSeriesAdapter(Activity context, List<Series> seriesList) {
        this.context = context;
        this.seriesList = seriesList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter_series, viewGroup, false);
        return (new ItemViewHolder(view));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        getItemViewType(position);
        final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        // series is final so the click listener can capture the entry bound at this position.
        final Series series = seriesList.get(position);
        itemViewHolder.tvSeriesName.setText(series.getSeriesName());
        itemViewHolder.tvDuration.setText(series.getDuration());
        // The listener is set on every bind, so a recycled holder reports the series it currently
        // shows and not an earlier one.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FilterBySeriesActivity) context).selectSeries(series.getSeriesName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return seriesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is a distinct view type, so holders are reused only for the same
        // position. onCreateViewHolder ignores the value and always inflates item_filter_series.
        return position;
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvSeriesName, tvDuration;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvSeriesName = itemView.findViewById(R.id.tv_series_name);
            tvDuration = itemView.findViewById(R.id.tv_duration);
        }

    }

    private static class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public long getItemId(int index) {
        // The id equals the position, so it is not tied to a particular Series.
        return index;
    }

}
