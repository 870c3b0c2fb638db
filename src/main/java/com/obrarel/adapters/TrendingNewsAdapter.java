/*
 * Shows trending news in a RecyclerView with a thumbnail, title and date per row, and opens
 * NewsActivity when a row is tapped. onBindViewHolder fills the row from the News at that position
 * and sets a click listener that packs that item into a Bundle through Utils.getObjectString and
 * starts the activity through Utils.startActivity. The context given to the constructor is cast to
 * Activity on tap, so it must be an Activity.
 */
package com.obrarel.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import com.obrarel.activities.NewsActivity;
import com.obrarel.pojo.News;
import com.obrarel.utils.Utils;

import java.util.List;

public class TrendingNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<News> newsList;
    private Context context;

    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int AD_VIEW_TYPE = 1;


    public TrendingNewsAdapter(Context context, List<News> newsList) {
        this.context = context;
        this.newsList = newsList;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every holder is an ItemViewHolder.
        RecyclerView.ViewHolder holder = new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_trending_news, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // getItemViewType is not overridden here, so the inherited RecyclerView.Adapter version
        // returns 0 for every position, which equals MENU_ITEM_VIEW_TYPE; the case therefore runs
        // for each row.
        switch (getItemViewType(position)) {
            case MENU_ITEM_VIEW_TYPE:
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

                // Final so the anonymous click listener can capture the item bound at this
                // position.
                final News news = newsList.get(position);
                Glide.with(context).load(news.getThumb()).apply(new RequestOptions().placeholder(R.drawable.place_holder)).into(itemViewHolder.ivNews);
                itemViewHolder.tvNews.setText(news.getTitle());
                itemViewHolder.tvDate.setText(news.getDate());

                // A new listener is set on every bind, replacing the one left from the row's
                // previous position, so a recycled row always opens its current item.
                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The key is the value of the string resource R.string.news; the value is
                        // the string Utils.getObjectString builds from the tapped item.
                        bundle.putString(context.getString(R.string.news), Utils.getObjectString(news));
                        Utils.startActivity((Activity) context, NewsActivity.class, bundle);
                    }
                });
                break;

        }

    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    private static class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView ivNews;
        TextView tvNews;
        TextView tvDate;


        ItemViewHolder(final View itemView) {
            super(itemView);
            ivNews = itemView.findViewById(R.id.iv_news);
            tvNews = itemView.findViewById(R.id.tv_news);
            tvDate = itemView.findViewById(R.id.tv_date);

        }
    }

}
