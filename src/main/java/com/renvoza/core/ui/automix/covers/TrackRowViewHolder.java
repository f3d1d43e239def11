/*
 * Binds one track row of a list: the constructor looks up the cover, progress, text and error
 * views once and turns row clicks into adapter positions for a listener. Callers set the track
 * before calling setErrorState, because the error branch reads the track's restriction flag and
 * data type. loadCover streams a bitmap into the cover through a single reusable load target. The
 * text offset, background alpha and hit-test helpers let an outer view move and fade the labels
 * and test touches against the cover.
 */
package com.renvoza.core.ui.automix.covers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.renvoza.core.AppResourceIds.ColorIds;
import com.renvoza.core.AppResourceIds.DrawableRes;
import com.renvoza.core.AppResourceIds.IdRes;
import com.renvoza.core.share.convert.TrackHelper;
import com.renvoza.core.ui.ProgressPoints;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sdk.android.djit.datamodels.Track;

public class TrackRowViewHolder extends RecyclerView.ViewHolder {

    public interface OnRowClickListener {
        void onRowClick(int position);
    }

    /**
     * Receives row clicks; may be null, in which case a click is only logged.
     */
    private OnRowClickListener listener;

    public View rootView;

    public FrameLayout coverContainer;
    public ImageView coverImage;
    public ProgressPoints progressBar;
    public LinearLayout textContainer;
    public TextView artistText;
    public TextView titleText;
    /**
     * Color resource read once in the constructor; setTextBackgroundAlpha scales its alpha and
     * keeps its red, green and blue.
     */
    private int backgroundTextColor;

    public FrameLayout noConnectionContainer;
    public RoundedImageView noConnectionBackground;
    public ImageView noConnectionIcon;

    public Track track;
    public boolean inErrorState;

    /**
     * Target of the current cover load, kept so the next loadCover can cancel it before starting
     * another.
     */
    private SimpleTarget<Bitmap> coverTarget;

    public TrackRowViewHolder(View itemView, OnRowClickListener listener) {
        super(itemView);
        this.listener = listener;


        this.rootView = itemView;
        // The position is read at click time, not bind time, so it follows later moves of the row;
        // RecyclerView reports NO_POSITION (-1) if the row is no longer bound to an item.
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AAAAAAAAAA","onClick() called with: v = [" + getAdapterPosition() + "]");
                if (TrackRowViewHolder.this.listener != null) {
                    TrackRowViewHolder.this.listener.onRowClick(getAdapterPosition());
                }
            }
        });
        this.coverContainer = (FrameLayout) itemView.findViewById(IdRes.row_track_cover_container);
        this.coverImage = (ImageView) itemView.findViewById(IdRes.row_track_cover);
        this.progressBar = (ProgressPoints) itemView.findViewById(IdRes.row_track_progress_bar);
        this.textContainer = (LinearLayout) itemView.findViewById(IdRes.row_track_text_container);
        this.artistText = (TextView) itemView.findViewById(IdRes.row_track_artist);
        this.titleText = (TextView) itemView.findViewById(IdRes.row_track_title);
        this.backgroundTextColor = itemView.getContext().getResources().getColor(ColorIds.automix_row_track_background_text);

        this.noConnectionContainer = (FrameLayout) itemView.findViewById(IdRes.row_track_no_connection_container);
        this.noConnectionBackground = (RoundedImageView) itemView.findViewById(IdRes.row_track_no_connection_background);
        this.noConnectionIcon = (ImageView) itemView.findViewById(IdRes.row_track_no_connection_source_icon);
    }

    public void setTrack(Track track){
        this.track = track;
    }

    /**
     * Shows the error overlay only for tracks the helper flags as restricted, choosing the
     * background color and icon from the track's data type; unflagged tracks, or a false argument,
     * hide it. INVISIBLE keeps the overlay's layout space, so the row doesn't resize when the
     * state toggles.
     */
    public void setErrorState(boolean inErrorState) {
        this.inErrorState = inErrorState;

        if (inErrorState) {
            // Update background and icon according to track source
            if (TrackHelper.isCopyrightRestricted(track)) {
                // Two data type values have their own background and icon; every other value falls
                // to the default pair.
                switch (track.getDataType()) {
                    case 200: {
                        // Deezer
                        noConnectionBackground.setBackgroundResource(ColorIds.automix_error_track_source_deezer);
                        noConnectionIcon.setImageResource(DrawableRes.automix_deezer_ic);
                        break;
                    }
                    case 400: {
                        // Soundcloud
                        noConnectionBackground.setBackgroundResource(ColorIds.automix_error_track_source_soundcloud);
                        noConnectionIcon.setImageResource(DrawableRes.automix_soundcloud_ic);
                        break;
                    }
                    default: {
                        // Local
                        noConnectionBackground.setBackgroundResource(ColorIds.automix_error_track_source_device);
                        noConnectionIcon.setImageResource(DrawableRes.automix_device_ic);
                        break;
                    }
                }

                noConnectionContainer.setVisibility(View.VISIBLE);
            } else {
                // Only streaming can show error
                // Hide error interface
                noConnectionContainer.setVisibility(View.INVISIBLE);
                Log.w("trackAdapter", "It's possible to show error for only streaming sources");
            }
        } else {
            noConnectionContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Glide is bound to the application context, so the load follows the application's lifetime
     * rather than a screen's; the placeholder and error drawable are the same cover icon.
     */
    public void loadCover(final Context context, String path) {
        // A recycled row may still have a load in flight for its previous track; clearing it keeps
        // that result from landing on this row's cover.
        if (coverTarget != null) {
            com.bumptech.glide.Glide.clear(coverTarget);
        }
        coverTarget = com.bumptech.glide.Glide.with(context.getApplicationContext()).load(path)
                .asBitmap()
                .placeholder(DrawableRes.ic_cover_track_big)
                .error(DrawableRes.ic_cover_track_big)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        coverImage.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        // The bitmap is wrapped with the context's resources so it is scaled for
                        // the screen density.
                        coverImage.setImageDrawable(new BitmapDrawable(context.getResources(), resource));
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        coverImage.setImageDrawable(errorDrawable);
                    }
                });
    }

    /**
     * Offsets are translations, so they move the labels on screen without changing their layout
     * position.
     */
    public void setTextOffset(int offsetX, int offsetY) {
        this.textContainer.setTranslationX(offsetX);
        this.textContainer.setTranslationY(offsetY);
    }

    public void setTextBackgroundAlpha(float alpha) {
        // Only the alpha channel is scaled, and the int cast truncates: a stored alpha of 255 with
        // alpha 0.3 gives 76.5, which becomes 76; alpha 0 gives a fully transparent background.
        int targetColor = Color.argb((int)(Color.alpha(this.backgroundTextColor)*alpha),
                Color.red(this.backgroundTextColor),
                Color.green(this.backgroundTextColor),
                Color.blue(this.backgroundTextColor));
        this.artistText.setBackgroundColor(targetColor);
        this.titleText.setBackgroundColor(targetColor);
    }

    /**
     * getHitRect gives the cover's bounds relative to its parent; adding the row's left and top
     * shifts them by the row's position in its own parent, so x and y must be in that parent's
     * coordinates. For a row at top 300 and a cover whose hit rect spans 10 to 110 vertically, y
     * from 310 up to 409 hits, because Rect.contains excludes the bottom and right edges.
     */
    public boolean isPointInCover(int x, int y) {
        Rect rect = new Rect();
        this.coverContainer.getHitRect(rect);
        rect.left += this.rootView.getLeft();
        rect.top += this.rootView.getTop();
        rect.right += this.rootView.getLeft();
        rect.bottom += this.rootView.getTop();

        return rect.contains(x, y);
    }

    public void setProgressVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the bar's space, so hiding it doesn't shift the rest of
        // the row.
        this.progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

}
