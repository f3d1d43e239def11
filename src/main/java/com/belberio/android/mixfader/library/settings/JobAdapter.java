package com.belberio.android.mixfader.library.settings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.belberio.android.mixfader.library.model.MixfaderRole;

/**
 * Lists the roles a mixfader can take, the current one checked.
 */
public class JobAdapter extends RecyclerView.Adapter<JobAdapter.JobViewHolder> {

    private final Context context;
    private final int[] roles;
    private final int currentRole;
    private final int currentDeck;
    private final JobListener listener;

    public JobAdapter(Context context, int[] roles, int currentRole, int currentDeck, JobListener listener) {
        this.context = context;
        this.roles = roles;
        this.currentRole = currentRole;
        this.currentDeck = currentDeck;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return roles.length;
    }

    @Override
    public JobViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        return new JobViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JobViewHolder holder, int position) {
        final int role = roles[position];
        holder.labelView.setText(MixfaderRole.getRoleName(context, role));
        holder.labelView.setChecked(role == currentRole);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onJobSelected(role, currentDeck);
            }
        });
    }

    static class JobViewHolder extends RecyclerView.ViewHolder {

        final CheckedTextView labelView;

        JobViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(android.R.id.text1);
        }
    }

    /**
     * Notified with the picked role and the mixfader's current deck.
     */
    public interface JobListener {
        void onJobSelected(int role, int deck);
    }
}
