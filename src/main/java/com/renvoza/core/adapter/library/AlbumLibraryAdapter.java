/*
 * Shows library albums as section-indexed rows with artist, title, track count and cover.
 * addAlbums wraps each Album in an AlbumItem whose track-count label is built once from plural
 * resources. getView inflates or recycles a row, keeps an AlbumLibraryViewHolder in its tag and
 * hands it to bindView. bindView loads the cover through Glide from CoverArtManager at the pixel
 * size read in the constructor, and on tablets in landscape rounds the corners of the first and
 * last rows. getSectionLabel gives the letter shown for a row in the section index.
 */
package com.renvoza.core.adapter.library;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.belberio.android.sdk.coverart.CoverArtManager;
import com.renvoza.core.R;
import com.renvoza.core.adapters.BaseSectionAdapter;
import com.renvoza.core.share.StringUtils;
import com.renvoza.core.viewholders.AlbumLibraryViewHolder;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.source.MusicSource;

import java.util.Collection;

public class AlbumLibraryAdapter extends BaseSectionAdapter<AlbumLibraryAdapter.AlbumItem> {

    /**
     * Cover size in pixels, read from dimension resources and passed to CoverArtManager.getCover
     * so the requested image matches the row's cover slot.
     */
    protected int coverHeight;
    protected int coverWidth;

    protected final MusicSource source;
    protected final Resources resources;

    public AlbumLibraryAdapter(Context context, MusicSource source) {
        super(context, R.layout.row_album_library);
        // Kept so addAlbums can resolve plural strings after construction.
        this.resources = context.getResources();
        coverHeight = resources.getDimensionPixelSize(R.dimen.row_album_library_cover_height);
        coverWidth = resources.getDimensionPixelSize(R.dimen.row_album_library_cover_width);
        showCovers = true;
        this.source = source;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.row_album_library, parent, false);
            convertView.setTag(new AlbumLibraryViewHolder(convertView));
        }

        // The tag is set whenever a row is inflated, so a recycled view always carries its holder.
        AlbumLibraryViewHolder holder = (AlbumLibraryViewHolder) convertView.getTag();
        bindView(holder, position);

        return convertView;
    }

    public void bindView(AlbumLibraryViewHolder holder, int position) {
        AlbumItem item = getItem(position);
        holder.setAlbumSource(source);
        holder.album = item.album;
        holder.artistView.setText(item.getArtistName());
        holder.titleView.setText(item.getAlbumName());
        holder.trackCountView.setText(item.getTrackCountText());

        if (showCovers) {
            // Glide is bound to the application context, so the load is not tied to an activity
            // lifecycle; the album placeholder shows while the cover loads.
            Glide.with(getContext()
                    .getApplicationContext())
                    .load(CoverArtManager.getInstance(getContext()).getCover(item.getAlbum(), coverWidth, coverHeight))
                    .placeholder(R.drawable.ic_cover_album).into(holder.coverView);
        } else {
            // With covers off the placeholder is set directly, which also replaces any cover left
            // on a recycled row.
            holder.coverView.setImageResource(R.drawable.ic_cover_album);
        }

        // Row backgrounds are set only when both boolean resources are true; otherwise they stay
        // as the layout gives them.
        boolean isCircularDesign = holder.rootView.getResources().getBoolean(R.bool.isTablet) && holder.rootView.getResources().getBoolean(R.bool.isLandscape);
        if (isCircularDesign) {
            // Example with three rows: row 0 gets the rounded top, row 2 the rounded bottom and
            // row 1 the plain selector; a lone row is both first and last and gets both rounded
            // ends.
            if (position == 0 && position == getCount()-1) {
                holder.rootView.setBackgroundResource(R.drawable.row_item_list_background_rounded_up_bottom);
            } else if (position == 0) {
                holder.rootView.setBackgroundResource(R.drawable.row_item_list_background_rounded_up);
            } else if (position == getCount()-1) {
                holder.rootView.setBackgroundResource(R.drawable.row_item_list_background_rounded_bottom);
            } else {
                holder.rootView.setBackgroundResource(R.drawable.library_item_selector);
            }
        }
    }

    public void addAlbums(Collection<? extends Album> albums) {
        for (Album album : albums) {
            // The count is passed as both the plural quantity and the format argument, so 1 picks
            // the singular form and 12 picks the plural form filled with 12; the label is computed
            // once here, not on every bind.
            add(new AlbumItem(album,resources.getQuantityString(R.plurals.row_album_library_number_of_tracks,album.getAlbumNbTrack(),album.getAlbumNbTrack())));
        }
    }

    @Override
    public String getSectionLabel(int i, int itemPosition) {
        // Positions at or past the count fall back to the # label.
        if (i < getCount()) {
            AlbumItem artist1 = getItem(i);
            String name = artist1.getAlbum().getAlbumName().toUpperCase();
            // With sectionType 0 the label is a single space; otherwise it is the first letter of
            // the upper-cased album name between spaces, so a name starting with b gives " B ".
            // The substring bound keeps an empty name from throwing.
            return sectionType == 0 ? " " : " "
                    + StringUtils.firstNonEmpty(name.substring(0, Math.min(1, name.length())), "") + " ";
        } else {
            return " # ";
        }
    }

    @Override
    public int getPositionForSection(int position, int itemPosition) {
        // Section indexes map one to one onto row positions.
        return position;
    }

    /**
     * Pairs an Album with its pre-formatted track-count label; the name getters read through to
     * the Album each time.
     */
    public static class AlbumItem{
        protected Album album;
        protected String trackCountText;

        public AlbumItem(Album album,String trackCountText) {
            this.album = album;
            this.trackCountText= trackCountText;
        }

        public String getArtistName(){
            return album.getAlbumArtist();
        }

        public String getAlbumName(){
            return album.getAlbumName();
        }

        public String getTrackCountText(){
            return trackCountText;
        }

        public Album getAlbum(){
            return album;
        }
    }
}
