package com.renvoza.core.activities.library.soundcloud;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;

import com.renvoza.core.activities.library.AbstractLibraryActivity;
import com.renvoza.core.selection.ScrollListener;

/**
 * Library screen with a large header above paged lists: the header scrolls away with the list of
 * the current page until only its clipping part (the toolbar) is left, which then turns to a solid
 * colour.
 */
public abstract class HeaderScrollContainer extends AbstractLibraryActivity
        implements ScrollListener, ViewPager.OnPageChangeListener {

    /** Height of the whole header, as a negative offset in pixels. */
    protected float headerHeight;

    /** Height of the part of the header that stays, as a negative offset in pixels. */
    protected float clippingHeaderHeight;

    protected ClippingHeader clippingHeader;

    /** View behind the toolbar that takes the solid colour once the header is scrolled away. */
    protected View solidColorView;

    /**
     * Builds the screen: layout, extras, views, then header; subclasses call it first.
     */
    @Override
    protected void setupContent() {
        inflateLayout();
        Intent intent = getIntent();
        checkExtras(intent);
        readExtras(intent);
        findViews();
        setupHeader();
    }

    @Override
    protected void releaseResources() {
    }

    protected abstract void inflateLayout();

    /**
     * Throws when an extra the screen needs is missing.
     */
    protected abstract void checkExtras(Intent intent);

    protected void readExtras(Intent intent) {
    }

    protected abstract void findViews();

    /**
     * Sets headerHeight, clippingHeaderHeight and builds the clippingHeader.
     */
    protected abstract void setupHeader();

    protected abstract void setupToolbar();

    /**
     * Called once the list state of the current page has been saved.
     */
    protected void onListStateSaved() {
    }

    /**
     * A list of a page scrolled: the header follows it.
     *
     * @param firstVisibleListItemTop top of the first visible row of the list.
     * @param caller                  the page fragment whose list scrolled.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount, int firstVisibleListItemTop, Object caller) {
        if (clippingHeader != null) {
            clippingHeader.onScroll(view, firstVisibleItem, firstVisibleListItemTop);
        }
    }

    @Override
    public void onScrollChanged(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                int totalItemCount, int firstVisibleListItemTop, Object caller) {
        onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, firstVisibleListItemTop, caller);
    }

    @Override
    public void onScrollStateChanged2(AbsListView view, int scrollState) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        pagerPosition = position;
        super.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Moves a header up as a list scrolls, keeping its clipping part (and the toolbar) in place.
     */
    public static class ClippingHeader {

        /** Scroll, in pixels, after which only the clipping part of the header is left. */
        private final int maxScroll;
        private View clippedView;
        private Toolbar toolbar;
        private View solidColorView;

        /**
         * @param headerHeight   height of the header, negative.
         * @param clippingHeight height of the part that stays, negative.
         */
        public ClippingHeader(int headerHeight, int clippingHeight) {
            this.maxScroll = Math.max(0, clippingHeight - headerHeight);
        }

        public void setClippedView(View clippedView) {
            this.clippedView = clippedView;
        }

        public void setToolbar(Toolbar toolbar) {
            this.toolbar = toolbar;
        }

        /**
         * The view is given the colour and shows it as the header goes away.
         */
        public void setSolidColorView(View solidColorView, int color) {
            this.solidColorView = solidColorView;
            solidColorView.setBackgroundColor(color);
            solidColorView.setAlpha(0f);
        }

        void onScroll(AbsListView list, int firstVisibleItem, int firstVisibleListItemTop) {
            // Rows start below the list padding, which is as high as the header.
            int scrolled = firstVisibleItem == 0 ? list.getPaddingTop() - firstVisibleListItemTop : maxScroll;
            scrolled = Math.max(0, Math.min(scrolled, maxScroll));
            if (clippedView != null) {
                clippedView.setTranslationY(-scrolled);
            }
            if (toolbar != null && isInside(toolbar, clippedView)) {
                toolbar.setTranslationY(scrolled);
            }
            if (solidColorView != null && maxScroll > 0) {
                solidColorView.setAlpha((float) scrolled / maxScroll);
            }
        }

        private static boolean isInside(View view, View ancestor) {
            ViewParent parent = view.getParent();
            while (parent != null) {
                if (parent == ancestor) {
                    return true;
                }
                parent = parent.getParent();
            }
            return false;
        }
    }
}
