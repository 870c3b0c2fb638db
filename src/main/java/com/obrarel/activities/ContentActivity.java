/*
 * Shows one piece of content whose id comes from the launching intent. init reads the id from a
 * bundle extra. getContent puts the id into the CONTENT endpoint and issues a GET with request
 * code 1, and this activity receives the reply as its own listener. A non-"null" reply is parsed
 * with Gson into a Content object. setupContent then puts its title in a TextView and renders its
 * body as HTML in a WebView.
 */
package com.obrarel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obrarel.R;
import com.obrarel.api.Communicator;
import com.obrarel.api.Constants;
import com.obrarel.api.CustomResponseListener;
import com.obrarel.pojo.Content;
import com.obrarel.utils.Utils;
import com.google.gson.Gson;

public class ContentActivity extends AppCompatActivity implements CustomResponseListener {

    Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        init();
    }

    private void init() {
        mActivity = this;
        Intent in = getIntent();
        // The caller must supply a bundle under the R.string.bundle key with the match_id entry;
        // if the bundle is absent, b is null and the next line throws.
        Bundle b = in.getBundleExtra(getString(R.string.bundle));
        String matchId = b.getString(getString(R.string.match_id));
        getContent(matchId);
    }

    private void getContent(String matchId) {
        // String.format places matchId into the endpoint's format specifier; a null matchId would
        // be formatted as the text "null".
        String url = String.format(Constants.EndPoints.CONTENT, matchId);
        Communicator communicator = new Communicator();
        Utils.showProgressbar(mActivity);
        communicator.get(1, mActivity, url, this);
    }

    /**
     * The literal reply "null" means no content, and the screen stays blank. Parse errors are
     * caught and logged after the progress bar is hidden.
     */
    @Override
    public void onResponse(int requestCode, String response) {
        Log.e("Response", response);
        Utils.hideProgressbar();
        try {
            if (!response.equals("null")) {
                Gson gson = new Gson();
                if (requestCode == 1) {
                    setupContent(gson.fromJson(response, Content.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.hideProgressbar();
        }
    }

    @Override
    public void onError(int requestCode, Throwable e) {
        Log.e("Response", e.toString());
        Utils.hideProgressbar();
    }

    private void setupContent(Content content) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvDescription = (TextView) findViewById(R.id.tv_description);
        tvTitle.setText(content.getTitle());

        WebView webView = (WebView) findViewById(R.id.webView);
        // Loading with a null base URL renders the body as UTF-8 HTML text rather than fetching a
        // page, so relative links in it have no server to resolve against.
        webView.loadDataWithBaseURL(null, content.getContent(), "text/html", "UTF-8", null);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    public void back(View view) {
        onBackPressed();
    }

}
