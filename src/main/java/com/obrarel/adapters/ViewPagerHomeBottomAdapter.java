/*
 * Feeds a ViewPager with one page per Video, each showing a thumbnail loaded by Glide and the
 * short description; tapping a page opens the video URL with an ACTION_VIEW intent.
 * instantiateItem inflates a page, adds it to the container and returns the page itself as its
 * key, which isViewFromObject compares by identity and destroyItem removes from the container.
 */
package com.obrarel.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrarel.R;
import com.obrarel.pojo.Video;

import java.util.List;

public class ViewPagerHomeBottomAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;

    List<Video> videoList;

    public ViewPagerHomeBottomAdapter(Context context, List<Video> videoList)
    {
        mContext = context;
        // The inflater is fetched once here and reused for every page.
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.videoList = videoList;
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The key is the inflated page itself, so this identity check matches a page to its key;
        // the cast requires the root of view_pager_home_bottom to be a LinearLayout.
        return view==((LinearLayout)o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        // attachToRoot is false and the page is added explicitly below, because PagerAdapter
        // expects instantiateItem to add the page to the container itself.
        View itemView = mLayoutInflater.inflate(R.layout.view_pager_home_bottom, container, false);
        ImageView ivThumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
        TextView tvShortDesc = (TextView) itemView.findViewById(R.id.tv_description);

        final Video video = videoList.get(position);
        Glide.with(mContext).load(video.getThumb()).apply(new RequestOptions().placeholder(R.drawable.place_holder)).into(ivThumb);
        tvShortDesc.setText(video.getShortDesc());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                watchYoutubeVideo(mContext,video.getUrl());

            }
        });


        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((LinearLayout) object);
    }

    /**
     * Android chooses an installed app that handles the parsed URI; if none does, startActivity
     * throws ActivityNotFoundException, which is not caught here.
     */
    public static void watchYoutubeVideo(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

}
