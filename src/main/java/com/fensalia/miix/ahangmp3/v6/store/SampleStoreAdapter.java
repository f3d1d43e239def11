/*
 * Shows sample packs in a RecyclerView, with an optional header row at adapter position 0. Each
 * pack row is a SamplePackItemView; clicks on its preview and buy buttons, and on the header's
 * close button, all go to one SampleStoreListener. Because the header shifts every pack down by
 * one, binding, clicks and change notifications convert between adapter positions and list indices
 * using hasHeader, and hideHeader clears the flag and redraws everything.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fensalia.miix.ahangmp3.R;

import java.util.List;

class SampleStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set by the host through setListener; while it is null every click does nothing.
     */
    interface SampleStoreListener {
        void onPackClicked(String idPack);
        void onPackButtonClicked(SamplePackItem item);
        void onHeaderCloseClicked();
    }

    private List<SamplePackItem> packs;
    private SampleStoreListener listener;

    /**
     * When true, position 0 is the header and pack i sits at position i+1.
     */
    private boolean hasHeader;

    SampleStoreAdapter(List<SamplePackItem> packs, boolean hasHeader) {
        this.packs = packs;
        this.hasHeader = hasHeader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 0 inflates the header layout; any other type gets a pack view built in code.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sample_store_header, null);
            holder = new HeaderViewHolder(view);
        } else {
            SamplePackItemView packView = new SamplePackItemView(parent.getContext());
            holder = new SamplePackViewHolder(packView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SamplePackViewHolder) {
            int pos = hasHeader ? position-1 : position;
            SamplePackViewHolder h = (SamplePackViewHolder) holder;
            SamplePackItem item = packs.get(pos);
            h.packView.bind(item);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty even with the header on, so nothing shows until packs exist;
        // for example, 5 packs with a header give 6 rows.
        return packs == null ? 0 : packs.size() + (hasHeader ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return hasHeader && position == 0 ? 0 : 1;
    }

    void setPacks(List<SamplePackItem> packs) {
        this.packs = packs;
        notifyDataSetChanged();
    }

    /**
     * Stores progress as the status of the first pack whose id matches and redraws only that row;
     * an unknown id changes nothing. The list must not be null here.
     */
    void updatePackProgress(String idPack, int progress) {
        int updated = -1;
        for (int i = 0; i < packs.size(); i++) {
            SamplePackItem item = packs.get(i);
            if (item.getPackId().equals(idPack)) {
                item.setStatus(progress);
                updated = i;
                break;
            }
        }
        if (updated != -1) {
            int pos = hasHeader ? updated+1 : updated;
            notifyItemChanged(pos);
        }
    }

    /**
     * Gives the matching pack the new play state and resets every other pack to 0, remembering the
     * last other pack whose state was nonzero so its row is redrawn too.
     */
    void setDownloadProgress(String idPack, int progress) {
        int updated = -1;
        int previous = -1;
        for (int i = 0; i < packs.size(); i++) {
            SamplePackItem item = packs.get(i);
            if (item.getPackId().equals(idPack)) {
                item.setPlayState(progress);
                updated = i;
            } else {
                if (item.getPlayState() != 0) {
                    previous = i;
                }
                item.setPlayState(0);
            }
        }
        // Example with header: a match at index 2 and a previously active pack at index 4 notify
        // positions 3 and 5.
        if (updated != -1) {
            if (hasHeader) {
                updated++;
                previous++;
            }
            notifyItemChanged(updated);
            if (updated != previous) {
                notifyItemChanged(previous);
            }
        }
    }

    void hideHeader() {
        hasHeader = false;
        notifyDataSetChanged();
    }

    void setListener(SampleStoreListener listener) {
        this.listener = listener;
    }

    private class SamplePackViewHolder extends RecyclerView.ViewHolder {

        SamplePackItemView packView;

        SamplePackViewHolder(View view) {
            super(view);
            packView = (SamplePackItemView) view;
            packView.playPreviewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time, so the lookup follows the row's
                        // current place, shifted back by one while the header shows.
                        SamplePackItem item = packs.get(hasHeader ? getAdapterPosition() - 1 : getAdapterPosition());
                        listener.onPackClicked(item.getPackId());
                    }
                }
            });
            packView.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        SamplePackItem item = packs.get(hasHeader ? getAdapterPosition() - 1 : getAdapterPosition());
                        listener.onPackButtonClicked(item);
                    }
                }
            });
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        ImageView closeButton;

        HeaderViewHolder(View view) {
            super(view);
            closeButton = (ImageView) view.findViewById(R.id.sample_pack_header_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHeaderCloseClicked();
                    }
                }
            });
        }
    }

}
