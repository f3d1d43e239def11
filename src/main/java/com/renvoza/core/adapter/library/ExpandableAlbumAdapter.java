/*
 * Shows albums as header rows, each followed by numbered rows for its tracks, in one flat list of
 * Album and TrackRow objects. addAlbum appends a header and its tracks. addTracks later inserts
 * extra tracks from a MusicSource result right after that album's existing rows, and albumTracks
 * keeps each album's track list so it knows how many rows are already there. getView picks the
 * album or track layout by the item's class, and track rows show queue and selection state read
 * from QueueManager and from the TrackSelection built in the constructor. onDismiss redraws all
 * rows.
 */
package com.renvoza.core.adapter.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.belberio.android.sdk.coverart.CoverArtManager;
import com.renvoza.core.R;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.automix.TrackSelection;
import com.renvoza.core.selection.DismissListener;
import com.renvoza.core.selection.TrackSelectionListener;
import com.renvoza.core.viewholders.AlbumFromArtistLibraryViewHolder;
import com.renvoza.core.viewholders.TrackFromAlbumLibraryViewHolder;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter that browse and expand albums to display tracks
 */
public class ExpandableAlbumAdapter extends BaseAdapter implements DismissListener {

    /**
     * Input bundle for addAlbum: an album and its initial tracks.
     */
    public static class AlbumWithTracks {
        protected Album album;
        protected List<Track> tracks;

        public AlbumWithTracks(Album album, List<Track> tracks) {
            this.album = album;
            this.tracks = tracks;
        }

        public Album getAlbum() {
            return album;
        }

        public List<Track> getTracks() {
            return tracks;
        }
    }

    /**
     * One track row; number is the 1-based position within its album, and numberText is the same
     * value as a string built once.
     */
    private static class TrackRow {

        protected int number;
        protected String numberText;
        protected Track track;

        private TrackRow(int number, Track track) {
            this.numberText = String.valueOf(number);
            this.number = number;
            this.track = track;
        }

        public Track getTrack() {
            return track;
        }

        public String getNumberText() {
            return numberText;
        }

        public int getNumber() {
            return number;
        }
    }

    /**
     * Maps each album to the tracks already shown under it; addTracks compares result sizes
     * against these lists, so each list must match the rows in items.
     */
    protected Map<Album, List<Track>> albumTracks;
    /**
     * Flat display list mixing Album headers and TrackRow entries, with each album's rows placed
     * in order right after it.
     */
    protected List<Object> items;
    protected int coverHeight;
    protected int coverWidth;
    /**
     * Source used for all tracks and albums managed in this adapter.
     */
    protected final MusicSource source;
    /**
     * Built with this adapter passed as its DismissListener; getTrackView reads busy and selected
     * state from it.
     */
    private TrackSelection selectionManager;
    protected Context context;

    public ExpandableAlbumAdapter(Context context, MusicSource source, TrackSelectionListener trackSelectionListener) {
        selectionManager = new TrackSelection(context, trackSelectionListener, this);
        this.context = context;
        this.source = source;
        coverHeight = context.getResources().getDimensionPixelSize(R.dimen.row_album_simple_cover_height);
        coverWidth = context.getResources().getDimensionPixelSize(R.dimen.row_album_simple_cover_width);
        items = new ArrayList<Object>();
        albumTracks = new HashMap<Album, List<Track>>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they shift when addTracks inserts rows.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Two row types let the list recycle album and track views separately, so the tag casts in
        // getAlbumView and getTrackView match the view they receive.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Anything that is not an Album, which means a TrackRow here, uses type 1.
        return item instanceof Album ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Object item = items.get(position);
        if (item instanceof Album) {
            Album album = (Album) item;
            return getAlbumView(album, convertView, viewGroup);
        } else if (item instanceof TrackRow) {
            TrackRow trackRow = (TrackRow) item;
            return getTrackView(trackRow, convertView, viewGroup);
        } else {
            // Any item other than an Album or a TrackRow is rejected.
            throw new IllegalArgumentException("Not supported data. Found : " + item);
        }
    }

    private View getAlbumView(Album album, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.row_album_simple, parent, false);
            initAlbumViewHolder(convertView);
        }

        AlbumFromArtistLibraryViewHolder holder = (AlbumFromArtistLibraryViewHolder) convertView.getTag();
        holder.nameView.setText(album.getAlbumName());
        holder.album = album;

        // Album covers load at the simple-row dimension size, with the album placeholder shown
        // meanwhile.
        Glide.with(convertView.getContext()
                .getApplicationContext())
                .load(CoverArtManager.getInstance(convertView.getContext()).getCover(album, coverWidth, coverHeight))
                .placeholder(R.drawable.ic_cover_album).into(holder.coverView);

        return convertView;
    }

    private View getTrackView(TrackRow trackRow, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.row_track_number, parent, false);
            initTrackViewHolder(convertView);
        }

        TrackFromAlbumLibraryViewHolder holder = (TrackFromAlbumLibraryViewHolder) convertView.getTag();
        holder.numberText.setText(trackRow.getNumberText());
        holder.titleText.setText(trackRow.getTrack().getTrackName());
        holder.durationText.setText(trackRow.getTrack().getTrackReadableDuration());
        holder.track = trackRow.getTrack();
        // A BPM of 0 hides the label, so a recycled row never shows a stale value.
        if (trackRow.getTrack().getBPM() != 0) {
            holder.bpmText.setText("" + trackRow.getTrack().getBPM());
            holder.bpmText.setVisibility(View.VISIBLE);
        } else {
            holder.bpmText.setVisibility(View.GONE);
        }
        // Flipped state follows whether QueueManager already holds the track.
        holder.setFlipped(QueueManager.getInstance().containsTrack(trackRow.getTrack()));

        boolean isCircularDesign = holder.rowView.getResources().getBoolean(R.bool.isTablet) && holder.rowView.getResources().getBoolean(R.bool.isLandscape);
        if (isCircularDesign) {
            // Compares the track's number with the total row count: one album with three tracks
            // gives a count of 4, so track 3 gets the rounded bottom.
            if (trackRow.getNumber() == getCount() - 1) {
                holder.rowView.setBackgroundResource(R.drawable.row_item_list_background_rounded_bottom);
            } else {
                holder.rowView.setBackgroundResource(R.drawable.library_item_selector);
            }
        }

        // While the selection is busy the flip is cleared whatever the queue holds, so the
        // selection display takes over.
        if (selectionManager.isBusy()) {
            holder.setFlipped(false);
        }
        boolean selected = selectionManager.isTrackSelected(trackRow.getTrack());
        holder.setSelectionState(selectionManager.isBusy(), selected);
        // Activation and the check image are set in both branches because rows are recycled.
        if (selected) {
            holder.rowView.setActivated(true);
            holder.selectedImage.setVisibility(View.VISIBLE);
        } else {
            holder.rowView.setActivated(false);
            holder.selectedImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void initTrackViewHolder(View view) {
        TrackFromAlbumLibraryViewHolder holder = new TrackFromAlbumLibraryViewHolder(view, selectionManager);
        view.setTag(holder);
    }

    private void initAlbumViewHolder(View view) {
        AlbumFromArtistLibraryViewHolder holder = new AlbumFromArtistLibraryViewHolder(view, source, this);
        view.setTag(holder);
    }

    public void clear() {
        // Both structures are cleared together so albumTracks and items stay in step.
        this.albumTracks.clear();
        this.items.clear();
    }

    public void addTracks(MusicSource.Result<Track> tracks) {
        // Results with code 42 are ignored; for others, the result's request id is matched against
        // each album's data id.
        if (tracks.getResultCode() != 42) {
            for (Album album : albumTracks.keySet()) {
                if (tracks.getRequestId().equals(album.getDataId())) {
                    List<Track> newTracks = new ArrayList<Track>(tracks.getResultList());
                    List<Track> albumTrackList = albumTracks.get(album);
                    // add rows only for the tracks not shown yet, right after the album's last track
                    if (newTracks.size() > albumTrackList.size()) {
                        // Example: an album at index 3 with 2 tracks and a result of 5 tracks
                        // gives 3 added tracks; lastTrackIndex starts at 5, and they are inserted
                        // at 6, 7 and 8 as numbers 3, 4 and 5.
                        List<Track> addedTrack = newTracks.subList(albumTrackList.size(), newTracks.size());
                        int albumIndex = items.indexOf(album);
                        int lastTrackIndex = albumIndex + albumTrackList.size();
                        for (int i = 0; i < addedTrack.size(); i++) {
                            items.add(++lastTrackIndex, new TrackRow(i + albumTrackList.size() + 1,
                                    addedTrack.get(i)));
                        }
                        // Updating the stored list keeps its size equal to the rows shown, so a
                        // repeat of the same result adds nothing.
                        albumTrackList.addAll(addedTrack);
                    }
                    // Stops after the first album whose id matches.
                    break;
                }
            }
        }
    }

    public void addAlbum(AlbumWithTracks albumWithTracks) {
        Album album = albumWithTracks.getAlbum();

        // The tracks are copied so later appends in addTracks do not touch the caller's list.
        List<Track> tracks = new ArrayList<Track>(albumWithTracks.getTracks());
        // Adding an album that is already a key replaces its track list while a second header and
        // its rows are still appended; addTracks then inserts after the first header.
        albumTracks.put(album, tracks);
        items.add(album);
        for (int i = 0; i < tracks.size(); i++) {
            items.add(new TrackRow(i + 1, tracks.get(i)));
        }
    }

    public List<Track> getAllTracks() {
        // Collects tracks in display order, skipping album headers.
        List<Track> tracks = new ArrayList<Track>();
        for (Object item : this.items) {
            if (item instanceof TrackRow) {
                tracks.add(((TrackRow) item).getTrack());
            }
        }
        return tracks;
    }

    @Override
    public void onDismiss() {
        // Rebinds every row so the selection state drawn in getTrackView is refreshed.
        notifyDataSetChanged();
    }

    public Map<Album, List<Track>> getAlbumTrackMap() {
        // Returns the live map, so changes made by callers affect how addTracks counts existing
        // rows.
        return albumTracks;
    }
}
