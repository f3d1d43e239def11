/*
 * Saves the list view's state and order type when the activity stops and restores that state on
 * start, doing neither while no list view exists.
 */
package com.renvoza.core.activities.library.utils;

import com.renvoza.core.activities.library.AbstractLibraryActivity;

public abstract class LibListActivity extends AbstractLibraryActivity {

    @Override
    protected void onStop() {
        super.onStop();
        if (listView != null) {
            saveListState(this.listView.onSaveInstanceState());
            saveOrderType();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (listView != null && listState != null) {
            this.listView.onRestoreInstanceState(listState);
        }
    }

}
