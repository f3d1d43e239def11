/*
 * Lists apps resolved by the package manager, each row showing the app's icon and label. The
 * adapter keeps the same list it hands to ArrayAdapter and reads rows from it directly. It uses a
 * PackageManager taken once from the constructor's context.
 */
package com.renvoza.core.adapters.misc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvoza.core.R;

import java.util.List;

public class ShareAppAdapter extends ArrayAdapter<ResolveInfo> {

    private List<ResolveInfo> apps;
    private PackageManager packageManager;

    public ShareAppAdapter(Context context, int resourceId, List<ResolveInfo> list) {
        super(context, resourceId, list);
        this.apps = list;
        packageManager = context.getPackageManager();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Rows are recycled: a row is inflated only when the list view has none to reuse. Its icon
        // and label are then overwritten for the new position, so no stale content stays.
        if(view == null){
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_share_app, null);
        }
        ResolveInfo info = apps.get(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        imageView.setImageDrawable(info.loadIcon(packageManager));
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(info.loadLabel(packageManager));
        return view;
    }
}
