/*
 * Lists music sources by integer id as settings rows with a name, a tinted icon and an optional
 * connect hint. getView inflates or recycles a row with a MusicSourceSettingsViewHolder in its
 * tag. bindView fills that row from MusicSourceHelper, MultiSourceManager and AppConfig. Item ids
 * are the source ids themselves and are declared stable.
 */
package com.renvoza.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.AppConfig;
import com.renvoza.core.R;
import com.renvoza.core.share.MusicSourceHelper;
import com.renvoza.core.viewholders.MusicSourceSettingsViewHolder;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.remote.RemoteSource;

import java.util.List;

public class MusicSourceSettingsAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<Integer> {

    private List<Integer> sourceIds;

    public MusicSourceSettingsAdapter(Context context, List<Integer> sourceIds) {
        super(sourceIds);
        this.sourceIds = sourceIds;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_search_settings, viewGroup, false);
            initViewHolder(view);
        }
        MusicSourceSettingsViewHolder holder = (MusicSourceSettingsViewHolder) view.getTag();
        bindView(holder, position);
        return view;
    }

    @Override
    public long getItemId(int i) {
        Integer item = getItem(i);
        // Integer.hashCode is the int value, so the id is the source id and stays with the item
        // when rows move; equal ids in the list would share one id.
        return item.hashCode();
    }

    @Override
    public boolean hasStableIds() {
        // Holds to the id rule above: ids follow sources, not positions.
        return true;
    }

    protected void initViewHolder(View view) {
        MusicSourceSettingsViewHolder holder = new MusicSourceSettingsViewHolder(view);
        view.setTag(holder);
    }

    protected void bindView(MusicSourceSettingsViewHolder holder, int position) {
        Integer sourceId = getItem(position);
        String title;
        // Only a logged out remote source shows the connect hint; a recycled row starts without it.
        holder.connectedText.setVisibility(View.GONE);

        //source 100 is shown under the devices title
        if (sourceId == 100) {
            title = holder.cover.getContext().getResources().getString(R.string.fragment_navigation_drawer_title_devices);
            // Icon and tint are set the same way in both branches; only the title and the connect
            // hint differ.
            holder.cover.setImageResource(MusicSourceHelper.getMusicSourceIcon(MultiSourceManager.getInstance().getSource(sourceId)));
            holder.cover.setColorFilter(MusicSourceHelper.getMusicSourceColor(holder.cover.getContext(), sourceId));
        } else {
            title = MusicSourceHelper.getMusicSourceName(holder.cover.getContext(), sourceId);
            holder.cover.setImageResource(MusicSourceHelper.getMusicSourceIcon(MultiSourceManager.getInstance().getSource(sourceId)));
            holder.cover.setColorFilter(MusicSourceHelper.getMusicSourceColor(holder.cover.getContext(), sourceId));
            // The hint depends on the source object from AppConfig, while the icon comes from
            // MultiSourceManager; a source that is not a RemoteSource keeps the hint hidden.
            MusicSource source = AppConfig.getInstance().getSource(sourceId);
            if (source instanceof RemoteSource) {
                //remote sources show the connect hint while logged out
                RemoteSource remoteSource = (RemoteSource) source;
                if(remoteSource.getConnectableSource().isConnected()) {
                    holder.connectedText.setVisibility(View.GONE);
                } else {
                    holder.connectedText.setVisibility(View.VISIBLE);
                }
            }
        }
        holder.title.setText(title);
        // Stored on the holder with the texts, replacing the id of any source bound to this row
        // before.
        holder.sourceId = sourceId;
    }
}
