package com.renvoza.core.lifecycle;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Binds an adapter to the list of a library screen and gives the helper that follows the screen's
 * lifecycle: the rows are redrawn when the screen comes back (their queue marks may have changed
 * meanwhile) and the adapter is unbound when it is destroyed.
 */
public class ListHelperFactory {

    public LifecycleHelper create(Activity activity, final ListView listView, final ListAdapter adapter) {
        listView.setAdapter(adapter);
        return new LifecycleHelper() {
            @Override
            public void onResume() {
                if (adapter instanceof BaseAdapter) {
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }
            }

            @Override
            public void onDestroy() {
                listView.setAdapter(null);
            }
        };
    }
}
