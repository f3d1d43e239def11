/*
 * Adapter for the benchmark list, which has exactly two rows: Bluetooth at position 0 and audio at
 * position 1. All display strings are read from resource arrays once, in the constructor. bindRow
 * sends each position to a row-specific binder. That binder switches on the matching compatibility
 * enum from BenchmarkResults and uses it as an index into parallel value and description arrays.
 */
package com.fensalia.miix.ahangmp3.activities.benchmark;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belberio.android.sdk.end.b.a.BenchmarkResults;
import com.fensalia.miix.ahangmp3.R;

class BenchmarkAdapter extends RecyclerView.Adapter<BenchmarkAdapter.BenchmarkViewHolder> {
    private final Context context;
    /**
     * Icons by position: index 0 for the Bluetooth row and index 1 for the audio row, matching the
     * order of categories.
     */
    private final int[] iconIds = {R.drawable.settings_perf_bluetooth_ic, R.drawable.settings_perf_audio_ic};
    private BenchmarkResults benchmarkResults;
    /**
     * Row titles by position. The resource array needs at least two entries, because indexes 0 and
     * 1 are read.
     */
    private String[] categories;
    /**
     * bluetoothValues and bluetoothDescriptions are parallel arrays ordered from worst to best: 0
     * not compatible, 1 compatible, 2 low latency. Each needs at least three entries.
     */
    private final String[] bluetoothValues;
    private final String[] bluetoothDescriptions;
    /**
     * audioValues and audioDescriptions are parallel arrays ordered from worst to best: 0 not
     * compatible, 1 limited, 2 satisfactory, 3 optimum. Each needs at least four entries.
     */
    private final String[] audioValues;
    private final String[] audioDescriptions;

    @Override
    public void onBindViewHolder(BenchmarkViewHolder holder, int position) {
        bindRow(holder, position);
    }

    @Override
    public BenchmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent, viewType);
    }

    /**
     * Constructor :
     *
     * @param context          the context
     * @param benchmarkResults contains the benchmark results
     */
    public BenchmarkAdapter(Context context, BenchmarkResults benchmarkResults) {
        this.context = context;
        this.benchmarkResults = benchmarkResults;

        Resources resources = this.context.getResources();
        // Loading every array here means binding does no resource lookups. A shorter array only
        // fails later, with an ArrayIndexOutOfBoundsException when a row is bound.
        this.categories = resources.getStringArray(R.array.benchmark_category);
        this.bluetoothValues = resources.getStringArray(R.array.benchmark_bluetooth_value);
        this.bluetoothDescriptions = resources.getStringArray(R.array.benchmark_bluetooth_description);
        this.audioValues = resources.getStringArray(R.array.benchmark_audio_value);
        this.audioDescriptions = resources.getStringArray(R.array.benchmark_audio_description);
    }

    /**
     * creates a row for a recycler view, with a {@link BenchmarkViewHolder}
     *
     * @param viewGroup            parent's view
     * @param baseHomeTemplateItem view type
     * @return a {@link BenchmarkViewHolder}
     */
    public BenchmarkViewHolder createRow(ViewGroup viewGroup, int baseHomeTemplateItem) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params are resolved.
        View v = LayoutInflater.from(this.context).inflate(R.layout.row_benchmark, viewGroup, false);
        BenchmarkViewHolder vh = new BenchmarkViewHolder(v);
        return vh;
    }

    /**
     * binds the row to its data
     *
     * @param viewHolder   the view holder containing the views
     * @param baseHomeItem the position of the row
     */
    public void bindRow(BenchmarkViewHolder viewHolder, int baseHomeItem) {
        // Positions outside 0 and 1 fall to default and leave the holder untouched. This cannot
        // happen while getItemCount returns 2.
        switch (baseHomeItem) {
            case 0:
                bindBluetoothRow(viewHolder);
                break;
            case 1:
                bindAudioRow(viewHolder);
                break;
            default:
                break;
        }
    }

    private void bindBluetoothRow(BenchmarkViewHolder viewHolder) {
        viewHolder.icon.setBackgroundResource(iconIds[0]);
        viewHolder.title.setText(categories[0]);

        BenchmarkResults.BluetoothCompatibility bluetoothCompatibility = benchmarkResults.a();
        // Maps the enum to an array index. For example, COMPATIBLE shows bluetoothValues[1] and
        // bluetoothDescriptions[1]. A null value makes the switch throw NullPointerException. The
        // default branch leaves status and description as they were.
        switch (bluetoothCompatibility) {
            case LOW_LATENCY:
                viewHolder.status.setText(bluetoothValues[2]);
                viewHolder.description.setText(bluetoothDescriptions[2]);
                break;
            case COMPATIBLE:
                viewHolder.status.setText(bluetoothValues[1]);
                viewHolder.description.setText(bluetoothDescriptions[1]);
                break;
            case NOT_COMPATIBLE:
                viewHolder.status.setText(bluetoothValues[0]);
                viewHolder.description.setText(bluetoothDescriptions[0]);
                break;
            default:
                break;
        }
    }

    private void bindAudioRow(BenchmarkViewHolder viewHolder) {
        viewHolder.icon.setBackgroundResource(iconIds[1]);
        viewHolder.title.setText(categories[1]);

        BenchmarkResults.AudioCompatibility audioCompatibility = benchmarkResults.b();
        // Same mapping for audio: OPTIMUM 3, SATISFACTORY 2, LIMITED 1, NOT_COMPATIBLE 0. For
        // example, LIMITED shows audioValues[1] and audioDescriptions[1].
        switch (audioCompatibility) {
            case OPTIMUM:
                viewHolder.status.setText(audioValues[3]);
                viewHolder.description.setText(audioDescriptions[3]);
                break;
            case SATISFACTORY:
                viewHolder.status.setText(audioValues[2]);
                viewHolder.description.setText(audioDescriptions[2]);
                break;
            case LIMITED:
                viewHolder.status.setText(audioValues[1]);
                viewHolder.description.setText(audioDescriptions[1]);
                break;
            case NOT_COMPATIBLE:
                viewHolder.status.setText(audioValues[0]);
                viewHolder.description.setText(audioDescriptions[0]);
                break;
            default:
                break;
        }
    }

    /**
     * @return the number of rows
     */
    @Override
    public int getItemCount() {
        // Fixed count that must stay equal to the number of cases in bindRow and to the entries
        // used from iconIds and categories.
        return 2;
    }

    /**
     * Class describing a row of this recycler view
     */
    public class BenchmarkViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView status;
        public TextView description;

        public BenchmarkViewHolder(View itemView) {
            // Each view is looked up once per holder, so binding only sets content.
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_benchmark);
            title = (TextView) itemView.findViewById(R.id.tv_bench_title);
            status = (TextView) itemView.findViewById(R.id.tv_bench_status);
            description = (TextView) itemView.findViewById(R.id.tv_bench_description);
        }
    }
}
