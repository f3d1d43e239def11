/*
 * Binds genre rows in a sectioned list. getView inflates row_genre_library only for a new view and
 * keeps a GenreLibraryViewHolder in its tag; bindViewHolder then runs on every call and writes the
 * genre name while handing the genre and the MusicSource to the holder. addGenres appends to the
 * base adapter's items. The two section overrides give each position its own section and a label
 * that is either " # " or the upper-cased first letter of the genre name.
 */
package com.renvoza.core.adapters.streaming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.adapters.BaseSectionAdapter;
import com.renvoza.core.share.StringUtils;
import com.renvoza.core.viewholders.GenreLibraryViewHolder;
import com.sdk.android.djit.datamodels.Genre;
import com.sdk.android.djit.source.MusicSource;

import java.util.List;

public class GenreLibraryAdapter extends BaseSectionAdapter<Genre> {
    /**
     * Handed to every holder as its genreSource on each bind, so all rows share this one source.
     */
    protected final MusicSource dataManager;
    protected final int viewMode;

    public GenreLibraryAdapter(Context context, MusicSource dataManager, int viewMode) {
        super(context, AppResourceIds.LayoutRes.row_genre_library);
        this.dataManager = dataManager;
        this.viewMode = viewMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(AppResourceIds.LayoutRes.row_genre_library, parent, false);
            convertView.setTag(new GenreLibraryViewHolder(convertView, viewMode));
        }

        // Runs for fresh and recycled views alike, so a recycled row always gets the name and
        // genre of its new position.
        bindViewHolder((GenreLibraryViewHolder) convertView.getTag(), position);

        return convertView;
    }

    public void bindViewHolder(GenreLibraryViewHolder holder, int position) {
        Genre genre = getItem(position);

        holder.nameView.setText(genre.getGenreName());
        holder.genre = genre;
        holder.genreSource = dataManager;
    }

    public void addGenres(List<? extends Genre> genres) {
        addAll(genres);
    }

    @Override
    public int getPositionForSection(int section, int sectionCode) {
        // Sections map one-to-one onto positions, so section n starts at item n.
        return section;
    }

    @Override
    public String getSectionLabel(int position, int sectionCode) {
        final Genre item = getItem(position);

        if (sectionType == 0) {
            return " # ";
        } else {
            String name = item.getGenreName().toUpperCase();
            // Math.min keeps this at substring(0, 0) for an empty name so it cannot throw; for the
            // name "rock" the upper-cased text is "ROCK" and the character taken is "R".
            String firstLetter = StringUtils.firstNonEmpty(name.substring(0, Math.min(1, name.length())), "");
            return " " + firstLetter + " ";
        }
    }

}
