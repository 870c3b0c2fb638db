/*
 * Fetches the series list from the SERIES endpoint with request code 1 and shows it in a vertical
 * RecyclerView through FilterSeriesAdapter. The chosen series name, or "all" from the tv_all view
 * or filterByAll, is returned to the caller under the series_name extra with RESULT_OK, and the
 * activity finishes. The progress bar shown in getSeries stays up until setupSeriesList has set
 * the adapter, or until a "null" reply, a parse error or a network error.
 */
package com.obrarel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obrarel.R;
import com.obrarel.adapters.FilterSeriesAdapter;
import com.obrarel.api.Communicator;
import com.obrarel.api.Constants;
import com.obrarel.api.CustomResponseListener;
import com.obrarel.pojo.Series;
import com.obrarel.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FilterBySeriesActivity extends AppCompatActivity implements CustomResponseListener {

    Activity mContext;
    /**
     * Holds the most recently parsed list, which is also the list given to the adapter.
     */
    List<Series> seriesList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_by_series);

        init();
    }

    private void init() {
        mContext = this;
        TextView tvAll = (TextView) findViewById(R.id.tv_all);

        // Wired in code here; filterByAll does the same thing when bound from a layout click
        // attribute.
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSeries("all");
            }
        });

        getSeries();
    }

    private void getSeries() {
        Utils.showProgressbar(mContext);
        Communicator communicator = new Communicator();
        communicator.get(1, mContext, Constants.EndPoints.SERIES, this);
    }

    /**
     * Unlike the other screens, the progress bar is not hidden on entry; success leaves it for
     * setupSeriesList to hide. On a parse error, the exception message is shown in a short toast
     * as well as hidden.
     */
    @Override
    public void onResponse(int requestCode, String response) {
        Log.e("Response", response);
        try {
            if (!response.equals("null")) {
                Gson gson = new Gson();
                if (requestCode == 1) {
                    // The anonymous TypeToken keeps the generic List<Series> type so Gson builds
                    // Series elements.
                    seriesList = gson.fromJson(response, new TypeToken<List<Series>>() {
                    }.getType());
                    setupSeriesList(seriesList);
                }
            } else {
                Utils.hideProgressbar();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.hideProgressbar();
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(int requestCode, Throwable e) {
        Log.e("Response", e.toString());
        Utils.hideProgressbar();
    }

    private void setupSeriesList(List<Series> results) {
        RecyclerView rvSeries = (RecyclerView) findViewById(R.id.rv_series);
        rvSeries.setNestedScrollingEnabled(false);
        rvSeries.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvSeries.setAdapter(new FilterSeriesAdapter(mContext, results));
        // Hidden only after the adapter is attached, so the indicator covers the screen until the
        // list is in place.
        Utils.hideProgressbar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    public void back(View view) {
        onBackPressed();
    }

    public void filterByAll(View v) {
        selectSeries("all");
    }

    /**
     * The name goes under the series_name key with RESULT_OK, and finish returns it to whichever
     * activity started this one for a result.
     */
    public void selectSeries(String seriesName) {
        Intent intent = new Intent();
        intent.putExtra(getString(R.string.series_name), seriesName);
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
