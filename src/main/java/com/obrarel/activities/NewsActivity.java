/*
 * Displays a single news item that arrives as a serialized string in the intent's bundle extra.
 * Utils.getObject turns that string into a News, Glide loads its thumbnail, and the text views get
 * its title, description and date. Any exception in that block is printed, and the views keep
 * their layout content. The share button sends a fixed link through the system share sheet.
 */
package com.obrarel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrarel.R;
import com.obrarel.pojo.News;
import com.obrarel.utils.Utils;

public class NewsActivity extends AppCompatActivity {

    Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        init();
    }

    private void init(){
        mActivity=this;

        ImageView ivNews=(ImageView)findViewById(R.id.iv_news);
        TextView tvTitle=(TextView)findViewById(R.id.tv_title);
        TextView tvDescription=(TextView)findViewById(R.id.tv_description);
        TextView tvDate=(TextView)findViewById(R.id.tv_date);
        Bundle bundle=getIntent().getBundleExtra(getString(R.string.bundle));
        String news=bundle.getString(getString(R.string.news));
        try {
            News newsObj=Utils.getObject(news,News.class);
            // The placeholder image shows until the thumbnail loads, and the loaded image is
            // center-cropped to fill the view.
            Glide.with(mActivity).load(newsObj.getThumb()).apply(new RequestOptions().placeholder(R.drawable.tmp_bg_image).centerCrop()).into(ivNews);
            tvTitle.setText(newsObj.getTitle());
            tvDescription.setText(newsObj.getDescription());
            tvDate.setText(newsObj.getDate());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
    }

    //Closes the current Acticity
    public void back(View view){
        onBackPressed();
    }

    //Shares the link
    public void shareApp(View view){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the share_link resource, not the news item itself; the system picks
        // the receiving app.
        sendIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.share_link));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

}
