/*
 * Base screen for the library: it keeps a shared back stack of launch intents, swaps the main
 * toolbar for a selection toolbar while tracks are selected, and shows or hides a queue button as
 * playback and scrolling change. onCreate reads the intent extras, rebuilds or extends the stack,
 * then calls the subclass's setupContent; onDestroy removes the queue listener, may pop the stack,
 * and calls releaseResources. Both subclass calls run only when the sound system flag is on;
 * otherwise the activity closes its task affinity at once. Selection events come in through
 * TrackSelectionListener and go back out through the ViewStateListener stored in
 * selectionListener.
 */
package com.renvoza.core.activities.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvoza.core.AppConfig;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.automix.AutomixManager;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.selection.PlayerControls;
import com.renvoza.core.selection.Selectable;
import com.renvoza.core.selection.TrackSelectionListener;
import com.renvoza.core.selection.ViewStateListener;
import com.renvoza.core.share.NavigationStateHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractLibraryActivity
        extends AppCompatActivity
        implements Toolbar.OnMenuItemClickListener, View.OnClickListener, PlayerControls, TrackSelectionListener {

    /**
     * Animator end points: the toolbar animation runs from IN to OUT, and the FAB pulse starts and
     * ends at OUT.
     */
    private static final int IN = 1;
    private static final int OUT = 0;

    /**
     * Durations are in milliseconds, as ObjectAnimator.setDuration expects.
     */
    private static final long ANIMATION_DURATION = 300;
    private static final long FAB_ADD_ANIMATION_DURATION = 400;

    private ObjectAnimator toolbarAnimator;
    protected ObjectAnimator fabDisplayAnimator;
    protected ObjectAnimator fabAddAnimator;

    // State attributes
    protected ViewPager pager;
    /**
     * Read in onCreate before setupContent, so a subclass must set it in its constructor or field
     * initializer for it to take effect; when true, the stack is neither touched nor passed
     * results.
     */
    protected boolean skipStacking = false;
    protected Toolbar libraryToolbar;
    protected Toolbar selectionToolbar;
    protected TextView selectedCountText;
    protected int pagerPosition = 0;
    protected Parcelable listState = null;
    protected boolean launchedFromList = false;
    protected boolean isTabletLandscape = false;
    protected ListView listView;
    /**
     * -1 means no order type; saveOrderType writes nothing while it holds that value.
     */
    protected int orderType = -1;
    protected FloatingActionButton fab;
    protected QueueManager.QueueViewListener fabCallback;
    protected List<View> sharedElementViews;
    protected boolean soundSystemEnabled;
    /**
     * Last position passed to onListScrolled, used to tell the scroll direction.
     */
    protected int currentPage = 0;
    /**
     * Set by markStackEntryForRemoval; onDestroy then pops the last stack entry.
     */
    protected boolean removeStackEntryOnDestroy = false;
    protected ViewStateListener selectionListener;
    protected int selectedCount;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Selectable selectable = AppConfig.getSoundSystemLoader();
        if (selectable == null) {
            throw new IllegalStateException("Missing sound system loader. You have to use RenvozaLibrary#setSoundSystemLoader before using the library");
        }
        // The flag is the negation of isSelectable, and every branch below depends on it.
        soundSystemEnabled = !selectable.isSelectable();
        if (soundSystemEnabled) {
            isTabletLandscape = getResources().getBoolean(AppResourceIds.BoolResources.isTablet) && getResources().getBoolean(AppResourceIds.BoolResources.isLandscape);

            sharedElementViews = new ArrayList<>();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The callback clears itself after the first transition end, so
                // onSharedElementTransitionEnd runs once, for the enter transition only.
                setEnterSharedElementCallback(new SharedElementCallback() {
                    @Override
                    public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                        super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);

                        onSharedElementTransitionEnd();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            setEnterSharedElementCallback((SharedElementCallback) null);
                        }
                    }
                });
            }

            // Get data from Intent
            Intent currentIntent = getIntent();

            // Get data from the Intent extras
            final Bundle data = currentIntent.getExtras();

            // Restore the saved pager position, otherwise it stays 0
            if (data != null && data.containsKey("AbstractLibraryActivity.Data.DATA_PAGER")) {
                pagerPosition = data.getInt("AbstractLibraryActivity.Data.DATA_PAGER");
            }

            // Restore the saved list state
            if (data != null && data.containsKey("AbstractLibraryActivity.Data.DATA_LIST_STATE")) {
                listState = data.getParcelable("AbstractLibraryActivity.Data.DATA_LIST_STATE");
            }

            if (data != null) {
                // Order type falls back to 2 both when the key is missing and when there are no
                // extras at all.
                orderType = data.getInt("AbstractLibraryActivity.DATA_ORDER_TYPE", 2);
            } else {
                orderType = 2;
            }

            if (!skipStacking) {
                // The index points into the pending list; each activity starts the entry at its
                // index with index + 1 stored in that intent, so the stack rebuilds as a chain.
                // With 3 entries and index 0, entries 0, 1 and 2 start in turn, and the one given
                // index 3 stops, since 3 > 3 is false.
                if (data != null && data.containsKey("AbstractLibraryActivity.Data.DATA_LAUNCH_ACTIVITY_LIST")) {
                    int index = data.getInt("AbstractLibraryActivity.Data.DATA_LAUNCH_ACTIVITY_LIST");
                    List<Intent> backStack = NavigationStateHolder.getInstance().getPendingIntents();
                    if (backStack.size() > index) {
                        Intent intent = backStack.get(index);

                        if (intent != null) {
                            intent.putExtra("AbstractLibraryActivity.Data.DATA_LAUNCH_ACTIVITY_LIST", index + 1);
                            startActivityForResult(intent, 0);
                        }
                    }
                    launchedFromList = true;
                } else if (data == null || !data.containsKey("AbstractLibraryActivity.Data.DATA_NOT_STACKABLE_ACTIVITY") || !data.getBoolean("AbstractLibraryActivity.Data.DATA_NOT_STACKABLE_ACTIVITY")) {
                    // If we are not launched from a stack and it's stackable, stack it!
                    NavigationStateHolder.getInstance().getPendingIntents().add(currentIntent);
                }
            }

            setupContent();
        } else {
            // Closes this activity and those below it in the same task.
            android.support.v4.app.ActivityCompat.finishAffinity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener that setupFab registered, so the queue stops calling into a
        // destroyed activity.
        QueueManager.getInstance().removeViewListener(fabCallback);
        if (removeStackEntryOnDestroy) {
            List<Intent> list = NavigationStateHolder.getInstance().getPendingIntents();
            if (list.size() != 0) {
                // Pops only the last entry, taken to be this activity's because entries are
                // appended on launch; an empty list is left as is.
                list.remove(list.size() - 1);
            }
        }
        if (soundSystemEnabled) {
            // Called only when the flag is on, since setupContent ran only then.
            releaseResources();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout set through here, including setContentBelowToolbar's, gets the queue button
        // wired.
        setupFab();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        int itemId = item.getItemId();
        if (itemId == AppResourceIds.IdRes.menu_library_action_search) {
            // Launch SearchActivity
            SearchActivity.start(this);
        } else if (itemId == android.R.id.home) {
            // Catch this event and manage the ActionBar back button

            // Remove this activity's entry from the stack when it gets destroyed
            markStackEntryForRemoval();
            // Marked first so that onDestroy pops the entry whether or not a transition runs.
            supportFinishAfterTransition();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Called right after the finish is requested, not when the transition completes.
                onBackTransitionEnd();
            }

        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass these result codes on to the previous activity
        if (!skipStacking && (resultCode == -20 || resultCode == -30
                || resultCode == -40 || resultCode == -10)) {
            finishWithResult(resultCode);
        }
    }

    /**
     * Save the pager position of this activity to the matching intent in the stack so that
     * the pager is set to that position when the intent is launched again
     *
     * @param position the current position of the pager
     */
    public void savePagerPosition(int position) {
        Intent current = getIntent();
        for (Intent intent : NavigationStateHolder.getInstance().getPendingIntents()) {
            // filterEquals ignores extras, so every stored intent for the same screen gets the
            // position, including duplicates.
            if (current.filterEquals(intent)) {
                intent.putExtra("AbstractLibraryActivity.Data.DATA_PAGER", position);
            }
        }
    }

    /**
     * Save the list state of this activity to the matching intent in the stack so that
     * the list is restored when the intent is launched again
     *
     * @param listState the Parcelable state of the list
     */
    public void saveListState(Parcelable listState) {
        Intent current = getIntent();
        for (Intent intent : NavigationStateHolder.getInstance().getPendingIntents()) {
            if (current.filterEquals(intent)) {
                // Same matching as savePagerPosition; each match stores the list state under the
                // key onCreate reads back.
                intent.putExtra("AbstractLibraryActivity.Data.DATA_LIST_STATE", listState);
            }
        }
    }

    /**
     * Save the order type of this activity to the matching intent in the stack,
     * if an order type is set
     */
    public void saveOrderType() {
        Intent current = getIntent();
        List<Intent> backStack = NavigationStateHolder.getInstance().getPendingIntents();
        // Nothing is written while no order type is set.
        if (orderType != -1) {
            for (Intent intent : backStack) {
                if (current.filterEquals(intent)) {
                    intent.putExtra("AbstractLibraryActivity.DATA_ORDER_TYPE", orderType);
                }
            }
        }
    }

    /**
     * Empty hooks for subclasses; the base class gives them no behaviour.
     */
    public void onPageSelected(final int position) {

    }

    public void onLibraryReady() {

    }

    public void onSharedElementTransitionEnd() {

    }


    public void onBackTransitionEnd() {

    }

    /**
     * Builds the screen; runs at the end of onCreate, only when the flag is on.
     */
    protected abstract void setupContent();

    protected abstract void releaseResources();

    /**
     * Shows the content, filling the screen below a toolbar that carries the title and the up
     * arrow.
     */
    protected void setContentBelowToolbar(View content, CharSequence title) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the content take all the space the wrap-content toolbar
        // leaves.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // Must follow setContentView so the toolbar is attached; the action bar is then non-null
        // for the two calls below.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    /**
     * Must run after a layout holding these ids is set, and before any selection event, because
     * toolbarAnimator is created only here.
     */
    protected void initToolbars() {
        libraryToolbar = (Toolbar) findViewById(AppResourceIds.IdRes.library_toolbar);
        selectionToolbar = (Toolbar) findViewById(AppResourceIds.IdRes.library_selection_toolbar);
        selectedCountText = (TextView) findViewById(AppResourceIds.IdRes.selection_toolbar_nb_selected_items);

        setSupportActionBar(libraryToolbar);

        selectionToolbar.setNavigationIcon(AppResourceIds.DrawableRes.ic_back);
        selectionToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectionCleared();
            }
        });
        selectionToolbar.inflateMenu(AppResourceIds.MenuRes.menu_selection_toolbar);

        selectionToolbar.setOnMenuItemClickListener(this);

        // The property name maps to setTranslateToolbar; going from 1 to 0 slides the selection
        // toolbar down into view, and reverse slides it back up.
        toolbarAnimator = ObjectAnimator.ofFloat(this, "translateToolbar", IN, OUT)
                .setDuration(ANIMATION_DURATION);

        toolbarAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Fires on start and on reverse; a hidden toolbar is made visible but transparent
                // so the slide can fade it in.
                if (selectionToolbar.getVisibility() == View.GONE) {
                    selectionToolbar.setAlpha(0);
                    selectionToolbar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A non-zero offset means the hide ran, so the toolbar goes GONE; after a show the
                // offset is 0 and it stays visible.
                if (selectionToolbar.getTranslationY() != 0) {
                    selectionToolbar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onTrackSelected(ViewStateListener stateListener, int nbItemsSelected) {
        showSelectionToolbar();
        selectionListener = stateListener;
        selectedCount = nbItemsSelected;

        updateDeleteMenuItem();

        // The count label is set through onTrackRemoved with a count of 1.
        onTrackRemoved(1);
    }

    private void updateDeleteMenuItem() {
        Menu selectionMenu = selectionToolbar.getMenu();
        // The delete action shows only when exactly one track is selected: a count of 1 shows it,
        // 2 hides it.
        if (selectedCount == 1) {
            MenuItem editItem = selectionMenu.findItem(AppResourceIds.IdRes.selection_delete);
            editItem.setVisible(true);
        } else {
            MenuItem editItem = selectionMenu.findItem(AppResourceIds.IdRes.selection_delete);
            editItem.setVisible(false);
        }
    }

    @Override
    public void onSelectionCleared() {
        hideSelectionToolbar();
        if (selectionListener != null) {
            // The listener is told, then dropped, so later back presses leave the screen again.
            selectionListener.onLoaded();
            selectionListener = null;
        }
    }

    private void showSelectionToolbar() {
        toolbarAnimator.start();
    }

    private void hideSelectionToolbar() {
        toolbarAnimator.reverse();
    }

    public void setTranslateToolbar(float fraction) {
        // Fraction 1 moves the toolbar up by its full measured height with alpha 0; fraction 0
        // leaves it in place and opaque. At 0.5 with a 56 px height it sits 28 px up at half
        // alpha.
        selectionToolbar.setTranslationY(-(selectionToolbar.getMeasuredHeight() * fraction));
        selectionToolbar.setAlpha(1 - fraction);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = true;

        int itemId = item.getItemId();
        // Each action goes to selectionListener, which onTrackSelected must have set; unknown
        // items return false so other handlers can take them.
        if (itemId == AppResourceIds.IdRes.selection_add_playlist) {
            selectionListener.onShow();
        } else if (itemId == AppResourceIds.IdRes.selection_add_queue) {
            selectionListener.onHide();
        } else if (itemId == AppResourceIds.IdRes.selection_delete) {
            selectionListener.onEmpty();
        } else {
            result = false;
        }

        return result;
    }
    @Override
    public void onTrackRemoved(int nbItemsSelected) {
        if (nbItemsSelected < 0) {
            throw new IllegalArgumentException("nbItemsSelected can't be negative");
        }

        if (selectedCountText == null) {
            // Looked up in the selection toolbar if initToolbars did not find it.
            selectedCountText = (TextView) selectionToolbar.findViewById(AppResourceIds.IdRes.selection_toolbar_nb_selected_items);
        }
        // The count is both the plural quantity and the format argument, so 3 picks the plural
        // form and shows 3.
        selectedCountText.setText(getResources().getQuantityString(AppResourceIds.PluralsRes.selected_number_of_tracks, nbItemsSelected, nbItemsSelected));
    }

    @Override
    public void onBackPressed() {
        // While a selection is active, back only clears it and the activity stays.
        if (selectionListener != null) {
            onSelectionCleared();
        } else {
            // Remove this activity's entry from the stack when it gets destroyed
            markStackEntryForRemoval();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResourceIds.IdRes.queue_fab) {
            QueueActivity.start(this);
        }
    }

    /**
     * PlayerControls
     **/

    @Override
    public void play() {
        // Shows the FAB only when automix is off, the FAB exists and is hidden, no display
        // animation is running, and the screen is not a landscape tablet.
        if (!AutomixManager.getInstance(this).isRunning() && fab != null && fab.getVisibility() == View.GONE && !fabDisplayAnimator.isRunning() && !isTabletLandscape) {
            fabDisplayAnimator.setFloatValues(0, 1);
            fabDisplayAnimator.start();
        }
    }

    @Override
    public void pause() {
        if (soundSystemEnabled) {
            // Mirror of play: fades the hidden-state FAB out under the same conditions, and only
            // when the flag is on.
            if (!AutomixManager.getInstance(this).isRunning() && fab != null && fab.getVisibility() == View.VISIBLE && !fabDisplayAnimator.isRunning() && !isTabletLandscape) {
                fabDisplayAnimator.setFloatValues(1, 0);
                fabDisplayAnimator.start();
            }
        }
    }

    @Override
    public void next() {
        if (fab != null) {
            // Hides at once, with no animation.
            fab.setVisibility(View.GONE);
        }
    }

    @Override
    public void previous() {
        // Shows at once, with no animation, unless automix is running.
        if (soundSystemEnabled && !AutomixManager.getInstance(this).isRunning()) {
            if (fab != null) {
                fab.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setupFab() {
        fab = (FloatingActionButton) findViewById(AppResourceIds.IdRes.queue_fab);
        if (fab != null && soundSystemEnabled) {
            fab.setOnClickListener(this);

            // The property name maps to setFabDisplayAnimation; play and pause set the start and
            // end values before each start.
            fabDisplayAnimator = ObjectAnimator.ofFloat(this, "FabDisplayAnimation", IN)
                    .setDuration(ANIMATION_DURATION);
            fabDisplayAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    fab.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Alpha 0 at the end means the hide ran, so the FAB leaves layout; any other
                    // alpha keeps it visible.
                    if (fab.getAlpha() == 0) {
                        fab.setVisibility(View.GONE);
                    } else {
                        fab.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Goes 0, 0.25, 0, so the scale pulses from 1 to 1.25 and back; the interpolator makes
            // it dip before and overshoot past the peak.
            fabAddAnimator = ObjectAnimator.ofFloat(this, "FabAddAnimation", OUT, OUT + 0.25f, OUT)
                    .setDuration(FAB_ADD_ANIMATION_DURATION);
            fabAddAnimator.setInterpolator(new AnticipateOvershootInterpolator());

            fabCallback = new QueueManager.QueueViewListener() {
                @Override
                public boolean onQueueTrackInserted() {
                    // Only insertions pulse the FAB; every callback returns false.
                    startFabAddAnimation();

                    return false;
                }

                @Override
                public boolean onQueueTrackRemoved() {
                    return false;
                }

                @Override
                public boolean onQueueTrackMoved() {
                    return false;
                }

                @Override
                public boolean onQueueEmptied() {
                    return false;
                }
            };
            QueueManager.getInstance().addViewListener(fabCallback);


            if (AutomixManager.getInstance(this).isRunning()) {
                // While automix runs the FAB starts hidden.
                next();
            }
        }
    }

    public void startFabAddAnimation() {
        fabAddAnimator.start();
    }

    /**
     * Set by fabDisplayAnimator: 0 hides the FAB (transparent, shrunk), 1 shows it.
     */
    public void setFabDisplayAnimation(float fraction) {
        // Alpha and both scales follow the fraction: 0.5 gives half opacity and half size.
        fab.setAlpha(fraction);
        fab.setScaleX(fraction);
        fab.setScaleY(fraction);
    }

    /**
     * Set by fabAddAnimator: the FAB grows by the fraction, a pulse when a track is queued.
     */
    public void setFabAddAnimation(float fraction) {
        // Adds the fraction to a base scale of 1, so 0.25 gives 1.25 and the end value 0 restores
        // the normal size.
        fab.setScaleX(1 + fraction);
        fab.setScaleY(1 + fraction);
    }

    public void onListScrolled(int position) {
        if (fab != null) {
            if (currentPage != position) {
                // Moving to a lower position shows the FAB and moving to a higher one hides it:
                // from 3 to 5 it hides, then from 5 to 4 it shows; an unchanged position only
                // updates currentPage.
                if (currentPage > position) {
                    play();
                } else if (currentPage < position) {
                    pause();
                }
            }
            currentPage = position;
        }
    }

    /**
     * Mark to remove the last entry on backstack when the activity get destroyed
     */
    private void markStackEntryForRemoval() {
        removeStackEntryOnDestroy = true;
    }

    public void finishWithResult(int result) {
        // The result reaches the activity that started this one through its onActivityResult.
        setResult(result);
        finish();
    }
}
