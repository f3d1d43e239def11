/*
 * Animates item changes in a RecyclerView of track rows: added rows drop in from above the list,
 * removed rows shrink and fade, moved rows slide from their old place, and change animations are
 * finished at once. RecyclerView first calls animateAdd, animateRemove and animateMove, which only
 * prepare views and queue holders. runPendingAnimations then starts removals at once, moves after
 * one remove duration when removals exist, and adds after the remove and move durations. Each
 * holder passes from a pending list to a waiting or running list, and endAnimation, endAnimations
 * and isRunning read these same lists. Rows near the end also get their cover text shifted through
 * the CoverController.
 */
package com.renvoza.core.ui.automix;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.renvoza.core.ui.automix.covers.CoverController;
import com.renvoza.core.ui.automix.covers.TrackRowViewHolder;

import java.util.ArrayList;

public class AutomixItemAnimator extends SimpleItemAnimator{

    /**
     * Holders whose animation has started and not yet ended; isRunning() reports the animator as running
     * while any of these is non-empty.
     */
    protected ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList<RecyclerView.ViewHolder>();
    /**
     * Holds holders whose move animation is running: animateMoveImpl adds each one and its end
     * listener removes it, so endAnimation finishes these as moves.
     */
    protected ArrayList<RecyclerView.ViewHolder> changeAnimations = new ArrayList<RecyclerView.ViewHolder>();
    /**
     * Holders whose fade-and-shrink removal is running; only filled when animateAdds is false.
     */
    protected ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<RecyclerView.ViewHolder>();

    /**
     * Holders queued by the animateAdd, animateRemove and animateMove callbacks and started only in
     * runPendingAnimations().
     */
    private ArrayList<RecyclerView.ViewHolder> pendingRemoves = new ArrayList<RecyclerView.ViewHolder>();
    private ArrayList<RecyclerView.ViewHolder> pendingAdds = new ArrayList<RecyclerView.ViewHolder>();
    /**
     * Each MoveInfo keeps the start and end coordinates, so the slide can be rebuilt when the
     * batch starts.
     */
    private ArrayList<MoveInfo> pendingMoves = new ArrayList<MoveInfo>();

    /**
     * Adds taken from pendingAdds and waiting for their delayed runnable; isRunning counts them,
     * so the delay is not reported as idle.
     */
    private ArrayList<RecyclerView.ViewHolder> runningAdds = new ArrayList<RecyclerView.ViewHolder>();
    /**
     * Moves waiting for their delayed runnable, counted by isRunning like runningAdds.
     */
    private ArrayList<MoveInfo> runningMoves = new ArrayList<MoveInfo>();

    protected CoverController coverController;
    protected SnappyRecyclerView recyclerView;
    /**
     * When true, the next removal skips its animation: animateRemove ends the holder's other
     * animations and animateRemoveImpl finishes it at once, then clears the flag.
     */
    private boolean animateAdds;

    public AutomixItemAnimator(SnappyRecyclerView recyclerView, CoverController coverController) {
        this.recyclerView = recyclerView;
        this.coverController = coverController;
        // Lets RecyclerView send item changes to animateChange, which finishes them without
        // animating.
        setSupportsChangeAnimations(true);
    }

    /**
     * Starts the pending removals, then the moves, then the additions
     */
    @Override
    public void runPendingAnimations() {
        // Emptiness is captured before any list is cleared, because the delays chosen below depend
        // on what was pending on entry.
        boolean removalsPending = !pendingRemoves.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        boolean addAnPending = !pendingAdds.isEmpty();

        if(removalsPending || movesPending || addAnPending){
            // First, remove stuff
            for (RecyclerView.ViewHolder holder : pendingRemoves) {
                animateRemoveImpl(holder);
            }
            // animateRemoveImpl does not touch pendingRemoves, so the list is cleared only after
            // the whole loop.
            pendingRemoves.clear();

            if(movesPending) {
                // Moves are copied into runningMoves before the runnable is posted, so isRunning()
                // stays true during the delay.
                runningMoves.addAll(this.pendingMoves);
                this.pendingMoves.clear();

                Runnable mover = new Runnable() {
                    @Override
                    public void run() {
                        // The runnable reads runningMoves when it fires, so a holder that
                        // endAnimation took out during the delay is not animated.
                        for (MoveInfo moveInfo : runningMoves) {
                            animateMoveImpl(moveInfo.holder, moveInfo.fromX, moveInfo.fromY, moveInfo.toX, moveInfo.toY);
                        }
                        runningMoves.clear();
                    }
                };

                // When removals exist, moves wait one remove duration (getRemoveDuration()) so items slide only
                // after removed rows have faded.
                if (removalsPending) {
                    // The first moved view only hosts the delayed runnable on the animation
                    // timestep.
                    View view = runningMoves.get(0).holder.itemView;
                    ViewCompat.postOnAnimationDelayed(view, mover, getRemoveDuration());
                } else {
                    // With no removals, moves start within this call.
                    mover.run();
                }
            }

            if(addAnPending) {
                runningAdds.addAll(pendingAdds);
                pendingAdds.clear();

                Runnable adder = new Runnable() {
                    @Override
                    public void run() {
                        for(RecyclerView.ViewHolder holder : runningAdds){
                            animateAddImpl(holder);
                        }
                        runningAdds.clear();
                    }
                };

                // With neither removals nor moves, adds start within this call.
                if(!movesPending && !removalsPending){
                    adder.run();
                }else {
                    View view = runningAdds.get(0).itemView;
                    // The delays add up: if getRemoveDuration() is 120 and getMoveDuration() is
                    // 250, adds start after 370 ms when both are pending, or after 250 ms when
                    // only moves are.
                    long adderDelay = removalsPending ? getRemoveDuration() : 0;
                    long moverDelay = movesPending ? getMoveDuration() : 0;
                    long totalDelay = adderDelay + moverDelay;
                    ViewCompat.postOnAnimationDelayed(view, adder, totalDelay);
                }
            }

        }
    }

    /**
     * Animates the fact that the track is added
     */
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Cover text is adjusted only while isEndReached() is false and only for track rows, not
        // spacer rows.
        if (!recyclerView.isEndReached() && holder instanceof TrackRowViewHolder){
            // A row whose layout position equals the track count is the last track row. The row
            // just before it has its horizontal offset and rotation cleared.
            if (holder.getLayoutPosition() == coverController.getSize()) {
                View firstTrackView = recyclerView.findChildByPosition(holder.getAdapterPosition() - 1);
                if (firstTrackView != null) {
                    firstTrackView.setTranslationX(0f);
                    firstTrackView.setRotation(0f);
                }
            }
            // Example: with 5 tracks the item count is 7, so rows at layout position 4 or later
            // get their text fully shifted.
            if (holder.getLayoutPosition() >= coverController.getItemCount() - 3) {
                coverController.translateCover(1f, holder);
            }
        }

        // Moving the view up by its decorated bottom puts its bottom edge at the list's top.
        // animateAddImpl then slides translationY back to 0. Example: bottom 300 gives
        // translationY -300.
        translateOffscreen(holder);
        // Returning true asks RecyclerView to call runPendingAnimations, which is the only place
        // the queued add starts.
        pendingAdds.add(holder);
        return true;
    }

    protected void translateOffscreen(RecyclerView.ViewHolder holder) {
        int offset = getBottomOffset(holder);
        ViewCompat.setTranslationY(holder.itemView, (float) -offset);
    }

    private int getBottomOffset(RecyclerView.ViewHolder holder){
        RecyclerView parent = recyclerView;
        // getDecoratedBottom includes item decoration insets, so the row with its decoration
        // starts above the list's top.
        int offset = parent.getLayoutManager().getDecoratedBottom(holder.itemView);
        return offset;
    }

    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        // Stops any earlier animation on the view before the drop-in is built.
        ViewCompat.animate(view).cancel();
        // Alpha and scale are driven to 1 as well, so a view left faded or shrunk by an earlier
        // removal comes back whole.
        ViewCompat.animate(view).translationY(0f).alpha(1f).scaleX(1f).scaleY(1f).setDuration(getAddDuration()).setListener(
                new EmptyAnimatorListener() {

                    @Override
                    public void onAnimationCancel(View view) {
                        // Snaps the view to its resting values so a cancelled drop-in leaves no
                        // offset or fade behind.
                        ViewCompat.setTranslationY(view, 0f);
                        view.setAlpha(1f);
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                    }

                    @Override
                    public void onAnimationEnd(View animator) {
                        // dispatchAddFinished() is called before the holder leaves addAnimations, then the animator
                        // reports idle if nothing else runs.
                        dispatchAddFinished(holder);
                        addAnimations.remove(holder);
                        dispatchFinishedIfIdle();
                    }
                }).start();
        // Added after start(); the end listener removes it again.
        addAnimations.add(holder);
    }

    /**
     * Arms the flag that makes the next removal finish without animating.
     */
    public void setAnimateAdds(boolean animateAdds) {
        this.animateAdds = animateAdds;
    }

    /**
     * Queues the removal of the track
     */
    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // When the flag is set, earlier animations of the holder are finished first, so their
        // dispatches come before the instant removal.
        if(animateAdds) {
            endAnimation(holder);
        }
        // Queued in both cases; animateRemoveImpl chooses between animating and finishing at once.
        pendingRemoves.add(holder);
        return true;
    }

    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        if(!animateAdds) {
            ViewCompat.animate(view).cancel();
            ViewCompat.animate(view).setDuration(getRemoveDuration()).alpha(0f).scaleX(0f).scaleY(0f).setListener(new EmptyAnimatorListener() {

                @Override
                public void onAnimationEnd(View animator) {
                    // The holder is dispatched and leaves removeAnimations before the view is
                    // reset to full alpha and scale. A recycled view then shows normally.
                    dispatchRemoveFinished(holder);
                    removeAnimations.remove(holder);
                    dispatchFinishedIfIdle();
                    view.setAlpha(1f);
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                }

            }).start();
            // Added after start(); the end listener removes it and may report the animator idle.
            removeAnimations.add(holder);
        }else{
            // The flag is cleared by the first removal of the batch, so any further removals in
            // the same loop animate normally.
            animateAdds = false;
            view.setAlpha(1f);
            view.setScaleX(1f);
            view.setScaleY(1f);
            dispatchRemoveFinished(holder);
            // No list entry was made for this holder, so the idle check can report the batch
            // finished.
            dispatchFinishedIfIdle();
        }
    }

    /**
     * Change animations are not supported
     */
    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        // Both holders are finished at once, so the old one is recycled; returning false tells
        // RecyclerView no change animation was scheduled.
        dispatchChangeFinished(oldHolder, true);
        // newHolder may be null or the same holder; only a distinct new holder gets its own
        // dispatch.
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    /**
     * Animates the move
     */
    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {

        final View view = holder.itemView;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;

        // A zero-distance move is finished here. Returning false means nothing was queued for it.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }

        // toX >= -width means the row is not fully off the left edge at its target. Only such
        // track rows get their text shifted, and only while more content may follow.
        if (toX >= -view.getWidth() && !recyclerView.isEndReached() && holder instanceof TrackRowViewHolder){
            coverController.translateCover(1f, holder);
        }

        // Offsetting by the negative delta keeps the view drawn at its old place. Example: from y
        // 100 to y 300 gives deltaY 200 and translationY -200. animateMoveImpl then slides the
        // translation to 0.
        if (deltaX != 0) {
            ViewCompat.setTranslationX(view, (float) -deltaX);
        }
        if (deltaY != 0) {
            ViewCompat.setTranslationY(view, (float) -deltaY);
        }

        // Coordinates are kept so animateMoveImpl can recompute the same deltas.
        pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    protected void animateMoveImpl(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        ViewCompat.animate(view).cancel();

        // Only the axes that moved are animated, so the other axis keeps its current translation.
        if (deltaX != 0) {
            ViewCompat.animate(view).translationX(0f);
        }
        if (deltaY != 0) {
            ViewCompat.animate(view).translationY(0f);
        }

        // The translations set above start here, with the move duration and a listener that
        // finishes the holder.
        ViewCompat.animate(view).setDuration(getMoveDuration()).setListener(
                new EmptyAnimatorListener() {

                    @Override
                    public void onAnimationCancel(View view) {
                        if (deltaX != 0) {
                            ViewCompat.setTranslationX(view, 0f);
                        }
                        if (deltaY != 0) {
                            ViewCompat.setTranslationY(view, 0f);
                        }
                    }

                    @Override
                    public void onAnimationEnd(View animator) {
                        // The move is dispatched first, and then the holder leaves
                        // changeAnimations.
                        dispatchMoveFinished(holder);
                        changeAnimations.remove(holder);
                        dispatchFinishedIfIdle();
                    }
                }).start();
        changeAnimations.add(holder);
    }

    /**
     * Ends every pending or running animation of the given holder
     */
    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        // Stops any running animation before the lists are searched and the view is reset.
        ViewCompat.animate(view).cancel();

        // The loop runs backwards so that removing entry i does not skip the next one. A holder
        // may appear more than once.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            if (pendingMoves.get(i).holder == holder) {
                ViewCompat.setTranslationY(view, 0f);
                ViewCompat.setTranslationX(view, 0f);
                dispatchMoveFinished(holder);
                pendingMoves.remove(i);
            }
        }

        // A pending removal has changed nothing on the view yet, so it is only dispatched and
        // dropped.
        if(pendingRemoves.contains(holder)) {
            dispatchRemoveFinished(holder);
            pendingRemoves.remove(holder);
        }

        // Undoes the offscreen offset that animateAdd applied when queuing.
        if(pendingAdds.contains(holder)){
            ViewCompat.setTranslationY(view, 0f);
            ViewCompat.setAlpha(view, 1f);
            dispatchAddFinished(holder);
            pendingAdds.remove(holder);
        }

        // A holder of a batch still waiting for its delayed runnable is finished now and taken out
        // of the batch, so the runnable does not animate it later.
        for (int i = runningMoves.size() - 1; i >= 0; i--) {
            if (runningMoves.get(i).holder == holder) {
                ViewCompat.setTranslationY(view, 0f);
                ViewCompat.setTranslationX(view, 0f);
                dispatchMoveFinished(holder);
                runningMoves.remove(i);
            }
        }

        if(runningAdds.contains(holder)){
            ViewCompat.setTranslationY(view, 0f);
            ViewCompat.setAlpha(view, 1f);
            dispatchAddFinished(holder);
            runningAdds.remove(holder);
        }

        // changeAnimations holds running moves, so these are finished as moves.
        if (changeAnimations.contains(holder)) {
            ViewCompat.setTranslationY(view, 0f);
            ViewCompat.setTranslationX(view, 0f);
            dispatchMoveFinished(holder);
            changeAnimations.remove(holder);
        }

        if (removeAnimations.contains(holder)) {
            ViewCompat.setAlpha(view, 1f);
            dispatchRemoveFinished(holder);
            removeAnimations.remove(holder);
        }

        if (addAnimations.contains(holder)) {
            ViewCompat.setAlpha(view, 1f);
            dispatchAddFinished(holder);
            addAnimations.remove(holder);
        }

        // Runs after every list has been checked, so the idle report sees the final state.
        dispatchFinishedIfIdle();
    }

    /**
     * Tells whether an animation is still running or about to run
     */
    @Override
    public boolean isRunning() {
        // Pending lists are not counted; only started animations and batches waiting for their
        // delayed runnable are.
        return !changeAnimations.isEmpty() || !removeAnimations.isEmpty() || !addAnimations.isEmpty() || !runningAdds.isEmpty()
                || !runningMoves.isEmpty();
    }

    /**
     * Called after each finish, so dispatchAnimationsFinished fires once the last counted list
     * empties.
     */
    protected void dispatchFinishedIfIdle() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * Ends all pending and running animations
     */
    @Override
    public void endAnimations() {
        // animateMove already offset these views, so both translations are reset.
        int count = pendingMoves.size();
        for (int i = count - 1; i >= 0; i--) {
            MoveInfo item = pendingMoves.get(i);
            View view = item.holder.itemView;
            ViewCompat.animate(view).cancel();
            ViewCompat.setTranslationY(view, 0f);
            ViewCompat.setTranslationX(view, 0f);
            dispatchMoveFinished(item.holder);
            pendingMoves.remove(item);
        }
        // Pending removals have not touched their views and are only dispatched.
        count = pendingRemoves.size();
        for (int i = count - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = pendingRemoves.get(i);
            dispatchRemoveFinished(item);
            pendingRemoves.remove(item);
        }
        // Pending adds are moved back from their offscreen offset and made fully opaque.
        count = pendingAdds.size();
        for (int i = count - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = pendingAdds.get(i);
            ViewCompat.setTranslationY(item.itemView, 0f);
            ViewCompat.setAlpha(item.itemView, 1f);
            dispatchAddFinished(item);
            pendingAdds.remove(item);
        }

        // When nothing had started or was waiting, the method returns here without the final
        // dispatchAnimationsFinished.
        if (!isRunning()) {
            return;
        }

        int listCount = changeAnimations.size();
        for (int i = listCount - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = changeAnimations.get(i);
            View view = item.itemView;
            ViewCompat.animate(view).cancel();
            ViewCompat.setTranslationY(view, 0f);
            ViewCompat.setTranslationX(view, 0f);
            // The cancel ends the animation, whose listener has finished the holder already.
            if (changeAnimations.remove(item)) {
                dispatchMoveFinished(item);
            }
        }
        listCount = removeAnimations.size();
        for (int i = listCount - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = removeAnimations.get(i);
            View view = item.itemView;
            ViewCompat.animate(view).cancel();
            ViewCompat.setAlpha(view, 1f);
            // The same guard as above, so a removal finished by its listener is not dispatched
            // twice.
            if (removeAnimations.remove(item)) {
                dispatchRemoveFinished(item);
            }
        }
        listCount = addAnimations.size();
        for (int i = listCount - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = addAnimations.get(i);
            View view = item.itemView;
            ViewCompat.animate(view).cancel();
            ViewCompat.setAlpha(view, 1f);
            if (addAnimations.remove(item)) {
                dispatchAddFinished(item);
            }
        }

        // The batches still waiting for their delayed runnable are finished without animating,
        // and emptied last so the runnables that still fire iterate empty lists.
        listCount = runningMoves.size();
        for (int i = listCount - 1; i >= 0; i--) {
            View view = runningMoves.get(i).holder.itemView;
            ViewCompat.setTranslationY(view, 0f);
            ViewCompat.setTranslationX(view, 0f);
            dispatchMoveFinished(runningMoves.get(i).holder);
        }
        listCount = runningAdds.size();
        for (int i = listCount - 1; i >= 0; i--) {
            View view = runningAdds.get(i).itemView;
            ViewCompat.setTranslationY(view, 0f);
            ViewCompat.setAlpha(view, 1f);
            dispatchAddFinished(runningAdds.get(i));
        }
        runningMoves.clear();
        runningAdds.clear();
        // Dispatched after every list has been emptied.
        dispatchAnimationsFinished();
    }

    /**
     * A no-op listener, so anonymous listeners override only the callbacks they need.
     */
    protected static class EmptyAnimatorListener implements ViewPropertyAnimatorListener {

        @Override
        public void onAnimationStart(View view) {

        }

        @Override
        public void onAnimationEnd(View view) {

        }

        @Override
        public void onAnimationCancel(View view) {

        }

    }

    /**
     * One queued animateMove call, kept until runPendingAnimations starts its slide.
     */
    private static class MoveInfo {
        public RecyclerView.ViewHolder holder;
        public int fromX, fromY, toX, toY;

        private MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

}
