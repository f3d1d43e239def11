package com.renvoza.core.adapters.streaming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belberio.android.sdk.coverart.CoverArtManager;
import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.bumptech.glide.Glide;
import com.renvoza.core.R;
import com.renvoza.core.adapters.BaseSectionAdapter;
import com.renvoza.core.share.StringUtils;
import com.renvoza.core.viewholders.deezer.RadioLibraryViewHolder;
import com.sdk.android.djit.datamodels.Radio;
import com.sdk.android.djit.source.MusicSource;

/**
 * Rows of Deezer radios: cover and name; a row opens the tracks of its radio.
 */
public class RadioLibraryAdapter extends BaseSectionAdapter<Radio> {

    private final MusicSource source;

    public RadioLibraryAdapter(Context context, MusicSource source) {
        super(context, R.layout.row_radio_library);
        this.source = source;
        showCovers = true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_radio_library, parent, false);
            convertView.setTag(new RadioLibraryViewHolder(convertView));
        }
        RadioLibraryViewHolder holder = (RadioLibraryViewHolder) convertView.getTag();
        Radio radio = getItem(position);
        holder.radio = radio;
        holder.deezerSource = (DeezerSource) source;
        holder.name.setText(radio.getRadioName());
        if (showCovers) {
            Glide.with(getContext().getApplicationContext())
                    .load(CoverArtManager.getInstance(getContext()).getCover(radio, 0, 0))
                    .placeholder(R.drawable.ic_cover_playlist)
                    .into(holder.cover);
        } else {
            holder.cover.setImageResource(R.drawable.ic_cover_playlist);
        }
        return convertView;
    }

    @Override
    public String getSectionLabel(int position, int lastSectionIndex) {
        if (position < getCount()) {
            String name = getItem(position).getRadioName().toUpperCase();
            return " " + StringUtils.firstNonEmpty(name.substring(0, Math.min(1, name.length())), "") + " ";
        }
        return " # ";
    }

    @Override
    public int getPositionForSection(int section, int lastSectionIndex) {
        return section;
    }
}
