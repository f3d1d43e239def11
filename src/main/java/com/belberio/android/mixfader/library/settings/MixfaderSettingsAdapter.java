package com.belberio.android.mixfader.library.settings;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.belberio.android.mixfader.library.R;
import com.belberio.android.mixfader.library.model.MixfaderRole;
import com.belberio.android.mixfader.library.manager.Mixfader;

import java.util.List;

/**
 * Shows one row per mixfader followed by a single trailing "connect" row, so the list always has
 * at least one row even when items is empty.
 */
public class MixfaderSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Mixfader> items;
    private SettingsListener listener;
    private Resources resources;

    /**
     * Create an instance of MixfaderSettingsAdapter
     *
     * @param context  of adapter
     * @param items    to display
     * @param listener of adapter
     */
    public MixfaderSettingsAdapter(Context context, List<Mixfader> items, SettingsListener listener) {
        this.context = context;
        // The list is kept by reference, so addItem and removeItem change the caller's list too.
        this.items = items;
        this.listener = listener;
        this.resources = context.getResources();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // View type 0 is a mixfader row and 1 is the trailing connect row, matching
        // getItemViewType.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_mixfader_settings, parent, false);
            vh = new MixfaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_connect_mixfader, parent, false);
            vh = new ConnectViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MixfaderViewHolder) {
            // Only reached for positions below items.size(), so the trailing connect row never
            // indexes into items.
            Mixfader model = items.get(position);

            // Bind view holder listeners
            MixfaderViewHolder vh = (MixfaderViewHolder) holder;
            // Listeners are set again on every bind, because a recycled holder would otherwise
            // report clicks for the mixfader it showed before.
            vh.bind(model, listener);

            // Name
            vh.nameView.setText(model.getName());

            // Deck and role
            MixfaderRole role = model.getJob();
            // Positioned roles get a deck suffix, for example "Left - Deck A"; a role at position
            // 0 gets none.
            vh.typeView.setText(role.getLabel() + deckSuffix(role));

            // Direction
            vh.inverseSwitch.setChecked(model.isOnline());

            // Cut point
            int progress = (int) (model.getFaderPosition() / 63.0F * 100);
            // Setting progress here fires onProgressChanged, but only user changes are reported
            // to the listener. The fader position is scaled from 0..63 to 0..100, for example 63
            // gives 100 and 31 gives 49 after truncation.
            vh.cutPointBar.setProgress(progress);
        } else if (holder instanceof ConnectViewHolder) {
            ConnectViewHolder vh = (ConnectViewHolder) holder;
            vh.bindAddClick();
        }
    }

    /**
     * Return the role mixfader suffix. <p> Ex Deck A (this suffix is added at the end of the mixfader role)
     *
     * @param role of mixfader
     * @return role suffix
     */
    private String deckSuffix(MixfaderRole role) {
        // Position 0 means no deck; otherwise group 0 is deck A and any other group is deck B.
        if (role.getPosition() == 0) return "";
        if (role.getGroup() == 0) return " - " + resources.getString(R.string.deck_a);
        return " - " + resources.getString(R.string.deck_b);
    }

    @Override
    public int getItemCount() {
        // The extra row is the connect row after the last mixfader.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? 0 : 1;
    }

    /**
     * Remove a mixfader
     *
     * @param item to remove
     */
    public void removeItem(Mixfader item) {
        // Take the index before removing, since it can't be found afterwards; if the item is
        // absent it is -1 and nothing is removed.
        int lastIndex = items.lastIndexOf(item);
        items.remove(item);
        // Called even when lastIndex is -1, that is when nothing was removed.
        notifyItemRemoved(lastIndex);
    }

    /**
     * Add a mixfader
     *
     * @param item to add
     */
    public void addItem(Mixfader item) {
        items.add(item);
        // indexOf finds the first equal entry, which is not the appended one if an equal item was
        // already in the list.
        notifyItemInserted(items.indexOf(item));
    }

    /**
     * View Holder for {@link Mixfader}
     */
    public class MixfaderViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView typeView;
        public TextView disconnectView;
        public TextView calibrationView;
        public LinearLayout associationContainer;
        private SeekBar cutPointBar;
        private ViewGroup directionContainer;
        public Switch inverseSwitch;

        public MixfaderViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_mixfader_name);
            typeView = (TextView) itemView.findViewById(R.id.tv_mixfader_type);
            disconnectView = (TextView) itemView.findViewById(R.id.tv_disconnect);
            calibrationView = (TextView) itemView.findViewById(R.id.tv_calibration);
            associationContainer = (LinearLayout) itemView.findViewById(R.id.container_association);
            cutPointBar = (SeekBar) itemView.findViewById(R.id.seekbar_cut_point);
            directionContainer = (ViewGroup) itemView.findViewById(R.id.container_mixfader_direction);
            inverseSwitch = (Switch) itemView.findViewById(R.id.switch_inverse_direction);
        }

        /**
         * Each click goes to the listener by the id of the clicked view, and clicks are ignored
         * while the listener is null.
         */
        private void bind(final Mixfader mixfader, final SettingsListener listener) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) return;
                    if (v.getId() == R.id.tv_disconnect) {
                        listener.onDisconnectClick(mixfader);
                        return;
                    }
                    if (v.getId() == R.id.container_association) {
                        listener.onAssociationClick(mixfader);
                        return;
                    }
                    if (v.getId() == R.id.tv_calibration) {
                        listener.onCalibrationClick(mixfader);
                        return;
                    }
                    if (v.getId() == R.id.container_mixfader_direction) {
                        // The switch is toggled by hand because the click is on the surrounding
                        // container, and the new state is what is reported.
                        boolean check = !inverseSwitch.isChecked();
                        inverseSwitch.setChecked(check);
                        listener.onDirectionChanged(mixfader, check);
                        return;
                    }
                }
            };

            SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Maps progress 0..100 to a cut point of 0.0..1.0, for example 50 gives 0.5.
                    // The callback runs for changes made in code as well as by the user.
                    float cutPoint = progress / 100f;
                    if (listener != null && fromUser) listener.onCutPointChanged(mixfader, cutPoint);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            };

            cutPointBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
            disconnectView.setOnClickListener(clickListener);
            calibrationView.setOnClickListener(clickListener);
            associationContainer.setOnClickListener(clickListener);
            directionContainer.setOnClickListener(clickListener);

        }
    }

    public class ConnectViewHolder extends RecyclerView.ViewHolder {

        public ConnectViewHolder(View itemView) {
            super(itemView);
        }

        private void bindAddClick() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the mixfader row, this does not check for a null listener.
                    listener.onAddClick();
                }
            });
        }
    }

    /**
     * Listener to be notify of item interactions
     */
    public interface SettingsListener {
        /**
         * Callback when disconnect is click
         *
         * @param mixfader which was clicked
         */
        void onDisconnectClick(Mixfader mixfader);

        /**
         * Callback when association is click
         *
         * @param mixfader which was clicked
         */
        void onAssociationClick(Mixfader mixfader);

        /**
         * Callback when calibration is click
         *
         * @param mixfader which was clicked
         */
        void onCalibrationClick(Mixfader mixfader);

        /**
         * Callback when cut point mixfader is change
         *
         * @param mixfader which was changed
         * @param cutPoint value
         */
        void onCutPointChanged(Mixfader mixfader, float cutPoint);

        /**
         * Callback when direction mixfader is change
         *
         * @param mixfader which was changed
         * @param inverse  value
         */
        void onDirectionChanged(Mixfader mixfader, boolean inverse);

        /**
         * Callback when add is click
         */
        void onAddClick();
    }
}
