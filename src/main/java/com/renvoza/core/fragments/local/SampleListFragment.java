package com.renvoza.core.fragments.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvoza.core.R;
import com.renvoza.core.adapter.library.TrackLibrarySectionAdapter;
import com.renvoza.core.fragments.ScrollingFragment;
import com.renvoza.core.models.SampleAdapterTrack;
import com.renvoza.core.share.convert.TrackHelper;

import java.util.ArrayList;

/**
 * Scratch page of the device library: the sample, instrumental and loop tracks the app ships, in
 * one section each.
 */
public class SampleListFragment extends ScrollingFragment {

    public static SampleListFragment newInstance(int paddingTop, int paddingSide) {
        SampleListFragment fragment = new SampleListFragment();
        Bundle args = new Bundle();
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tracks_for_user, container, false);

        TrackLibrarySectionAdapter adapter = new TrackLibrarySectionAdapter(getActivity(), new ArrayList<Object>());
        adapter.addSection(TrackHelper.getSampleTracks(), SampleAdapterTrack.SampleType.SAMPLE);
        adapter.addSection(TrackHelper.getInstrumentalTracks(), SampleAdapterTrack.SampleType.INSTRUMENTAL);
        adapter.addSection(TrackHelper.getLoopTracks(), SampleAdapterTrack.SampleType.LOOPS);

        listView = view.findViewById(R.id.list_fast_scroll_list);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setPadding(paddingSide, paddingTop, paddingSide, 0);
        return view;
    }
}
