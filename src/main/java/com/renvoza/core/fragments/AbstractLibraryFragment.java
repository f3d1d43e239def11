/*
 * Base for library screens that own two toolbars: a main toolbar handed to a ToolbarHost activity
 * and a selection toolbar that slides in while tracks are selected. initToolbars must run before
 * any selection callback, because it looks up both toolbars, builds the slide animator and fills
 * the counter text. onTrackSelected slides the selection toolbar in and stores the
 * ViewStateListener; onSelectionCleared slides it out, calls onLoaded on that listener and drops
 * it. Clicks on the selection toolbar's menu are forwarded to the stored listener, and isEnabled
 * clears an active selection.
 */
package com.renvoza.core.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.activities.library.SearchActivity;
import com.renvoza.core.selection.Toggleable;
import com.renvoza.core.selection.ToolbarHost;
import com.renvoza.core.selection.TrackSelectionListener;
import com.renvoza.core.selection.ViewStateListener;

public abstract class AbstractLibraryFragment extends Fragment implements Toolbar.OnMenuItemClickListener,
        Toggleable, TrackSelectionListener {

    protected boolean isTabletLandscape = false;
    protected int selectionCount;
    protected ViewStateListener selectionActions;
    protected Toolbar mainToolbar;
    protected Toolbar selectionToolbar;
    protected TextView selectedCountText;
    private ObjectAnimator translateAnimator;

    @Override
    public void onResume() {
        super.onResume();
        // check if it's tablet in landscape mode
        isTabletLandscape = getResources().getBoolean(AppResourceIds.BoolResources
                .isTablet) && getResources().getBoolean(AppResourceIds.BoolResources.isLandscape);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        int id = item.getItemId();

        if (id == AppResourceIds.IdRes.menu_library_action_search) {
            SearchActivity.start(getActivity());

        } else if (id == android.R.id.home) {
            // The home (up) button closes the hosting activity rather than popping a back stack
            // entry.
            getActivity().finish();

        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    public void initToolbars(View view) {

        mainToolbar = (Toolbar) view.findViewById(AppResourceIds.IdRes.library_toolbar);
        selectionToolbar = (Toolbar) view.findViewById(AppResourceIds.IdRes
                .library_selection_toolbar);

        // The main toolbar is passed on only when the activity implements ToolbarHost; other hosts
        // get no action bar toolbar from here.
        if (getActivity() instanceof ToolbarHost) {
            ((ToolbarHost) getActivity()).setToolbar(mainToolbar);
        }

        selectionToolbar.setNavigationIcon(AppResourceIds.DrawableRes.ic_back);
        selectionToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectionCleared();
            }
        });
        selectionToolbar.inflateMenu(AppResourceIds.MenuRes.menu_selection_toolbar);
        selectionToolbar.setOnMenuItemClickListener(this);

        // The property name "translateToolbar" makes the animator call setTranslateToolbar by
        // reflection, going from 1 (hidden) to 0 (shown) over 300 ms; start() shows the toolbar
        // and reverse() hides it.
        translateAnimator = ObjectAnimator.ofFloat(this, "translateToolbar", 1f, 0f)
                .setDuration(300);
        translateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Before sliding in, a GONE toolbar is made visible at alpha 0 so the first
                // animated frame does not flash it fully opaque.
                if (selectionToolbar.getVisibility() == View.GONE) {
                    selectionToolbar.setAlpha(0f);
                    selectionToolbar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A non-zero translation at the end means the animator ran to coefficient 1
                // (hidden), so the toolbar is removed from layout.
                if (selectionToolbar.getTranslationY() != 0) {
                    selectionToolbar.setVisibility(View.GONE);
                }
            }
        });

        // Fills the counter once at setup so the selection toolbar has text before its first
        // slide-in.
        onTrackRemoved(1);
    }

    @Override
    public void onTrackRemoved(int nbSelectedTracks) {

        // A negative count is rejected before the plural lookup.
        if (nbSelectedTracks < 0) {
            throw new IllegalArgumentException("nbItemsSelected can't be negative");
        }

        // fill the text of selected items

        // look the counter up once in the selection toolbar
        if (selectedCountText == null) {
            // Looked up lazily and cached, so later calls skip findViewById; selectionToolbar must
            // already be set by initToolbars.
            selectedCountText = (TextView) selectionToolbar.findViewById(
                    AppResourceIds.IdRes.selection_toolbar_nb_selected_items);
        }

        // The count is used twice: once to choose the plural form and once as the format argument
        // shown in the text.
        selectedCountText.setText(getResources().getQuantityString(
                AppResourceIds.PluralRes.selected_number_of_tracks, nbSelectedTracks,
                nbSelectedTracks));
    }

    @Override
    public void onTrackSelected(ViewStateListener viewStateListener, int nbSelectedTracks) {
        // The slide-in starts before the listener and count are stored; updating the menu
        // afterwards relies on the new count.
        onLoginFailed();
        selectionActions = viewStateListener;
        selectionCount = nbSelectedTracks;
        onLoggedIn();

    }

    private void onLoggedIn() {
        Menu menu = selectionToolbar.getMenu();
        // Delete is offered only for a single selected track, for example visible at count 1 and
        // hidden at 0 or 2.
        if (selectionCount == 1) {
            menu.findItem(AppResourceIds.IdRes.selection_delete).setVisible(true);
        } else {
            menu.findItem(AppResourceIds.IdRes.selection_delete).setVisible(false);
        }
    }

    @Override
    public void onSelectionCleared() {
        onLoggedOut();
        // The listener is notified and then cleared, so a second clear does nothing but run the
        // reverse animation again.
        if (selectionActions != null) {
            selectionActions.onLoaded();
            selectionActions = null;
        }
    }

    private void onLoginFailed() {
        translateAnimator.start();
    }

    private void onLoggedOut() {
        translateAnimator.reverse();
    }

    public void setTranslateToolbar(float coef) {
        // The coefficient maps linearly to offset and opacity, for example with a measured height
        // of 56 px a coefficient of 0.5 gives translationY -28 and alpha 0.5, while 1 gives -56
        // and alpha 0.
        selectionToolbar.setTranslationY(-(selectionToolbar.getMeasuredHeight() * coef));
        selectionToolbar.setAlpha(1f - coef);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean consumed = true;
        int id = item.getItemId();
        // Each of these actions is forwarded to the listener stored by onTrackSelected.
        if (id == AppResourceIds.IdRes.selection_add_playlist) {
            selectionActions.onShow();

        } else if (id == AppResourceIds.IdRes.selection_add_queue) {
            selectionActions.onHide();

        } else if (id == AppResourceIds.IdRes.selection_delete) {
            selectionActions.onEmpty();

        } else {
            consumed = false;
        }
        return consumed;
    }

    @Override
    public boolean isEnabled() {
        boolean isToggled = false;

        // Returns true only when a selection was active and has just been cleared, false when
        // there was nothing to clear.
        if (selectionActions != null) {
            onSelectionCleared();
            isToggled = true;
        }

        return isToggled;
    }
}
