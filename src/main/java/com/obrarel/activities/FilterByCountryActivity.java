/*
 * Lists the country names held in Constants.countryList in a vertical RecyclerView through
 * FilterCounryAdapter and returns the picked name to the caller. selectCountry, or filterByAll
 * with the literal "all", puts the choice under the series_name extra, sets RESULT_OK and finishes
 * with a slide animation. No network request is made; the list is whatever the shared constant
 * holds when the screen opens.
 */
package com.obrarel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obrarel.R;
import com.obrarel.adapters.FilterCounryAdapter;
import com.obrarel.api.Constants;
import com.obrarel.pojo.Country;

import java.util.ArrayList;
import java.util.List;

public class FilterByCountryActivity extends AppCompatActivity {

    RecyclerView rvScheduledMatches;
    Activity mContext;
    Country[] countries;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_by_country);

        init();
    }

    private void init() {
        mContext = this;

        setupSeriesList();
    }

    private void setupSeriesList() {
        List<String> list = Constants.countryList;
        // A null shared list is replaced by an empty one, so the adapter always gets a list and
        // simply shows no rows.
        if (list == null)
            list = new ArrayList<>();
        rvScheduledMatches = (RecyclerView) findViewById(R.id.rv_series);
        // Disabling nested scrolling stops the list from taking part in a scrolling parent's
        // nested scroll handling.
        rvScheduledMatches.setNestedScrollingEnabled(false);
        rvScheduledMatches.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvScheduledMatches.setAdapter(new FilterCounryAdapter(mContext, list));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Returns the literal string "all" through the same path as a picked country.
     */
    public void filterByAll(View v) {
        selectCountry("all");
    }

    /**
     * Public, so it can be called from outside this class. The result uses the series_name key,
     * the same key FilterBySeriesActivity uses, so a caller reads either screen's choice the same
     * way.
     */
    public void selectCountry(String name) {
        Intent intent = new Intent();
        intent.putExtra(getString(R.string.series_name), name);
        setResult(Activity.RESULT_OK, intent);
        finish();
        // The transition is set after finish so the closing animation replaces the default one.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    public void back(View view) {
        onBackPressed();
    }

    interface Listener {
        void onFinish(Country[] countries);
    }
}
