package com.belberio.android.mixfader.library.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belberio.android.mixfader.library.manager.Mixfader;
import com.belberio.android.mixfader.library.model.MixfaderRole;
import com.belberio.android.sdk.ble.callback.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per device found by the scan or registered, with its name and, once it has one, its
 * role.
 */
public class MixfaderAdapter extends RecyclerView.Adapter<MixfaderAdapter.DeviceViewHolder> {

    private final AdapterListener listener;
    private final List<BleDevice> devices = new ArrayList<>();
    private final List<MixfaderRole> roles = new ArrayList<>();

    public MixfaderAdapter(AdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the device, or updates its row when it is already listed; a null role keeps the row's
     * role.
     */
    public void addDevice(BleDevice device, MixfaderRole role) {
        int index = devices.indexOf(device);
        if (index < 0) {
            devices.add(device);
            roles.add(role);
            notifyItemInserted(devices.size() - 1);
        } else if (role != null) {
            roles.set(index, role);
            notifyItemChanged(index);
        }
    }

    public void removeDevice(BleDevice device, MixfaderRole role) {
        int index = devices.indexOf(device);
        if (index >= 0) {
            devices.remove(index);
            roles.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Shows the mixfader's role while it is connected or connecting, and none otherwise.
     */
    public void updateMixfader(Mixfader mixfader) {
        int index = devices.indexOf(mixfader.getDevice());
        if (index >= 0) {
            roles.set(index, mixfader.isConnected() || mixfader.isConnecting() ? mixfader.getJob() : null);
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        final BleDevice device = devices.get(position);
        MixfaderRole role = roles.get(position);
        holder.nameView.setText(device.getName());
        holder.roleView.setText(role == null ? "" : role.getLabel());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeviceClick(device);
            }
        });
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {

        final TextView nameView;
        final TextView roleView;

        DeviceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(android.R.id.text1);
            roleView = itemView.findViewById(android.R.id.text2);
        }
    }

    /**
     * Notified when the user picks a device of the list.
     */
    public interface AdapterListener {
        void onDeviceClick(BleDevice device);
    }
}
