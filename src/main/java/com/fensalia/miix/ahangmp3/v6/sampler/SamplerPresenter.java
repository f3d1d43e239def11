/*
 * Connects one sampler container's view with the shared sample managers, for a single samplerId
 * fixed at construction. It registers with the pack list manager and the sampler manager when
 * constructed. It listens to the pack catalog only between registerListeners and
 * unregisterListeners, and refreshes or enables parts of the view in response. Pack changes go
 * through setPack, and the list shown to the user comes from getPacksForPositions.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

import com.renvoza.core.share.Preconditions;
import com.fensalia.miix.ahangmp3.v6.analytics.AnalyticsTracker;
import com.fensalia.miix.ahangmp3.v6.store.Sample;
import com.fensalia.miix.ahangmp3.v6.store.SamplePack;
import com.fensalia.miix.ahangmp3.v6.store.SamplePackFileManager;
import com.fensalia.miix.ahangmp3.v6.store.SamplePackList;
import com.fensalia.miix.ahangmp3.v6.store.SamplePackManager;
import com.fensalia.miix.ahangmp3.v6.store.StoreActivity;

import java.util.ArrayList;
import java.util.List;

public class SamplerPresenter implements SamplerManager.PreparationCallback,
        SamplerPackListManager.OnPositionsChangedListener, SamplePackManager.PackDownloadListener {

    private final SamplerManager sampleStore;
    private final SamplePackManager packCatalogSource;
    private final int samplerId;
    private final SamplerContainerView view;

    private final SamplePackFileManager samplerConfig;
    private SamplerPackListManager positionStore;
    private SamplerPackLoader packStore;

    public SamplerPresenter(SamplerManager sampleStore,
                            SamplePackFileManager samplerConfig,
                            SamplerPackListManager positionStore,
                            SamplePackManager packCatalogSource,
                            SamplerPackLoader packStore,
                            SamplerContainerView view,
                            int samplerId) {

        Preconditions.checkNotNull(sampleStore);
        Preconditions.checkNotNull(view);
        Preconditions.checkNotNull(packCatalogSource);
        Preconditions.checkNotNull(samplerConfig);
        Preconditions.checkNotNull(positionStore);
        Preconditions.checkNotNull(packStore);

        this.sampleStore = sampleStore;
        this.packCatalogSource = packCatalogSource;
        this.samplerId = samplerId;
        this.view = view;
        this.samplerConfig = samplerConfig;
        this.positionStore = positionStore;
        this.packStore = packStore;

        // Registering here means callbacks can arrive as soon as this object exists.
        this.positionStore.addListener(this);
        this.sampleStore.addPreparationCallback(this);
    }

    @Override
    public void onPackDownloaded(String packId) {
        view.onStart();
    }

    @Override
    public void onPackDownloadFailed(String packId) {
    }

    @Override
    public void onNewPastilleDismissed() {
        view.onStop();
    }

    @Override
    public boolean onPreparation(int deckId, boolean enable) {
        // Events for other deck ids are ignored; only this sampler's id reaches the view.
        if (samplerId == deckId) {
            view.setPackEnabled(sampleStore.getLoadedPack(deckId), enable);
        }

        return false;
    }

    void setSamplePlaying(int deckId, boolean playing) {
        sampleStore.setCrossfaderAssignment(deckId, playing);
    }

    void setSampleVolume(int deckId, float volume) {
        sampleStore.setVolume(deckId, volume);
    }

    void playSample(Sample sample, int index) {
        sampleStore.playSample(sample, index);
    }

    void setPack(SamplePack pack) {
        // Choosing the pack already loaded does nothing, and getLoadedPack must not return null
        // for samplerId. Otherwise the store takes the pack first, the loader prepares it, the
        // panel is shown with it, and the load is tracked.
        if (!sampleStore.getLoadedPack(samplerId).getId().equals(pack.getId())) {
            sampleStore.setPack(samplerId, pack);
            packStore.prepareSampler(samplerId, pack);
            view.switchView(0);
            view.showPack(pack);
            AnalyticsTracker.getInstance().loadSamplePack(pack.getId());
        }
    }

    void registerListeners() {
        packCatalogSource.addDownloadListener(this);
    }

    void unregisterListeners() {
        packCatalogSource.removeDownloadListener(this);
    }

    List<Sample> getSamples() {
        return sampleStore.getLoadedPack(samplerId).getSamples();
    }

    /**
     * The result follows position order, not catalog order. Example: positions [B, defaultPack]
     * with available [defaultPack, A, B] give [B, defaultPack]. A has no position and is dropped,
     * and a position whose pack is unavailable is skipped.
     */
    List<SamplePack> getPacksForPositions() {
        List<SamplerPosition> samplerPositions = positionStore.getPositions(samplerId);
        List<SamplePack> availablePacks = buildAvailablePacks();
        List<SamplePack> packs = new ArrayList<>();

        for (SamplerPosition position : samplerPositions) {
            for (SamplePack pack : availablePacks) {
                // There is no break here, so a position matches every available pack with that id.
                if (position.samplePackId.equals(pack.getId())) {
                    packs.add(pack);
                }
            }
        }

        return packs;
    }

    String getPackName() {
        return sampleStore.getLoadedPack(samplerId).getName();
    }

    void savePackOrder(List<SamplePack> packs) {
        // Each pack's index in the given list becomes its stored position for this sampler.
        for (int i = 0; i < packs.size(); ++i) {
            SamplePack pack = packs.get(i);
            positionStore.updatePosition(samplerId, pack.getId(), i);
        }
    }

    boolean isEditable() {
        // Editability follows isNewPastilleDisplayed of the pack list manager.
        return positionStore.isNewPastilleDisplayed();
    }

    void showSamplerPanel() {
        view.switchView(1);
    }

    void hideSamplerPanel() {
        view.switchView(0);
    }

    int getSamplerId() {
        return samplerId;
    }

    /**
     * Opens the sample pack store, where the new packs are.
     */
    void onResume() {
        StoreActivity.start(view.getContext(), null, null, 2);
    }

    void refreshView() {
        view.updatePacks(samplerId, getPacksForPositions(), isEditable(), sampleStore.getLoadedPack(samplerId));
    }

    /**
     * The default pack is always first. Each id from listSamplePacks is then looked up in the
     * catalog in listing order, and ids missing from the catalog are skipped. With no catalog
     * loaded, only the default pack is returned.
     */
    private List<SamplePack> buildAvailablePacks() {
        List<SamplePack> packs = new ArrayList<>();
        packs.add(DefaultSamples.defaultPack);

        SamplePackList packCatalog = packCatalogSource.getPackList();
        if (packCatalog != null) {
            for (String id : samplerConfig.listSamplePacks()) {
                for (SamplePack pack : packCatalog.getSamplePacks()) {
                    if (id.equals(pack.getId())) {
                        packs.add(pack);
                        // Stops at the first catalog pack with this id, so one listed id adds at
                        // most one pack.
                        break;
                    }
                }
            }
        }

        return packs;
    }
}
