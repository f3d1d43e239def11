/*
 * Shows a linked list of tracks as cover rows between two empty spacer rows. Adapter position p
 * shows track p - 1, and the item count is the track count plus two. The mutators shift the index
 * by one when they notify RecyclerView, and they tell registered TrackListener objects about
 * moves, removals and selections. updateSizes derives the cover, padding and spacer sizes from the
 * list width and must run before updateHolderLayout; rows created earlier are not resized by it.
 * As a CoverController the adapter also exposes these sizes and translateCover, which slides a
 * row's text toward its cover by a fraction.
 */
package com.renvoza.core.ui.automix.covers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.automix.AutomixManager;
import com.renvoza.core.share.AppUtils;
import com.renvoza.core.share.convert.TrackHelper;
import com.sdk.android.djit.datamodels.Track;
import com.seldenix.touch.support.drag.DragSwapSupport;
import com.seldenix.touch.SwapTouchHelper;
import com.seldenix.touch.support.helper.TouchSwapHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements SwapTouchHelper.SwapCallback, TouchSwapHelper.SwapCallback, DragSwapSupport.DragListener, CoverController{

    /**
     * addTrackListener refuses duplicates, so each listener is called once per event.
     */
    private final List<TrackListener> listeners = new ArrayList<TrackListener>();

    protected Context context;

    /**
     * Holds only tracks; the two spacer rows have no entry, hence the ±1 conversions throughout.
     */
    protected LinkedList<Track> tracks;

    /**
     * Set by updateSizes to minus eight cover paddings.
     */
    protected int stackOffset;
    protected int coverSize, coverPadding;

    /**
     * Spacer width, half of the list width.
     */
    protected int emptyWidth;

    /**
     * Set by setTrack and consumed by the next track row bound, which gets its text fully shifted.
     */
    private boolean animatePending;

    protected float firstRotation, titleTranslation;
    protected boolean sizesReady;
    /**
     * Integer resource used as both the width and the height requested from getCover.
     */
    private int coverImageSize;

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public View emptyView;
        public EmptyViewHolder(View view) {
            super(view);
            emptyView = view;
        }
    }

    /**
     * The tracks are copied into a new list, so adapter edits do not change the caller's list
     * object. Stable ids come from getItemId.
     */
    public CoverAdapter(Context context, List<Track> trackList) {
        this.coverImageSize = context.getResources().getInteger(AppResourceIds.IntegerRes.automix_track_cover_size);
        this.context = context;
        setHasStableIds(true);
        tracks = new LinkedList<Track>();
        tracks.addAll(trackList);
    }

    /**
     * Example: width 1080 gives coverSize 337 and emptyWidth 540. With a padding ratio of 0.05,
     * coverPadding is 16 and stackOffset is -128.
     */
    public void updateSizes(int width) {
        coverSize = (int) (width / 3.2f);
        emptyWidth = width / 2;
        TypedValue value = new TypedValue();
        context.getResources().getValue(AppResourceIds.DimenRes.automix_ratio_padding_cover_dynamical, value, true);
        coverPadding = (int) (value.getFloat() * coverSize);
        stackOffset = -8 * coverPadding;
        context.getResources().getValue(AppResourceIds.DimenRes.automix_first_cover_rotation, value, true);
        // Both the rotation and the title translation are stored as the negatives of their
        // resource values.
        firstRotation = -value.getFloat();
        titleTranslation = -context.getResources().getDimensionPixelSize(AppResourceIds.DimenRes.automix_translation_text_cover);
        sizesReady = true;
    }

    /**
     * Throws when updateSizes has not run yet, or when the holder is neither a track row nor a
     * spacer.
     */
    public void updateHolderLayout(RecyclerView.ViewHolder holder) {
        if (!sizesReady) {
            throw new IllegalStateException("The dimension has not initialized!");
        }
        else if (!(holder instanceof TrackRowViewHolder) && !(holder instanceof EmptyViewHolder)) {
            throw new IllegalArgumentException("This ViewHolder isn't ViewHolderCover!");
        }
        else if (holder instanceof TrackRowViewHolder) {
            TrackRowViewHolder coverHolder = (TrackRowViewHolder) holder;
            ViewGroup.LayoutParams coverLP = coverHolder.coverContainer.getLayoutParams();
            // The cover container is made square, with equal padding on all sides.
            coverLP.width = coverSize;
            coverLP.height = coverSize;
            coverHolder.coverContainer.setPadding(coverPadding, coverPadding, coverPadding, coverPadding);
            coverHolder.coverContainer.setLayoutParams(coverLP);
        }
        else {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            ViewGroup.LayoutParams emptyLP = emptyViewHolder.emptyView.getLayoutParams();
            emptyLP.width = emptyWidth;
            emptyViewHolder.emptyView.setLayoutParams(emptyLP);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a track row and 1 is a spacer; any other type yields null.
        switch (viewType) {
            case 0:
                View trackRowView = LayoutInflater.from(parent.getContext())
                        .inflate(AppResourceIds.LayoutRes.row_automix_track, parent, false);
                // The click hands listeners the adapter position, which still counts the leading
                // spacer.
                final TrackRowViewHolder trackRowViewHolder = new TrackRowViewHolder(trackRowView, new TrackRowViewHolder.OnRowClickListener() {
                    @Override
                    public void onRowClick(int adapterPosition) {
                        for (TrackListener listener : listeners) {
                            listener.onTrackSelected(adapterPosition);
                        }
                    }
                });
                // Rows created before updateSizes keep their inflated sizes.
                if (sizesReady) {
                    updateHolderLayout(trackRowViewHolder);
                }

                return trackRowViewHolder;
            case 1:
                View emptyView = LayoutInflater.from(parent.getContext())
                        .inflate(AppResourceIds.LayoutRes.row_automix_empty, parent, false);
                EmptyViewHolder emptyHolder = new EmptyViewHolder(emptyView);
                if (sizesReady) {
                    updateHolderLayout(emptyHolder);
                }
                return emptyHolder;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Spacer rows carry no data, so only track rows are bound.
        if(getItemViewType(position) == 0) {

            // The leading spacer shifts track indices by one.
            Track track = tracks.get(position - 1);
            Log.d("AAAAAAAA", "onBindViewHolder() called with: " + "track = [" + track.getTrackName() + "], position = [" + position + "]");

            TrackRowViewHolder trackRow = (TrackRowViewHolder) holder;
            trackRow.setTrack(track);
            // Recycled rows may carry offsets, rotation or fade from animations or translateCover,
            // so all of them are reset before binding.
            trackRow.rootView.setTranslationX(0);
            trackRow.rootView.setRotation(0);
            trackRow.rootView.setAlpha(1);
            trackRow.textContainer.setTranslationX(0);
            trackRow.textContainer.setTranslationY(0);
            trackRow.loadCover(context, track.getCover(coverImageSize, coverImageSize));
            trackRow.titleText.setText(track.getTrackName());
            trackRow.artistText.setText(track.getTrackArtist());
            trackRow.setErrorState(TrackHelper.isCopyrightRestricted(track)
                    && (!AppUtils.isNetworkConnected(context) ||
                    AutomixManager.getInstance(context).getSourceId(track) != -1));
            // getItemCount() - 2 is the last track row. Example: 3 tracks give positions 1 to 3,
            // so the progress shows on 3 while exporting.
            trackRow.setProgressVisible(position == (getItemCount() - 2) && (AutomixManager.getInstance(context).isExporting()));

            // The shift is applied once and the flag is cleared, so later binds show the row
            // unshifted.
            if(animatePending){
                translateCover(1, trackRow);
                animatePending = false;
            }
        }
    }

    /**
     * Example: with 3 tracks the item count is 5, so positions 0 and 4 are spacers.
     */
    public int getItemViewType(int position) {
        return position == 0 || position == getItemCount() - 1 ? 1 : 0;
    }

    public boolean isEdgePosition(int position){
        return position == 0 || position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return tracks.size() + 2;
    }


    public int getTrackCount(){
        return tracks.size();
    }

    /**
     * Track ids are int hash codes and cannot reach the two largest long values, so the spacer ids
     * never clash with a track. Two tracks with equal data ids do share an id.
     */
    @Override
    public long getItemId(int position) {
        if(position == 0){
            return Long.MAX_VALUE;
        }else if(position == getItemCount() - 1){
            return Long.MAX_VALUE - 1;
        }else{
            position -= 1;
            if(position < 0 || position >= tracks.size()){
                return -1;
            }
            return tracks.get(position).getDataId().hashCode();
        }
    }

    /**
     * An out-of-range position appends the track. The notification is shifted past the leading
     * spacer.
     */
    public void addTrack(int position, Track track) {
        if (position < 0 || position > tracks.size()) {
            position = tracks.size();
        }

        tracks.add(position, track);
        notifyItemInserted(position + 1);
    }

    /**
     * positionStart is a track index; the range notification starts one row later.
     */
    public void addTracks(int positionStart, List<Track> newTracks) {
        tracks.addAll(positionStart, newTracks);
        notifyItemRangeInserted(positionStart + 1, newTracks.size());
    }

    /**
     * Appends without notifying RecyclerView, so the rows shown change only after a later notify
     * call.
     */
    public void addAllTracks(List<Track> newTracks){
        tracks.addAll(newTracks);
    }

    /**
     * position is a track index. Listeners receive swipe = false.
     */
    public Track removeTrack(int position, boolean triggerEvent) {
        Track track = tracks.remove(position);
        notifyItemRemoved(position + 1);
        if(triggerEvent) {
            for (TrackListener listener : listeners) {
                listener.onTrackRemoved(track, position, false);
            }
        }

        return track;
    }

    /**
     * Each pass removes at the same index while the list closes up. Example: positionStart 2 and
     * itemCount 3 remove tracks 2, 3 and 4 and notify rows 3 to 5. A count of zero returns an
     * empty list with no notification.
     */
    public List<Track> removeTracks(int positionStart, int itemCount, boolean triggerEvent) {
        if (positionStart < 0 || itemCount < 0) {
            throw new IllegalArgumentException("The positionStart and/or itemCount is negatif ( positionStart:" + positionStart + ", itemCount:" + itemCount + ")");
        }

        List<Track> removedTracks = new ArrayList<Track>();

        if (itemCount != 0) {
            for (int i = 0; i < itemCount; i++) {
                Track track = tracks.remove(positionStart);

                if(track != null){
                    removedTracks.add(track);
                }
            }

            notifyItemRangeRemoved(positionStart + 1, itemCount);

            if (triggerEvent) {
                for (TrackListener listener : listeners) {
                    listener.onTracksRemoved(removedTracks, positionStart);
                }
            }
        }

        return removedTracks;
    }

    /**
     * Returns null outside 0 to size - 1 instead of throwing.
     */
    public Track getTrack(int position) {
        return position >= 0 && position < tracks.size() ? tracks.get(position) : null;
    }

    /**
     * notifyItemChanged rebinds the row, and onBindViewHolder then reads animatePending.
     */
    public void setTrack(int position, Track track, boolean animate){
        animatePending = animate;
        tracks.set(position, track);
        notifyItemChanged(position + 1);
    }

    /**
     * Takes adapter positions and converts them to track indices. Listeners are called even when
     * the target is a spacer and nothing was swapped.
     */
    @Override
    public void onSwap(int fromPosition, int toPosition) {
        fromPosition = fromPosition - 1;
        toPosition = toPosition - 1;
        Track mainTrack = tracks.get(fromPosition);
        if (toPosition >= 0 && toPosition < tracks.size()) { //not enabled the items at edges to move
            Collections.swap(tracks, fromPosition, toPosition);
        }
        for (TrackListener listener : listeners) {
            listener.onTrackMoved(mainTrack, fromPosition, toPosition);
        }
    }

    /**
     * Removes without notifying RecyclerView; listeners get swipe = true. Spacer positions remove
     * nothing.
     */
    @Override
    public void removeTrackAt(int position) {
        position = position - 1;
        if (position >= 0 && position < tracks.size()) { //not enabled the items at edges to removed
            Track track = tracks.remove(position);

            for (TrackListener listener : listeners) {
                listener.onTrackRemoved(track, position, true);
            }
        }
        else {
            String message = "This is not a valid position for the item : " + position;
        }
    }

    /**
     * The reported track is clamped to the list. Example: with 4 tracks, target row 0 reports the
     * first track and target row 4 or beyond reports the last.
     */
    @Override
    public void previewTrackMove(int fromPosition, int toPosition) {
        fromPosition = fromPosition - 1;
        toPosition = toPosition - 1;
        Track mainTrack = toPosition < 0 ? tracks.getFirst() : toPosition >= tracks.size() - 1 ? tracks.getLast() : tracks.get(toPosition);

        for (TrackListener listener : listeners) {
            listener.onTrackMoved(mainTrack, fromPosition, toPosition);
        }
    }

    /**
     * Swaps with no RecyclerView notification and no listener call.
     */
    @Override
    public void swapTracksSilently(int fromPosition, int toPosition) {
        fromPosition = fromPosition - 1;
        toPosition = toPosition - 1;
        Collections.swap(tracks, fromPosition, toPosition);
    }

    @Override
    public int getSize() {
        return tracks.size();
    }

    /**
     * Adapter position of the first track row, just after the leading spacer.
     */
    @Override
    public int getStartPosition() {
        return 1;
    }

    @Override
    public int getStackOffset() {
        return stackOffset;
    }

    @Override
    public float getFirstRotation() {
        return firstRotation;
    }

    @Override
    public void translateCover(float fraction, RecyclerView.ViewHolder holder) {
        if (!(holder instanceof TrackRowViewHolder)) {
            throw new IllegalArgumentException("The ViewHolder isn't instance of ViewHolderCover");
        }

        TrackRowViewHolder coverHolder = (TrackRowViewHolder) holder;
        int nowLeft = coverHolder.coverImage.getLeft() + coverHolder.coverImage.getPaddingLeft();
        // offLeft is the shift that brings the text container's left edge, plus its margin, to the
        // cover image's content edge. Example: image left 20, padding 10, margin 8, text left 200
        // gives -162.
        int offLeft = ((ViewGroup.MarginLayoutParams) coverHolder.textContainer.getLayoutParams()).leftMargin + nowLeft - coverHolder.textContainer.getLeft();
        // fraction 1 applies the full shift and title lift, and fraction 0 removes them; values in
        // between scale both.
        coverHolder.setTextOffset((int) (offLeft * fraction), (int) (titleTranslation * fraction));
        coverHolder.setTextBackgroundAlpha(fraction);
    }

    /**
     * Positions passed to onTrackMoved, onTrackRemoved and onTracksRemoved are track indices.
     * onTrackSelected gets the adapter position.
     */
    public interface TrackListener {

        public void onTrackMoved(Track track, int rawFrom, int rawTo);

        public void onTrackRemoved(Track track, int rawPos, boolean swipe);

        public void onTracksRemoved(List<Track> tracksRemoved, int positionStart);

        public void onTrackSelected(int position);

    }

    public void addTrackListener(TrackListener listener) {
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeTrackListener(TrackListener trackListener) {
        if(listeners != null && listeners.contains(trackListener)) {
            listeners.remove(trackListener);
        }
    }

}
