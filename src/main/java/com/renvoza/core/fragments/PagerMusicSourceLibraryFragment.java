package com.renvoza.core.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.astuetz.PagerSlidingTabStrip;
import com.renvoza.core.selection.PlayerControls;
import com.renvoza.core.selection.ScrollListener;
import com.renvoza.core.share.NavigationStateHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link MusicSourceLibraryFragment} with a {@link ViewPager}
 */
public abstract class PagerMusicSourceLibraryFragment extends MusicSourceLibraryFragment
        implements ViewPager.OnPageChangeListener, ScrollListener {

    /**
     * Fields are protected so subclasses can fill them in setupFragment; onLoggedOut and
     * setupViewPager dereference pagerAdapter, viewPager and tabStrip without null checks, so they
     * must be set before onResume.
     */
    protected PagerAdapter pagerAdapter;
    protected PagerSlidingTabStrip tabStrip;
    protected ViewPager viewPager;
    protected float pageOffset;
    protected int currentPage = 0;
    protected ClippingHeader clippingHeader;
    /**
     * Popup a page may open over the pager, closed when the user swipes to another page.
     */
    protected PopupWindow popup;

    @Override
    public void onResume() {
        super.onResume();
        // Despite its name, this restores the saved page and list state on every resume, so the
        // pager reopens where the user left it.
        onLoggedOut();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Despite its name, this saves the current page and list state on every pause, pairing
        // with the restore done in onResume.
        onLoginFailed();
    }

    /**
     * Returns the fragment of the current page when it is a {@link ScrollingFragment}.
     *
     * @return the current {@link ScrollingFragment}, or null.
     */
    protected ScrollingFragment onLoggedIn() {
        // Only a pager adapter of this type can hand back the fragment at a given index; any other
        // adapter makes this return null.
        if (viewPager != null && viewPager.getAdapter() instanceof android.support.v4.app.FragmentPagerAdapter) {
            Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) viewPager.getAdapter()).getItem(currentPage);
            if (fragment instanceof ScrollingFragment) {
                return (ScrollingFragment) fragment;
            }
        }
        return null;
    }

    protected abstract void setupFragment();

    protected void dismissPopup() {
        popup.dismiss();
        popup = null;
    }

    /**
     * Saves the current page and the list state of the current page.
     */
    protected void onLoginFailed() {

        // The page index is saved even when the current page holds no ScrollingFragment, so the
        // page survives without a list state.
        NavigationStateHolder.getInstance().setState(currentPage);
        ScrollingFragment scrollingFragment = onLoggedIn();
        if (scrollingFragment != null) {

            ListView listView = scrollingFragment.getListView();
            if (listView != null) {
                NavigationStateHolder.getInstance()
                        .setSavedState(listView.onSaveInstanceState());
            }
            // The pending index is saved whether or not the list view exists yet.
            NavigationStateHolder.getInstance().setPendingIndex(scrollingFragment.getPosition());

        }

    }

    /**
     * Restores the saved page and the list state of that page.
     */
    protected void onLoggedOut() {
        currentPage = NavigationStateHolder.getInstance().getState();
        // The saved page can point past the adapter's pages if the page count shrank; 0 is used
        // then, e.g. a saved page 3 with 2 pages falls back to page 0.
        if (currentPage >= pagerAdapter.getCount()) {
            currentPage = 0;
        }
        // The fragment lookup below uses currentPage, so the pager must be moved to the restored
        // page first.
        viewPager.setCurrentItem(currentPage);
        ScrollingFragment scrollingFragment = onLoggedIn();
        if (scrollingFragment != null) {
            // The list state is held as pending because the list view may not exist yet;
            // ScrollingFragment applies it in onActivityCreated.
            scrollingFragment
                    .setPendingListState(NavigationStateHolder.getInstance().getSavedState());
            scrollingFragment.setPosition(NavigationStateHolder.getInstance().getPendingIndex());
        }

    }

    /**
     * Setups the view pager with the pager adapter and registers to it.
     */
    protected void setupViewPager() {
        // The tab strip reads the pager's adapter, so the adapter must be set before the strip is
        // bound to the pager.
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(currentPage);
        // The listener goes on the tab strip rather than the pager because the strip is bound to
        // the pager and forwards its page events.
        tabStrip.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (clippingHeader != null) {
            clippingHeader.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        // Any open popup is closed as soon as the user swipes between pages.
        if (popup != null) {
            dismissPopup();
        }

        if (getActivity() instanceof PlayerControls) {
            ((PlayerControls) getActivity()).play();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // currentPage is what onLoginFailed saves and what onLoggedIn uses to find the visible
        // fragment, so it has to follow every selection.
        currentPage = position;
        if (clippingHeader != null) {
            clippingHeader.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (clippingHeader != null) {
            clippingHeader.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onScrollStateChanged2(AbsListView absListView, int scrollState) {
        if (clippingHeader != null) {
            clippingHeader.onScrollStateChanged(absListView, scrollState);
        }
    }

    @Override
    public void onScrollChanged(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount, int firstVisibleListItemTop, Object caller) {
        if (clippingHeader != null) {
            // The top offset and caller arguments are dropped; the header works out its own offset
            // from the list's first child.
            clippingHeader.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * ClippingHeader is used to create a scrolling effect where an header scroll in and out of the screen as if it was
     * glued to the listview.
     */
    public static class ClippingHeader implements AbsListView.OnScrollListener, ViewPager.OnPageChangeListener {

        /**
         * The animator to get interpolated smoothly between positions.
         */
        private final com.nineoldandroids.animation.ObjectAnimator scrollAnimator;

        /**
         * The header's height.
         */
        private final int headerHeight;

        /**
         * The list if clipped views.
         */
        private final List<View> clippedViews;

        /**
         * The scroll state.
         */
        private int scrollState;

        /**
         * The header offset which change when scrolling.
         */
        private int headerOffset;

        /**
         * The last top position.
         */
        private int lastScrollTop;

        /**
         * The last visible item. Use to determine the clipper.
         */
        private int lastFirstVisible;

        /**
         * The header's last scroll.
         */
        private int scrollDelta;

        /**
         * Builds a {@link ClippingHeader}.
         *
         * @param headerHeight the header height in pixels.
         */
        public ClippingHeader(int headerHeight) {
            this.headerHeight = headerHeight;
            clippedViews = new ArrayList<View>();
            // The header starts fully shown (CLIP) with no offset and no first item seen yet, so
            // the first onScroll only records a baseline.
            scrollState = ScrollState.CLIP;
            headerOffset = 0;

            lastScrollTop = 0;
            lastFirstVisible = -1;

            // The animator calls setCurrentScroll by reflection through the "currentScroll"
            // property name, so renaming that setter stops the animation.
            scrollAnimator = com.nineoldandroids.animation.ObjectAnimator.ofInt(this, "currentScroll", new int[]{0});
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                switchListViewState();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // An empty list has no child to measure, so the header is left where it is.
            if (view.getChildAt(0) != null) {
                updateHeaderPosition(view, firstVisibleItem);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Swiping pages while the header is hidden (STOP) animates it back, so the next page
            // does not open with its header off screen.
            if (scrollState == ScrollState.STOP) {
                resetHeader();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selecting a page settles a half-shown header, the same way the list does when it
            // goes idle.
            switchListViewState();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * Adds a view to be clipped when scrolling.
         *
         * @param view the view to be clipped.
         */
        public void addClippedView(View view) {
            // Duplicates are ignored so no view gets the offset applied twice per update.
            if (!clippedViews.contains(view)) {
                clippedViews.add(view);
            }
        }

        /**
         * Updates the header's position based on the list's scroll.
         *
         * @param listView the list used to get the scroll values.
         * @param firstVisibleItem the first visible item.
         */
        private void updateHeaderPosition(AbsListView listView, int firstVisibleItem) {
            // Top is measured relative to the list's padding, so with a top padding of 100 and a
            // first child at 100 the top is 0.
            int top = listView.getChildAt(0).getTop() - listView.getPaddingTop();
            int listViewScrollDelta = 0;
            // When the first visible item changes, a top from a different row cannot be compared,
            // so only a new baseline is recorded and the state is left alone.
            if (lastFirstVisible != firstVisibleItem) {
                lastFirstVisible = firstVisibleItem;

                lastScrollTop = top;
            } else {
                listViewScrollDelta = top - lastScrollTop;
                // Moves of 1 pixel or less do not change the direction remembered for settling,
                // which keeps jitter from flipping it.
                if (Math.abs(listViewScrollDelta) > 1) {
                    scrollDelta = listViewScrollDelta;
                }
                lastScrollTop = top;

                switch (scrollState) {
                    case ScrollState.CLIP:
                        if (listViewScrollDelta < 0) {
                            scrollState = ScrollState.FLOAT;
                            headerOffset = 0;
                        }
                        break;
                    case ScrollState.FLOAT:
                        // While floating, the offset follows the list's movement; from 0 going
                        // downward it is kept within the range from headerHeight to 0.
                        headerOffset += listViewScrollDelta;
                        if (headerOffset > 0) {
                            headerOffset = 0;
                            scrollState = ScrollState.CLIP;
                        } else {
                            // This clamp assumes headerHeight is passed as a negative value, since
                            // offsets only fall below 0 while floating; with a positive height the
                            // header would jump straight to STOP.
                            if (headerOffset < headerHeight) {
                                headerOffset = headerHeight;
                                scrollState = ScrollState.STOP;
                            }
                        }
                        break;
                    case ScrollState.STOP:
                        if (listViewScrollDelta > 0) {
                            scrollState = ScrollState.FLOAT;
                            headerOffset = headerHeight;
                        }
                        break;
                    default:
                        throw new IllegalArgumentException(
                                "Not supported state. Found: " + scrollState);

                }
            }

            // The offset is applied on every scroll, including baseline-only calls, so the views
            // always match headerOffset.
            applyScrollToViews();
        }

        /**
         * Animates the header to settle it at it correct position.
         */
        private void switchListViewState() {
            // Only a half-shown (FLOAT) header needs settling; CLIP and STOP already sit at an end
            // position.
            if (scrollState != ScrollState.FLOAT) {
                return;
            }

            int endOffset = 0;
            // The last real scroll direction decides the end: a downward move (positive) shows the
            // header again at 0 (CLIP), otherwise it hides at headerHeight (STOP).
            if (scrollDelta > 0) {
                scrollState = ScrollState.CLIP;
            } else {
                endOffset = headerHeight;
                scrollState = ScrollState.STOP;
            }

            // Any running animation is cancelled first so two animations never fight over
            // headerOffset.
            scrollAnimator.cancel();
            scrollAnimator.setIntValues(new int[]{headerOffset, endOffset});
            scrollAnimator.start();
        }

        /**
         * Resets the header position to it default position.
         */
        private void resetHeader() {
            int endOffset = 0;
            scrollState = ScrollState.CLIP;
            lastScrollTop = 0;
            // Setting -1 forces the next onScroll to take a fresh baseline instead of measuring a
            // delta against the old page's list.
            lastFirstVisible = -1;

            scrollAnimator.cancel();
            scrollAnimator.setIntValues(new int[]{headerOffset, endOffset});
            scrollAnimator.start();
        }

        /**
         * Used by the scroll animator to change the header scroll.
         *
         * @param headerOffset the current offset.
         */
        private void setCurrentScroll(int headerOffset) {
            this.headerOffset = headerOffset;
            applyScrollToViews();
        }

        /**
         * Applies the header scroll to the clipped views.
         */
        private void applyScrollToViews() {
            for (View v : clippedViews) {
                // Every clipped view gets the same offset, so they move together as one header.
                com.nineoldandroids.view.ViewHelper.setTranslationY(v, headerOffset);
            }
        }

        /**
         * The header's scrolling state.
         */
        private static class ScrollState {
            /**
             * Only these three values are handled; any other state makes updateHeaderPosition
             * throw.
             */
            public static final int CLIP = 1;

            public static final int FLOAT = 2;

            public static final int STOP = 3;
        }
    }
}
