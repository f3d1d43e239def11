/*
 * Shows a mixed list of recommendation cards for tracks, albums and playlists. Four setters copy
 * incoming lists into adapter-owned lists, and each setter calls rebuildItems. rebuildItems clears
 * the adapter and interleaves the four lists round-robin into the ArrayAdapter's items. getView
 * recycles card_recommendation views with a RecommendationViewHolder kept in the tag. bindItem
 * picks a bind method by the item's concrete Deezer type, then gives the holder the item and the
 * MusicSource.
 */
package com.renvoza.core.adapters.streaming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;
import com.belberio.android.sdk.coverart.CoverArtManager;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerAlbum;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerPlaylist;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerTrack;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.viewholders.deezer.RecommendationViewHolder;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.datamodels.Data;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;

import java.util.ArrayList;
import java.util.List;

public class RecommendationAdapter extends ArrayAdapter<Data> {
    private MusicSource viewerSession;
    /**
     * Holds the same list given to the ArrayAdapter constructor, which ArrayAdapter uses as its
     * backing store, so clear() and add() in rebuildItems change this caller-supplied list as
     * well.
     */
    private List<Data> items = new ArrayList<>();

    /**
     * Source lists for rebuildItems; each is created empty in the constructor and changed only
     * through its setter.
     */
    private List<Track> tracks;
    private List<Album> albums;
    private List<Playlist> playlists;
    private List<Track> featuredTracks;

    public RecommendationAdapter(Context context, MusicSource viewerSession, ArrayList<Data> items) {
        super(context, AppResourceIds.LayoutRes.card_recommendation, items);

        this.items = items;
        this.viewerSession = viewerSession;
        tracks = new ArrayList<>();
        albums = new ArrayList<>();
        playlists = new ArrayList<>();
        featuredTracks = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(AppResourceIds.LayoutRes.card_recommendation, parent, false);

            RecommendationViewHolder holder = new RecommendationViewHolder(convertView, this);
            convertView.setTag(holder);
        }

        // Binding runs on every call, fresh or recycled, so each bind method has to set every view
        // state it touches.
        bindItem((RecommendationViewHolder) convertView.getTag(), position);

        return convertView;
    }

    private void bindItem(RecommendationViewHolder holder, int position) {
        Data data = this.getItem(position);

        // Checks the Deezer model classes, then casts to the generic interfaces; items of any
        // other Data type get no title, cover or type label here but still receive setData and
        // setDataSource.
        if (data instanceof DeezerTrack) {
            bindTrack((Track) data, holder);
        } else if (data instanceof DeezerAlbum) {
            bindAlbum((Album) data, holder);
        } else if (data instanceof DeezerPlaylist) {
            bindPlaylist((Playlist) data, holder);
        }

        holder.setData(data);
        holder.setDataSource(viewerSession);
    }

    private void bindTrack(Track track, RecommendationViewHolder holder) {
        holder.title.setText(track.getTrackName());
        holder.artist.setText(track.getTrackArtist());
        // Requests a square cover, with width and height both taken from cover_medium, through
        // Glide tied to the application context; the track placeholder shows until the image
        // loads.
        Glide.with(getContext().getApplicationContext()).load(CoverArtManager.getInstance(getContext()).getCover(track, getContext().getResources().getDimensionPixelSize(AppResourceIds.DimenRes.cover_medium), getContext().getResources().getDimensionPixelSize(AppResourceIds.DimenRes.cover_medium))).placeholder(AppResourceIds.DrawableRes.ic_cover_track_big).into(holder.cover);
        holder.type.setText(getContext().getString(AppResourceIds.StringIds.card_recommendation_single));
        holder.type.setBackgroundColor(holder.type.getResources().getColor(AppResourceIds.ColorIds.reco_type_single));
        // The flip state mirrors whether QueueManager already contains this track.
        holder.setFlipped(QueueManager.getInstance().containsTrack(track));
        holder.overflowButton.setVisibility(View.VISIBLE);
    }

    private void bindAlbum(Album album, RecommendationViewHolder holder) {
        holder.title.setText(album.getAlbumName());
        holder.artist.setText(album.getAlbumArtist());
        Glide.with(getContext().getApplicationContext()).load(CoverArtManager.getInstance(getContext()).getCover(album, getContext().getResources().getDimensionPixelSize(AppResourceIds.DimenRes.cover_medium), getContext().getResources().getDimensionPixelSize(AppResourceIds.DimenRes.cover_medium))).placeholder(AppResourceIds.DrawableRes.ic_cover_album_big).into(holder.cover);
        holder.type.setText(getContext().getString(AppResourceIds.StringIds.card_recommendation_album));
        holder.type.setBackgroundColor(holder.type.getResources().getColor(AppResourceIds.ColorIds.reco_type_album));
        // INVISIBLE rather than GONE keeps the button's space in the layout. Resetting the flip to
        // false clears any flipped state left by a recycled track card.
        holder.overflowButton.setVisibility(View.INVISIBLE);
        holder.setFlipped(false);
    }

    private void bindPlaylist(Playlist playlist, RecommendationViewHolder holder) {
        holder.title.setText(playlist.getPlaylistName());
        // The artist line is blanked so a recycled card does not keep a previous artist.
        holder.artist.setText("");
        Glide.with(getContext().getApplicationContext()).load(CoverArtManager.getInstance(getContext()).getCover(playlist, getContext().getResources().getDimensionPixelSize(AppResourceIds.DimenRes.cover_medium), getContext().getResources().getDimensionPixelSize(AppResourceIds.DimenRes.cover_medium))).placeholder(AppResourceIds.DrawableRes.ic_cover_playlist_big).into(holder.cover);
        holder.type.setText(getContext().getString(AppResourceIds.StringIds.card_recommendation_playlist));
        holder.type.setBackgroundColor(holder.type.getResources().getColor(AppResourceIds.ColorIds.reco_type_playlist));
        holder.overflowButton.setVisibility(View.INVISIBLE);
        holder.setFlipped(false);
    }

    // Interleaves the four lists one element at a time into the adapter items.
    private void rebuildItems() {
        // Starting from an empty adapter means each rebuild reflects only the current four lists,
        // with no duplicates carried over from earlier calls.
        clear();

        int maxSize = Math.max(tracks.size(), albums.size());
        maxSize = Math.max(maxSize, playlists.size());
        maxSize = Math.max(maxSize, featuredTracks.size());

        // Example: with 2 tracks, 1 album, no playlists and 3 featured tracks, maxSize is 3 and
        // the order is track0, album0, featured0, track1, featured1, featured2.
        for (int i = 0; i < maxSize; i++) {
            if (tracks.size() > i)
                add(tracks.get(i));
            if (albums.size() > i)
                add(albums.get(i));
            if (playlists.size() > i)
                add(playlists.get(i));
            if (featuredTracks.size() > i)
                add(featuredTracks.get(i));
        }

        notifyDataSetChanged();
    }

    public void setTracks(List<Track> tracks) {
        this.tracks.clear();
        // addAll copies the elements, so later changes to the caller's list do not reach the
        // adapter; a null list makes addAll throw NullPointerException.
        this.tracks.addAll(tracks);
        // Every setter rebuilds the whole item list, so setting all four lists in turn rebuilds
        // four times and shows partial mixes between the calls.
        rebuildItems();
    }

    public void setAlbums(List<Album> albums) {
        this.albums.clear();
        this.albums.addAll(albums);
        rebuildItems();
    }

    public void setPlaylists(List<Playlist> playlists) {
        this.playlists.clear();
        this.playlists.addAll(playlists);
        rebuildItems();
    }

    public void setFeaturedTracks(List<Track> featuredTracks) {
        this.featuredTracks.clear();
        this.featuredTracks.addAll(featuredTracks);
        rebuildItems();
    }

}
