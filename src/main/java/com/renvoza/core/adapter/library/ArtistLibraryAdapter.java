/*
 * Shows library artists as section-indexed rows with a name and cover. addArtists appends Artist
 * objects directly. getView inflates or recycles a row, keeps an ArtistLibraryViewHolder in its
 * tag and passes it to bindView, which fills the name, hands the holder the artist and source, and
 * loads the cover through Glide and CoverArtManager. On tablets in landscape bindView rounds the
 * first and last rows, and getSectionLabel supplies the index label for a row.
 */
package com.renvoza.core.adapter.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.belberio.android.sdk.coverart.CoverArtManager;
import com.renvoza.core.R;
import com.renvoza.core.adapters.BaseSectionAdapter;
import com.renvoza.core.share.StringUtils;
import com.renvoza.core.viewholders.ArtistLibraryViewHolder;
import com.sdk.android.djit.datamodels.Artist;
import com.sdk.android.djit.source.MusicSource;

import java.util.List;

public class ArtistLibraryAdapter extends BaseSectionAdapter<Artist> {


    protected final MusicSource source;

    public ArtistLibraryAdapter(Context context, MusicSource source) {
        super(context, R.layout.row_artist_library);
       // Stores the context in the field inherited from BaseSectionAdapter.
       this.context = context;
        showCovers = true;
        this.source = source;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.row_artist_library, parent, false);
            convertView.setTag(new ArtistLibraryViewHolder(convertView));
        }

        ArtistLibraryViewHolder holder = (ArtistLibraryViewHolder) convertView.getTag();
        bindView(holder, position);

        return convertView;
    }

    public void bindView(ArtistLibraryViewHolder holder, int position) {
        Artist artist = getItem(position);
        holder.artist = artist;
        holder.nameView.setText(artist.getArtistName());
        holder.setArtistSource(source);
        if (showCovers) {
            // The artist cover is requested at 0 by 0, unlike the album adapter, which passes
            // dimension sizes; the artist placeholder shows while it loads.
            Glide.with(getContext()
                    .getApplicationContext())
                    .load(CoverArtManager.getInstance(getContext()).getCover(artist, 0, 0))
                    .placeholder(R.drawable.ic_cover_artist).into(holder.coverView);
        } else {
            // With covers off the placeholder is set directly, replacing any cover left on a
            // recycled row.
            holder.coverView.setImageResource(R.drawable.ic_cover_artist);
        }


        boolean isCircularDesign = holder.rootView.getResources().getBoolean(R.bool.isTablet) && holder.rootView.getResources().getBoolean(R.bool.isLandscape);
        if (isCircularDesign) {
            // A lone row gets both rounded ends, the first and last rows get one each and middle
            // rows get the plain selector, all only on tablets in landscape.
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
    
    @SuppressLint("NewApi")
	public void addArtists(List<? extends Artist> artists){
        // Artists are added as they are with nothing precomputed, since every row value is read
        // from the Artist at bind time.
        addAll(artists);
    }

    @Override
    public String getSectionLabel(int i, int itemPosition) {
        // Both sectionType 0 and an out-of-range position give " # "; otherwise the label is the
        // first upper-cased letter of the name between spaces, and an empty name gives just the
        // spaces.
        if (i < getCount()) {
            Artist artist = getItem(i);
            String name = artist.getArtistName().toUpperCase();
            return sectionType == 0 ? " # " : " "
                    + StringUtils.firstNonEmpty(name.substring(0, Math.min(1, name.length())), "") + " ";
        } else {
            return " # ";
        }
    }

    @Override
    public int getPositionForSection(int position, int itemPosition) {
        // Section indexes map straight onto row positions.
        return position;
    }
}
