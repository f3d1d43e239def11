/*
 * Screen that shows the results of a device benchmark. It sets up a toolbar whose navigation
 * button closes the screen, builds a BenchmarkResults from this activity, and hands it to a
 * BenchmarkAdapter that fills a vertical RecyclerView. It extends AppCompatActivity directly, so
 * it gets neither config injection nor the SDK lifecycle calls of the base activities.
 */
package com.fensalia.miix.ahangmp3.activities.benchmark;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.belberio.android.sdk.end.b.a.BenchmarkResults;
import com.fensalia.miix.ahangmp3.R;

public class BenchmarkActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_benchmark);

        setupToolbar();

        // A new results object is built on each onCreate, including after a configuration change,
        // and nothing is kept in savedInstanceState.
        BenchmarkResults benchmarkResults = new BenchmarkResults(this);
        setupList(benchmarkResults);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is set after setSupportActionBar, so whatever the action bar setup shows is
        // replaced by this string.
        toolbar.setTitle(getResources().getString(R.string.settings_benchmark_device));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon finishes the activity instead of navigating up, so it
                // behaves like back.
                finish();
            }
        });
    }

    private void setupList(BenchmarkResults benchmarkResults) {
        RecyclerView mMainListView = (RecyclerView) findViewById(R.id.list_benchmark);
        mMainListView.setLayoutManager(new LinearLayoutManager(this));

        BenchmarkAdapter benchmarkAdapter = new BenchmarkAdapter(this, benchmarkResults);
        mMainListView.setAdapter(benchmarkAdapter);
    }
}
