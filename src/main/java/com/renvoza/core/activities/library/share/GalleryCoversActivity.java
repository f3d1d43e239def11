package com.renvoza.core.activities.library.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renvoza.core.adapters.misc.GalleryCoversAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of covers to pick from; the chosen cover is returned as the result data.
 */
public class GalleryCoversActivity extends Activity {

    private static final String EXTRA_COVERS = "GalleryCoversActivity.Extra.EXTRA_COVERS";

    public static Intent newIntent(Context context, List<String> covers) {
        Intent intent = new Intent(context, GalleryCoversActivity.class);
        intent.putStringArrayListExtra(EXTRA_COVERS, new ArrayList<>(covers));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> covers = getIntent().getStringArrayListExtra(EXTRA_COVERS);

        GridView gridView = new GridView(this);
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setColumnWidth(Math.round(120 * getResources().getDisplayMetrics().density));
        gridView.setAdapter(new GalleryCoversAdapter(this, covers.toArray(new String[covers.size()])));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().setData(Uri.parse(covers.get(position))));
                finish();
            }
        });
        setContentView(gridView);
    }
}
