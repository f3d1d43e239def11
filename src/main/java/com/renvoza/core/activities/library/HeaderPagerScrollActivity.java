/*
 * Saves the pager position and the current page's list scroll state when the activity stops, and
 * restores them when it starts, using the inherited pager, pagerPosition, listState,
 * savePagerPosition and saveListState.
 */
package com.renvoza.core.activities.library;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.ListView;

import com.renvoza.core.activities.library.soundcloud.HeaderScrollContainer;
import com.renvoza.core.fragments.ScrollingFragment;

public abstract class HeaderPagerScrollActivity extends HeaderScrollContainer {

  @Override
  public void onStart() {
    super.onStart();

    restoreScrollState();
  }

  @Override
  protected void onStop() {
    super.onStop();

    saveScrollState();
  }

  protected ScrollingFragment getCurrentFragment() {
    ScrollingFragment currentFragment = null;
    // A page fragment is only reachable when the adapter is of type FragmentPagerAdapter.
    if (pager != null && pager.getAdapter() instanceof FragmentPagerAdapter) {
      Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pagerPosition);
      if (fragment instanceof ScrollingFragment) {
        currentFragment = (ScrollingFragment) fragment;
      }
    }
    return currentFragment;
  }

  protected void saveScrollState() {
    savePagerPosition(pagerPosition);

    ScrollingFragment page = getCurrentFragment();
    if (page != null) {
      ListView listView = page.getListView();
      if (listView != null) {
        saveListState(listView.onSaveInstanceState());

        // onListStateSaved runs only when the page reports a position other than -1.
        if (page.getPosition() != -1) {
          onListStateSaved();
        }
      }
    }
  }

  protected void restoreScrollState() {
    // pager and its adapter must be set before onStart, as neither is null-checked here. A stale
    // position is clamped, e.g. position 3 with two pages resets to 0.
    if (pagerPosition >= pager.getAdapter().getCount()) {
      pagerPosition = 0;
    }
    pager.setCurrentItem(pagerPosition);

    ScrollingFragment page = getCurrentFragment();
    if (page != null) {
      if (listState != null) {
        // The state is handed to the page as pending rather than applied to a list here.
        page.setPendingListState(listState);
      }
    }
  }
}
