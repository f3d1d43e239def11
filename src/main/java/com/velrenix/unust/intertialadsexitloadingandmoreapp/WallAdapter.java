/*
 * Turns each MoreApp into a grid cell: an icon loaded by Picasso, the name in the custom font, and
 * a flag on the first three positions. Tapping the icon logs a Flurry event and opens the store
 * entry for the package.
 */
package com.velrenix.unust.intertialadsexitloadingandmoreapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class WallAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<MoreApp> arrMoreApp;
    private LayoutInflater mInflater;

    public WallAdapter(Context context, ArrayList<MoreApp> items) {
        mContext = context;
        // Keeps the caller's list object, so when WallActivity clears or refills it, this
        // adapter's contents change too.
        arrMoreApp = items;
        mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        return arrMoreApp.size();
    }

    @Override
    public Object getItem(int i) {
        return arrMoreApp.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, since entries carry no numeric id.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Each call inflates a fresh cell from the layout named iteam_wall_app.
        View view1 = mInflater.inflate(ModUtils.getIdLayout(mContext, "iteam_wall_app"), null);
        ImageView imv_icon = (ImageView) view1.findViewById(ModUtils.findViewId(mContext, "imv_icon"));
        ImageView imv_flag = (ImageView) view1.findViewById(ModUtils.findViewId(mContext, "imv_flag"));
        TextView txt_app_name = (TextView) view1.findViewById(ModUtils.findViewId(mContext, "txt_app_name"));
        ModUtils.setFontForTextView(mContext, txt_app_name);
        Picasso.with(mContext)
                .load(arrMoreApp.get(i).getLinkIcon())
                .into(imv_icon);
        txt_app_name.setText(arrMoreApp.get(i).getName());
        // Positions 0, 1 and 2 show the flag. Only position 0 gets the new_image drawable and the
        // scale animation, while 1 and 2 keep the image the layout gives the flag. From position 3
        // on the flag is set to GONE.
        if (i <= 2) {
            imv_flag.setVisibility(View.VISIBLE);
            if (i == 0) {
                imv_flag.setImageResource(ModUtils.getIdDrawable(mContext, "new_image"));
                Animation shake = null;
                shake = AnimationUtils.loadAnimation(mContext, ModUtils.getIdFromAnim(mContext, "appwall_ainm_scale"));
                imv_flag.startAnimation(shake);
            }
        } else {
            imv_flag.setVisibility(View.GONE);
        }
        imv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position i is captured when the cell is built, so the logged name and the opened
                // package match the tapped cell.
                Statics.logEventFlurry("click_more_app_from_wall_activity :position :" + i + " name_app : " + arrMoreApp.get(i).getName());
                ModUtils.launchToMaketAppPro(mContext, arrMoreApp.get(i).getPkm());
            }
        });
        return view1;
    }
}
