/*
 * Shows an array of cover image URLs as rounded images, one row layout per entry. getView reuses a
 * recycled row when one is given, builds a rounded-corner transformation from a dimension
 * resource, and hands the entry's URI to Glide. Glide then loads the image into the row's cover
 * view, with the track cover drawable as placeholder.
 */
package com.renvoza.core.adapters.misc;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.Transformation;
import com.renvoza.core.R;
import com.renvoza.core.soundsystem.image.RoundedTransformation;

public class GalleryCoversAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing URLs, indexed by adapter position. getCount reads the array's length, so the array
     * itself must not be null, though single entries may be.
     */
    private String[] covers;

    public GalleryCoversAdapter(Context context, String[] covers) {
        this.context = context;
        this.covers = covers;
    }

    @Override
    public int getCount() {
        return covers.length;
    }

    @Override
    public Object getItem(int position) {
        return covers[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_gallery_cover, null);
        }

        ImageView cover = (ImageView) convertView.findViewById(R.id.cover);

        // A new transformation is built on every bind. Its corner radius is read in pixels from
        // the dimension resource.
        BitmapTransformation transform = new RoundedTransformation()
                .setContext(context)
                .setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.activity_gallery_covers_cover_radius))
                .setScaleType(ImageView.ScaleType.FIT_CENTER)
                .build();

        String coverUrl = (String) getItem(position);
        // A null entry keeps coverUri null instead of going through Uri.parse, and that null is
        // passed to Glide as the load model.
        Uri coverUri = null;
        if (coverUrl != null) {
            coverUri = Uri.parse(coverUrl);
        }

        // Load the rounded cover, with the default track cover as fallback image.
        com.bumptech.glide.Glide.with(context.getApplicationContext())
                .load(coverUri)
                .bitmapTransform(new Transformation[]{transform})
                .placeholder(R.drawable.ic_cover_track)
                .into(cover);

        return convertView;
    }
}
