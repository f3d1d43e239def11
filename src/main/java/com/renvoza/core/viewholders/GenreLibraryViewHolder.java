/*
 * Binds a genre row whose click opens a screen chosen by the genreType passed at construction: 0
 * opens the genre screen and 1 opens the top charts for that genre. Both pass the genre and
 * genreSource fields, which the caller sets. With any other genreType a click does nothing, and a
 * click from any view but the row id throws.
 */
package com.renvoza.core.viewholders;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.activities.library.deezer.TopChartsActivity;
import com.renvoza.core.activities.library.soundcloud.GenreActivity;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.datamodels.Genre;

public class GenreLibraryViewHolder implements View.OnClickListener {
  /**
   * Dependencies
   */
  protected final Context context;
  public Genre genre;
  public MusicSource genreSource;
  public TextView nameView;
  protected final int genreType;

  /**
   * Ctor
   * @param itemView
   */
  public GenreLibraryViewHolder(View itemView, int genreType) {
    context = itemView.getContext();
    this.genreType = genreType;
    nameView = (TextView)itemView.findViewById(
        AppResourceIds.IdRes.row_genre_name);

    itemView.setOnClickListener(this);
  }

  protected void openGenre() {
    // Each case makes the same call in both version branches, so the result does not depend on the
    // API level.
    switch (genreType) {
      case 0 :
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
          GenreActivity.start(context, genre, genreSource);
        }
        else {
          GenreActivity.start(context, genre, genreSource);
        }
        break;
      case 1 :
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
          TopChartsActivity.startForGenre(context, genre, genreSource);
        }
        else {
          TopChartsActivity.startForGenre(context, genre, genreSource);
        }
        break;
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == AppResourceIds.IdRes.row_genre_library) {
      openGenre();
    }
    else {
      throw new IllegalArgumentException("Unsupported view clicked: " + v);
    }
  }
}
