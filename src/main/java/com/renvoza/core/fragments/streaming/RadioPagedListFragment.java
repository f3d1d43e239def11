package com.renvoza.core.fragments.streaming;

import com.renvoza.core.adapters.BaseSectionAdapter;
import com.renvoza.core.adapters.streaming.RadioLibraryAdapter;
import com.sdk.android.djit.datamodels.Radio;

import java.util.List;

/**
 * Streaming page listing radios.
 */
public abstract class RadioPagedListFragment extends PagedListFragment<Radio> {

    @Override
    protected BaseSectionAdapter<?> createAdapter() {
        return new RadioLibraryAdapter(getActivity(), source);
    }

    @Override
    protected void addItems(List<Radio> items) {
        ((RadioLibraryAdapter) adapter).addAll(items);
    }
}
