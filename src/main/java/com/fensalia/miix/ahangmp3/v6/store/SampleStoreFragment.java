/*
 * Hosts the sample pack store screen. onCreate builds the presenter through a Dagger component;
 * onViewCreated sets up a grid with an optional full-width header and sends adapter clicks to the
 * presenter. The presenter calls the package-private show and update methods to switch between
 * loading, error and content states and to push progress. The views exist only after
 * onViewCreated, so those calls must not come earlier.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.app.Fragment;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;

import java.util.List;

public class SampleStoreFragment extends Fragment {

    private SampleStorePresenter presenter;
    private SampleStoreAdapter adapter;

    private ProgressBar progressBar;
    private Button retryButton;
    private RecyclerView packGrid;

    private int spanCount;
    /**
     * Read by the click listener, the span lookup and the item decoration, so all three agree on
     * whether position 0 is the header.
     */
    private boolean headerVisible;

    private SampleStoreAdapter.SampleStoreListener listener = new SampleStoreAdapter.SampleStoreListener() {
        @Override
        public void onPackClicked(String idPack) {
            presenter.previewPack(idPack);
        }

        @Override
        public void onPackButtonClicked(SamplePackItem item) {
            presenter.onPackItemAction(item);
        }

        @Override
        public void onHeaderCloseClicked() {
            // Cleared before the adapter redraws, so the span lookup and decoration already treat
            // position 0 as a pack.
            headerVisible = false;
            presenter.hideStoreHeader();
            adapter.hideHeader();
        }
    };

    public SampleStoreFragment() {

    }

    public static Fragment newInstance() {
        return new SampleStoreFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The module receives this fragment, which is how the presenter gets its view reference.
        presenter = DaggerSamplePackStoreComponent.builder()
                .setSamplePackModule(new SamplePackModule(getActivity(), this))
                .setAppComponent(RenvozaApp.get(getActivity()).getComponent())
                .build()
                .getStore();

        spanCount = getResources().getInteger(R.integer.store_sample_pack_grid_span);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_sample_packs, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A null or empty result starts the screen in the loading state at the end of this method.
        List<SamplePackItem> items = presenter.buildPackItems();

        progressBar = (ProgressBar) view.findViewById(R.id.store_sample_progress);
        retryButton = (Button) view.findViewById(R.id.store_sample_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                presenter.loadSamplePacks();
            }
        });

        packGrid = (RecyclerView) view.findViewById(R.id.store_sample_pack_grid);
        packGrid.setHasFixedSize(true);
        //deactivate animations
        RecyclerView.ItemAnimator animator = packGrid.getItemAnimator();
        // Without change animations, rows don't cross-fade on each notifyItemChanged sent for
        // progress.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        headerVisible = presenter.shouldShowStoreHeader();

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header spans the full width; each pack takes one column.
                return (position == 0 && headerVisible) ? spanCount : 1;
            }
        });
        packGrid.setLayoutManager(layoutManager);

        adapter = new SampleStoreAdapter(items, headerVisible);
        adapter.setListener(listener);
        packGrid.setAdapter(adapter);

        final int space = getResources().getDimensionPixelOffset(R.dimen.default_space_half);

        packGrid.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Example with header and spanCount 3: child position 5 becomes pack index 4,
                // which is column 1 and gets half spacing on both sides.
                int position = parent.getChildLayoutPosition(view);
                if (headerVisible) {
                    if (position == 0) {
                        outRect.set(space*2, space, space*2, 0);
                        return;
                    } else {
                        position--;
                    }
                }
                int len = parent.getAdapter().getItemCount();
                // len includes the header when shown; e.g. 7 items, no header, span 3: index 6 is
                // in row 2 and 7/3 is 2, so it is last.
                boolean last = (position / spanCount) == (len / spanCount);

                // Only columns 0 to 2 get offsets, double on the outer edges and half between
                // them; with a larger span, other columns keep zero offsets.
                int column = position % spanCount;
                if (column == 0) {
                    outRect.set(space*2, space, space/2, last ? space : 0);
                } else if (column == 1) {
                    outRect.set(space/2, space, space/2, last ? space : 0);
                } else if (column == 2) {
                    outRect.set(space/2, space, space*2, last ? space : 0);
                }
            }
        });

        if (items == null || items.isEmpty()) {
            showLoading();
        } else {
            showContent();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so this runs again each time the fragment restarts.
        presenter.register();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.unregister();
    }

    void showDownloadProgress(String idPack, int progress) {
        adapter.setDownloadProgress(idPack, progress);
    }

    void updateItemProgress(String idPack, int progress) {
        adapter.updatePackProgress(idPack, progress);
    }

    void showDownloadError() {
        Toast.makeText(getActivity(), getString(R.string.sample_store_download_fail), Toast.LENGTH_SHORT).show();
    }

    void showLoadError() {
        showError();
        Toast.makeText(getActivity(), getString(R.string.store_sample_get_sample_packs_information_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the grid first; setPacks then redraws every row.
     */
    void showSamplePacks(List<SamplePackItem> packs) {
        showContent();
        adapter.setPacks(packs);
    }

    /**
     * Loading, error and content each leave exactly one of progress bar, retry button and grid
     * visible.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        packGrid.setVisibility(View.GONE);
    }

    private void showError() {
        retryButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        packGrid.setVisibility(View.GONE);
    }

    private void showContent() {
        packGrid.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }
}
