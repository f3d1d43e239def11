package com.renvoza.core.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.andraskindler.quickscroll.QuickScroll;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.lifecycle.LifecycleHelper;
import com.renvoza.core.selection.PlayerControls;
import com.renvoza.core.selection.ScrollListener;

/**
 * A {@link AbstractContentFragment} which contains a {@link ListView}. This fragment can notify a
 * {@link ScrollListener} when the list is scrolled.
 */
public class ScrollingFragment extends AbstractContentFragment implements AbsListView.OnScrollListener {

    /**
     * The scroll listener to notify when the list is scrolled.
     */
    protected ScrollListener scrollListener;

    /**
     * The current position of the list.
     */
    protected int position;

    /**
     * The list's view.
     */
    protected ListView listView;

    /**
     * The grid's view.
     */
    protected GridView gridView;

    /**
     * The view used to notify that the list is empty.
     */
    protected View emptyTextView;

    /**
     * The view used to display a loading animation when the list is empty.
     */
    protected View emptyLoadingView;

    /**
     * The reload button when the list is empty.
     */
    protected Button emptyReloadButton;

    /**
     * The fast score layout
     */
    protected View fastScrollLayout;

    /**
     * The quick scroll.
     */
    protected QuickScroll quickScroll;

    /**
     * The footer loading view when the device is at the last row and there is still some more
     * content to load.
     */
    protected View footerLoadingView;

    /**
     * The last visible position on a list.
     */
    protected int lastFirstVisibleItem;

    /**
     * The state of the list's view.
     */
    protected Parcelable pendingListState;

    /**
     * Is the device is a tablet in landscape?
     */
    protected boolean isTabletLandscape;

    /**
     * The left and right padding.
     */
    protected int paddingSide;

    /**
     * The top padding.
     */
    protected int paddingTop;

    /**
     * The {@link LifecycleHelper} to forward its lifecycle events to.
     */
    protected LifecycleHelper lifecycleHelper;

    /**
     * Default constructor.
     */
    public ScrollingFragment() {
        super();
        lastFirstVisibleItem = 0;
        // -1 means no position has been set, which is what getPosition reports.
        position = -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In tablet landscape the scroll listener is never told about list scrolls, so the shared
        // header does not move there.
        isTabletLandscape = getActivity().getResources()
                .getBoolean(AppResourceIds.BoolResources.isTablet) &&
                getResources().getBoolean(AppResourceIds.BoolResources.isLandscape);

        // getArguments() must not be null here; newInstance in subclasses supplies these padding
        // keys, and both default to 0 when a key is absent.
        paddingTop = getArguments().getInt("ScrollingFragment.Args.ARG_PADDING_TOP", 0);
        paddingSide = getArguments().getInt("ScrollingFragment.Args.ARG_PADDING_SIDE", 0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ScrollListener) {
            scrollListener = (ScrollListener) activity;
        }
        // The parent fragment is checked last so it replaces the activity when both implement
        // ScrollListener.
        if (getParentFragment() instanceof ScrollListener) {
            scrollListener = (ScrollListener) getParentFragment();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A pending state is used only once and then cleared; the list is tried before the grid,
        // so when both views exist only the list gets it.
        if (pendingListState != null && listView != null) {
            listView.onRestoreInstanceState(pendingListState);
            pendingListState = null;
        }
        if (pendingListState != null && gridView != null) {
            gridView.onRestoreInstanceState(pendingListState);
            pendingListState = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is dropped on detach so no scroll events reach a host the fragment has
        // left.
        scrollListener = null;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // The first child's top is read only when at least one child exists, since getChildAt(0)
        // would return null otherwise.
        if (scrollListener != null && view.getChildCount() > 0 && !isTabletLandscape) {
            scrollListener.onScrollChanged(view, firstVisibleItem, visibleItemCount, totalItemCount,
                    view.getChildAt(0).getTop(), this);
        }
        if (quickScroll != null) {
            quickScroll.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (getActivity() instanceof PlayerControls) {
            if (lastFirstVisibleItem != firstVisibleItem) {
                // Scrolling back toward the top (a smaller first item) calls play; scrolling
                // further down calls pause; with no change in first item nothing is called.
                if (lastFirstVisibleItem > firstVisibleItem) {
                    ((PlayerControls) getActivity()).play();
                } else if (lastFirstVisibleItem < firstVisibleItem) {
                    ((PlayerControls) getActivity()).pause();
                }
            }
        }
        // This is updated even when the activity is not PlayerControls, so the comparison starts
        // right if that changes.
        lastFirstVisibleItem = firstVisibleItem;

    }

    /**
     * Returns the list's view.
     *
     * @return the list's view.
     */
    public ListView getListView() {
        return listView;
    }

    /**
     * Sets list's state pending to be applied.
     *
     * @param listState the list state to be applied when the fragment is activated.
     */
    public void setPendingListState(Parcelable listState) {
        this.pendingListState = listState;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Returns the current position of the list.
     *
     * @return the current position of the list. -1 if it's not set.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Sets the current position of the list.
     *
     * @param position the current position of the list.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Does nothing by default.
     *
     * @param loadingState the loading event.
     */
    public void onLoadingStateChanged(int loadingState) {

    }

    /**
     * Sets up an {@link View} as an empty view. This method should be called in
     * {@code onCreateView}.
     *
     * @param inflatedView the {@link View} used as an empty view.
     * @param defaultText a string containing the text to display by default in the TextView that is
     *        in the empty view.
     * @see ListView#setEmptyView(View)
     */
    protected void setupEmptyView(View inflatedView, String defaultText) {
        emptyTextView = inflatedView
                .findViewById(AppResourceIds.IdRes.empty_text_view);
        if (emptyTextView != null) {
            ((TextView) emptyTextView).setText(defaultText);
        }
        emptyLoadingView = inflatedView
                .findViewById(AppResourceIds.IdRes.empty_loading_view);
        emptyReloadButton = (Button) inflatedView
                .findViewById(AppResourceIds.IdRes.empty_reload_button);
    }

    /**
     * Update the empty view state for empty view.
     *
     * @param newState the new state.
     */
    protected void updateEmptyState(int newState) {
        if (emptyTextView != null && emptyLoadingView != null) {
            // State 0 is shown like 1 but hides the footer (2), so that updateEmptyState never
            // adds a second footer view.
            if (newState == 1
                    || newState == 0) {
                emptyTextView.setVisibility(View.VISIBLE);
                // emptyReloadButton is used without a null check; only the text view and loading
                // view are checked above.
                emptyReloadButton.setVisibility(View.GONE);
                emptyLoadingView.setVisibility(View.INVISIBLE);
                if (newState == 0) {
                    updateFooter(2);
                } else {
                    updateFooter(newState);
                }
            } else if (newState == 2) {
                Log.d(getClass().getName(), "No more data");
                emptyTextView.setVisibility(View.VISIBLE);
                emptyReloadButton.setVisibility(View.GONE);
                emptyLoadingView.setVisibility(View.GONE);
                updateFooter(newState);
            } else if (newState == 42) {
                Log.d(getClass().getName(), "Random Error");
                emptyTextView.setVisibility(View.GONE);
                emptyReloadButton.setVisibility(View.VISIBLE);
                emptyLoadingView.setVisibility(View.GONE);
                updateFooter(2);
            } else if (newState == 504) {
                Log.d(getClass().getName(), "Time out");
                emptyTextView.setVisibility(View.GONE);
                emptyReloadButton.setVisibility(View.VISIBLE);
                emptyLoadingView.setVisibility(View.GONE);
                updateFooter(2);
            }
        }
    }

    /**
     * Updates the footer's view states: 0 adds the footer to the list, 1 shows the loading view,
     * 2 hides it.
     *
     * @param newState the new state.
     */
    protected void updateFooter(int newState) {
        // State 0 inflates and adds a new footer each time it is called, so it should be called
        // once per list view.
        if (newState == 0) {

            if (listView != null) {
                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                View view = layoutInflater.inflate(AppResourceIds.LayoutRes
                        .library_loading_footer,
                        null, false);
                footerLoadingView = view.findViewById(
                        AppResourceIds.IdRes.footer_loading_view);
                listView.addFooterView(view);
            }

        } else if (newState == 1) {
            if (footerLoadingView != null) {
                footerLoadingView.setVisibility(View.VISIBLE);
            }
        } else if (newState == 2) {
            if (footerLoadingView != null) {
                footerLoadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifecycleHelper != null) {
            lifecycleHelper.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lifecycleHelper != null) {
            lifecycleHelper.onDestroy();
        }
    }

}
