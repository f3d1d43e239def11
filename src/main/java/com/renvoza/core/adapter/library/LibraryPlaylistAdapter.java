package com.renvoza.core.adapter.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belberio.android.sdk.coverart.CoverArtManager;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.playlistmultisource.library.djitplaylist.DjitPlaylist;
import com.bumptech.glide.Glide;
import com.renvoza.core.R;
import com.renvoza.core.adapters.BaseSectionAdapter;
import com.renvoza.core.models.SectionHeader;
import com.renvoza.core.share.StringUtils;
import com.renvoza.core.viewholders.PlaylistLibraryViewHolder;
import com.renvoza.core.viewholders.PlaylistSectionHeaderViewHolder;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.source.MusicSource;

import java.util.List;

/**
 * Rows of playlists, optionally grouped in titled sections (the app playlists, then those of the
 * source).
 */
public class LibraryPlaylistAdapter extends BaseSectionAdapter<Object> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PLAYLIST = 1;

    private final MusicSource source;

    public LibraryPlaylistAdapter(Context context, MusicSource source) {
        super(context, R.layout.row_playlist_library);
        this.source = source;
        showCovers = true;
    }

    public void addPlaylists(List<? extends Playlist> playlists) {
        addAll(playlists);
    }

    /**
     * Adds a section: its header row, then its playlists.
     */
    public void addPlaylists(List<? extends Playlist> playlists, String sectionTitle) {
        add(new SectionHeader(sectionTitle));
        addAll(playlists);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof SectionHeader ? TYPE_HEADER : TYPE_PLAYLIST;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_PLAYLIST;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (getItemViewType(position) == TYPE_HEADER) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_section_header, parent, false);
                convertView.setTag(new PlaylistSectionHeaderViewHolder(convertView));
            }
            PlaylistSectionHeaderViewHolder holder = (PlaylistSectionHeaderViewHolder) convertView.getTag();
            holder.title.setText(((SectionHeader) getItem(position)).title);
            holder.separator.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            return convertView;
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_playlist_library, parent, false);
            convertView.setTag(new PlaylistLibraryViewHolder(convertView));
        }
        PlaylistLibraryViewHolder holder = (PlaylistLibraryViewHolder) convertView.getTag();
        Playlist playlist = (Playlist) getItem(position);
        holder.playlist = playlist;
        // App playlists listed with the device ones belong to their own source (10), which their
        // source id does not name.
        MusicSource playlistSource = MultiSourceManager.getInstance()
                .getSource(playlist instanceof DjitPlaylist ? 10 : playlist.getSourceId());
        holder.setSource(playlistSource != null ? playlistSource : source);
        holder.name.setText(playlist.getPlaylistName());
        holder.trackCount.setText(getContext().getResources().getQuantityString(
                R.plurals.row_playlist_library_number_of_tracks,
                playlist.getPlaylistNbTrack(), playlist.getPlaylistNbTrack()));
        if (showCovers) {
            Glide.with(getContext().getApplicationContext())
                    .load(CoverArtManager.getInstance(getContext()).getCover(playlist, 0, 0))
                    .placeholder(R.drawable.ic_cover_playlist)
                    .into(holder.cover);
        } else {
            holder.cover.setImageResource(R.drawable.ic_cover_playlist);
        }
        return convertView;
    }

    @Override
    public String getSectionLabel(int position, int lastSectionIndex) {
        Object item = position < getCount() ? getItem(position) : null;
        if (item instanceof Playlist) {
            String name = ((Playlist) item).getPlaylistName().toUpperCase();
            return " " + StringUtils.firstNonEmpty(name.isEmpty() ? "" : name.substring(0, 1), "") + " ";
        }
        return " # ";
    }

    @Override
    public int getPositionForSection(int section, int lastSectionIndex) {
        return section;
    }
}
