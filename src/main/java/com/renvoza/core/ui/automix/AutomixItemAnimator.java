package com.renvoza.core.ui.automix;

import android.support.v4.view.ah;
import android.support.v4.view.bc;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ap;
import android.view.View;

import com.renvoza.core.ui.automix.covers.CoverController;
import com.renvoza.core.ui.automix.covers.TrackRowViewHolder;

import java.util.ArrayList;

/**
 * Item animator for the automix strip: removals run first, then moves, then additions, each phase
 * delayed until the previous one ends.
 */
public class AutomixItemAnimator extends ap{

    /**
     * Holders whose animation has started and not yet ended; b() reports the animator as running
     * while any of these is non-empty.
     */
    protected ArrayList<RecyclerView.v> addAnimations = new ArrayList<RecyclerView.v>();
    protected ArrayList<RecyclerView.v> changeAnimations = new ArrayList<RecyclerView.v>();
    protected ArrayList<RecyclerView.v> removeAnimations = new ArrayList<RecyclerView.v>();

    /**
     * Holders queued by the b, a and move callbacks and started only in a().
     */
    private ArrayList<RecyclerView.v> pendingRemoves = new ArrayList<RecyclerView.v>();
    private ArrayList<RecyclerView.v> pendingAdds = new ArrayList<RecyclerView.v>();
    private ArrayList<MoveInfo> pendingMoves = new ArrayList<MoveInfo>();

    /**
     * Batches taken out of the pending lists but still waiting for their delayed runnable; they
     * also count as running.
     */
    private ArrayList<RecyclerView.v> runningAdds = new ArrayList<RecyclerView.v>();
    private ArrayList<MoveInfo> runningMoves = new ArrayList<MoveInfo>();

    protected CoverController coverController;
    protected SnappyRecyclerView recyclerView;
    private boolean animateAdds;

    public AutomixItemAnimator(SnappyRecyclerView recyclerView, CoverController coverController) {
        this.recyclerView = recyclerView;
        this.coverController = coverController;
        a(true);
    }

    /**
     * Starts the pending removals, then the moves, then the additions
     */
    @Override
    public void a() {
        // Flags are read before any list is cleared, because the delays below depend on which
        // phases existed at entry.
        boolean removalsPending = !pendingRemoves.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        boolean addAnPending = !pendingAdds.isEmpty();

        if(removalsPending || movesPending || addAnPending){
            // First, remove stuff
            for (RecyclerView.v holder : pendingRemoves) {
                animateRemoveImpl(holder);
            }
            pendingRemoves.clear();

            if(movesPending) {
                // Moves are copied into runningMoves before the runnable is posted, so b() stays
                // true during the delay.
                runningMoves.addAll(this.pendingMoves);
                this.pendingMoves.clear();

                Runnable mover = new Runnable() {
                    @Override
                    public void run() {
                        for (MoveInfo moveInfo : runningMoves) {
                            animateMoveImpl(moveInfo.holder, moveInfo.fromX, moveInfo.fromY, moveInfo.toX, moveInfo.toY);
                        }
                        runningMoves.clear();
                    }
                };

                // When removals exist, moves wait one remove duration (g()) so items slide only
                // after removed rows have faded.
                if (removalsPending) {
                    // Any view of the batch can host the posted runnable; index 0 exists because
                    // movesPending is true.
                    View view = runningMoves.get(0).holder.itemView;
                    ah.a(view, mover, g());
                } else {
                    mover.run();
                }
            }

            if(addAnPending) {
                runningAdds.addAll(pendingAdds);
                pendingAdds.clear();

                Runnable adder = new Runnable() {
                    @Override
                    public void run() {
                        for(RecyclerView.v holder : runningAdds){
                            animateAddImpl(holder);
                        }
                        runningAdds.clear();
                    }
                };

                if(!movesPending && !removalsPending){
                    adder.run();
                }else {
                    View view = runningAdds.get(0).itemView;
                    // Additions wait for every earlier phase: remove duration plus move duration,
                    // e.g. 120 + 250 = 370 ms when both ran.
                    long adderDelay = removalsPending ? g() : 0;
                    long moverDelay = movesPending ? e() : 0;
                    long totalDelay = adderDelay + moverDelay;
                    ah.a(view, adder, totalDelay);
                }
            }

        }
    }

    /**
     * Animates the fact that the track is added
     */
    @Override
    public boolean b(RecyclerView.v holder) {
        // While more tracks can arrive, a track inserted at index getSize() puts the row before it
        // in the layout back to an unrotated, untranslated state.
        if (!recyclerView.isEndReached() && holder instanceof TrackRowViewHolder){
            if (holder.getLayoutPosition() == coverController.getSize()) {
                View firstTrackView = recyclerView.findChildByPosition(holder.getAdapterPosition() - 1);
                if (firstTrackView != null) {
                    firstTrackView.setTranslationX(0f);
                    firstTrackView.setRotation(0f);
                }
            }
            // Tracks within three items of the end of the adapter (which includes the two empty
            // edge rows) get their cover text fully translated.
            if (holder.getLayoutPosition() >= coverController.getItemCount() - 3) {
                coverController.translateCover(1f, holder);
            }
        }

        // The added row starts lifted up by its decorated bottom and drops into place in
        // animateAddImpl.
        translateOffscreen(holder);
        pendingAdds.add(holder);
        return true;
    }

    protected void translateOffscreen(RecyclerView.v holder) {
        int offset = getBottomOffset(holder);
        ah.b(holder.itemView, (float) -offset);
    }

    private int getBottomOffset(RecyclerView.v holder){
        RecyclerView parent = recyclerView;
        int offset = parent.getLayoutManager().getDecoratedBottom(holder.itemView);
        return offset;
    }

    protected void animateAddImpl(final RecyclerView.v holder) {
        final View view = holder.itemView;
        // Cancels any animation left on the view before starting the new one.
        ah.s(view).b();
        ah.s(view).c(0f).a(1f).d(1f).e(1f).a(f()).a(
                new EmptyAnimatorListener() {

                    @Override
                    public void c(View view) {
                        // On cancel the row is restored to its final state so a reused view is not
                        // left shifted or faded.
                        ah.b(view, 0f);
                        view.setAlpha(1f);
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                    }

                    @Override
                    public void b(View animator) {
                        // k() is called before the holder leaves addAnimations, then the animator
                        // reports idle if nothing else runs.
                        k(holder);
                        addAnimations.remove(holder);
                        dispatchFinishedIfIdle();
                    }
                }).c();
        addAnimations.add(holder);
    }

    public void setAnimateAdds(boolean animateAdds) {
        this.animateAdds = animateAdds;
    }

    /**
     * Queues the removal of the track
     */
    @Override
    public boolean a(RecyclerView.v holder) {
        // With animateAdds set, the removed holder's animations are ended at once instead of
        // animated.
        if(animateAdds) {
            d(holder);
        }
        pendingRemoves.add(holder);
        return true;
    }

    protected void animateRemoveImpl(final RecyclerView.v holder) {
        final View view = holder.itemView;
        // animateAdds is consumed by the first removal that sees it, so only one removal is
        // skipped per setAnimateAdds(true).
        if(!animateAdds) {
            ah.s(view).b();
            ah.s(view).a(g()).a(0f).d(0f).e(0f).a(new EmptyAnimatorListener() {

                @Override
                public void b(View animator) {
                    i(holder);
                    removeAnimations.remove(holder);
                    dispatchFinishedIfIdle();
                    // Alpha and scale are reset after the fade so the recycled view is visible
                    // when reused.
                    view.setAlpha(1f);
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                }

            }).c();
            removeAnimations.add(holder);
        }else{
            animateAdds = false;
            view.setAlpha(1f);
            view.setScaleX(1f);
            view.setScaleY(1f);
            i(holder);
            dispatchFinishedIfIdle();
        }
    }

    /**
     * Change animations are not supported
     */
    @Override
    public boolean a(RecyclerView.v oldHolder, RecyclerView.v newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        // Returning false tells RecyclerView no change animation was scheduled.
        return false;
    }

    /**
     * Animates the move
     */
    @Override
    public boolean a(RecyclerView.v holder, int fromX, int fromY, int toX, int toY) {

        final View view = holder.itemView;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;

        // A zero-length move is dispatched as finished right away and nothing is queued.
        if (deltaX == 0 && deltaY == 0) {
            j(holder);
            return false;
        }

        // Rows whose destination is not fully off the left edge get their cover text translated
        // while more tracks can still arrive.
        if (toX >= -view.getWidth() && !recyclerView.isEndReached() && holder instanceof TrackRowViewHolder){
            coverController.translateCover(1f, holder);
        }

        // The view is shifted back to its old spot so animateMoveImpl can slide it to zero
        // translation.
        if (deltaX != 0) {
            ah.a(view, (float) -deltaX);
        }
        if (deltaY != 0) {
            ah.b(view, (float) -deltaY);
        }

        pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    protected void animateMoveImpl(final RecyclerView.v holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        ah.s(view).b();

        if (deltaX != 0) {
            ah.s(view).b(0f);
        }
        if (deltaY != 0) {
            ah.s(view).c(0f);
        }

        ah.s(view).a(e()).a(
                new EmptyAnimatorListener() {

                    @Override
                    public void c(View view) {
                        // On cancel only the axes that moved are snapped to zero.
                        if (deltaX != 0) {
                            ah.a(view, 0f);
                        }
                        if (deltaY != 0) {
                            ah.b(view, 0f);
                        }
                    }

                    @Override
                    public void b(View animator) {
                        j(holder);
                        changeAnimations.remove(holder);
                        dispatchFinishedIfIdle();
                    }
                }).c();
        changeAnimations.add(holder);
    }

    /**
     * Ends every pending or running animation of the given holder
     */
    @Override
    public void d(RecyclerView.v holder) {
        final View view = holder.itemView;
        ah.s(view).b();

        // Iterates backwards so removing entries does not skip the next index.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            if (pendingMoves.get(i).holder == holder) {
                ah.b(view, 0f);
                ah.a(view, 0f);
                j(holder);
                pendingMoves.remove(i);
            }
        }

        if(pendingRemoves.contains(holder)) {
            i(holder);
            pendingRemoves.remove(holder);
        }

        if(pendingAdds.contains(holder)){
            ah.c(view, 1f);
            k(holder);
            pendingAdds.remove(holder);
        }

        if (changeAnimations.contains(holder)) {
            ah.b(view, 0f);
            ah.a(view, 0f);
            j(holder);
            changeAnimations.remove(holder);
        }

        if (removeAnimations.contains(holder)) {
            ah.c(view, 1f);
            i(holder);
            removeAnimations.remove(holder);
        }

        if (addAnimations.contains(holder)) {
            ah.c(view, 1f);
            k(holder);
            addAnimations.remove(holder);
        }

        // Each ended holder may have been the last one running.
        dispatchFinishedIfIdle();
    }

    /**
     * Tells whether an animation is still running or about to run
     */
    @Override
    public boolean b() {
        return !changeAnimations.isEmpty() || !removeAnimations.isEmpty() || !addAnimations.isEmpty() || !runningAdds.isEmpty()
                || !runningMoves.isEmpty();
    }

    protected void dispatchFinishedIfIdle() {
        if (!b()) {
            i();
        }
    }

    /**
     * Ends all pending and running animations
     */
    @Override
    public void d() {
        // Pending work is finished without animating; every holder gets its finished callback so
        // RecyclerView can recycle it.
        int count = pendingMoves.size();
        for (int i = count - 1; i >= 0; i--) {
            MoveInfo item = pendingMoves.get(i);
            View view = item.holder.itemView;
            ah.s(view).b();
            ah.b(view, 0f);
            ah.a(view, 0f);
            j(item.holder);
            pendingMoves.remove(item);
        }
        count = pendingRemoves.size();
        for (int i = count - 1; i >= 0; i--) {
            RecyclerView.v item = pendingRemoves.get(i);
            i(item);
            pendingRemoves.remove(item);
        }
        count = pendingAdds.size();
        for (int i = count - 1; i >= 0; i--) {
            RecyclerView.v item = pendingAdds.get(i);
            ah.c(item.itemView, 1f);
            k(item);
            pendingAdds.remove(item);
        }

        // Nothing was running, so nothing more needs to be ended.
        if (!b()) {
            return;
        }

        int listCount = changeAnimations.size();
        for (int i = listCount - 1; i >= 0; i--) {
            RecyclerView.v item = changeAnimations.get(i);
            View view = item.itemView;
            ah.s(view).b();
            ah.b(view, 0f);
            ah.a(view, 0f);
            j(item);
            changeAnimations.remove(item);
        }
        listCount = removeAnimations.size();
        for (int i = listCount - 1; i >= 0; i--) {
            RecyclerView.v item = removeAnimations.get(i);
            View view = item.itemView;
            ah.s(view).b();
            ah.c(view, 1f);
            i(item);
            removeAnimations.remove(item);
        }
        listCount = addAnimations.size();
        for (int i = listCount - 1; i >= 0; i--) {
            RecyclerView.v item = addAnimations.get(i);
            View view = item.itemView;
            ah.s(view).b();
            ah.c(view, 1f);
            k(item);
            addAnimations.remove(item);
        }

        // Cleared last so delayed runnables that still fire iterate empty lists.
        runningMoves.clear();
        runningAdds.clear();
        i();
    }

    /**
     * Listener with empty callbacks so subclasses override only what they use.
     */
    protected static class EmptyAnimatorListener implements bc {

        @Override
        public void a(View view) {

        }

        @Override
        public void b(View view) {

        }

        @Override
        public void c(View view) {

        }

    }

    private static class MoveInfo {
        public RecyclerView.v holder;
        public int fromX, fromY, toX, toY;

        private MoveInfo(RecyclerView.v holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

}
