/*
 * Drives the sample pack store screen. It turns the catalog from SamplePackManager into rows whose
 * status and price come from files on the device, SKUs owned in the store and downloads in flight,
 * and it turns row taps into purchases or downloads. It listens to four sources, so register and
 * unregister must be called as a pair, and unregister also stops and releases the player.
 * currentPackId links previewPack to the playback callbacks, which report state for that pack
 * only.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belberio.android.sdk.inappvalidation.billing.Purchase;
import com.renvoza.core.player.MusicPlayerManager;
import com.renvoza.core.share.Preconditions;
import com.fensalia.miix.ahangmp3.v6.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Links the store screen with the pack manager, the store and the preview player. previewPlayer
 * holds the StoreManager and billing holds the MusicPlayerManager.
 */
class SampleStorePresenter implements SamplePackManager.PackListListener,
        SamplePackManager.PackDownloadListener, StoreManager.StoreListener,
        MusicPlayerManager.PlaybackCallback {

    private SamplePackManager samplePackManager;
    private SamplePackFileManager ownedPacksSource;
    private Context context;
    private StoreManager previewPlayer;
    private MusicPlayerManager billing;
    private SampleStoreFragment view;
    /**
     * Set by previewPack and read by every playback callback. It is null until the first preview,
     * and only the most recently previewed pack gets state updates.
     */
    private String currentPackId;

    SampleStorePresenter(Context context, SamplePackManager samplePackManager,
            SamplePackFileManager ownedPacksSource, StoreManager previewPlayer, MusicPlayerManager billing,
            SampleStoreFragment view) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(samplePackManager);
        Preconditions.checkNotNull(ownedPacksSource);
        Preconditions.checkNotNull(previewPlayer);
        Preconditions.checkNotNull(billing);
        Preconditions.checkNotNull(view);

        this.context = context;
        this.samplePackManager = samplePackManager;
        this.ownedPacksSource = ownedPacksSource;
        this.previewPlayer = previewPlayer;
        this.billing = billing;
        this.view = view;

    }

    void register() {
        previewPlayer.addListener(this);
        // setListener replaces any PackListListener already on the manager, so only the last
        // registered presenter receives list results.
        samplePackManager.setListener(this);
        samplePackManager.addDownloadListener(this);
        billing.setListener(this);
    }

    void unregister() {
        previewPlayer.removeListener(this);
        samplePackManager.setListener(null);
        samplePackManager.removeDownloadListener(this);
        billing.stop();
        billing.release();
        // The cast chooses which setListener overload receives null.
        billing.setListener((MusicPlayerManager.PlaybackCallback) null);
    }

    void onPackItemAction(SamplePackItem itemView) {
        // Locked rows start a purchase and downloadable rows start a download; downloaded and
        // in-progress rows are ignored.
        switch (itemView.getStatus()) {
            case SamplePackItem.STATUS_LOCKED:
                openPackDetail(itemView.getPackId());
                break;
            case SamplePackItem.STATUS_DOWNLOADABLE:
                // Download pack
                if (samplePackManager.downloadPack(itemView.getPackId())) {
                    // Shown only when downloadPack started a new request, not when one was already
                    // pending.
                    view.updateItemProgress(
                            itemView.getPackId(), SamplePackItem.STATUS_PROGRESS);
                }
                break;
            default:
                // Nothing to do
        }
    }

    private void openPackDetail(String packId) {
        AnalyticsTracker.getInstance().clickBuy(packId);
        String productLabel = packId.toLowerCase();
        // The click is logged before the purchase flow starts, and the SKU comes from the
        // lowercased pack id.
        previewPlayer.purchase(view.getActivity(), previewPlayer.toStoreSku(productLabel), null);
    }

    /**
     * Returns full SKU strings that contain a fixed marker, not pack ids; buildPackItems compares
     * them against a full SKU it builds for each pack.
     */
    List<String> getUniversalPackIds() {
        List<String> packIds = new ArrayList<>();
        for (String sku : previewPlayer.getOwnedSkus()) {
            if (sku.contains("edjingfreeuniversalsamplepack")) {
                packIds.add(sku);
            }
        }
        return packIds;
    }

    List<String> getOwnedPackIds() {
        return ownedPacksSource.listSamplePacks();
    }

    String getPackPriceLabel(String packId) {
        return previewPlayer.getProductPrice("Store.Keys.IN_APP_SAMPLE_PACK", packId);
    }

    List<SamplePack> loadSamplePacks() {
        SamplePackList packList = samplePackManager.getPackList();
        // Null while the manager has no list yet; the list then arrives through onPackListLoaded.
        return packList == null ? null : orderPacks(packList);
    }

    boolean shouldShowStoreHeader() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so the header shows until hideStoreHeader stores false.
        return pref.getBoolean("Preferences.key.KEY_DISPLAY_SAMPLE_STORE_HEADER", true);
    }

    void hideStoreHeader() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putBoolean("Preferences.key.KEY_DISPLAY_SAMPLE_STORE_HEADER", false);
        editor.apply();
    }

    /**
     * Constructs items from loaded packs with additional item status.
     */
    List<SamplePackItem> buildPackItems() {
        List<SamplePack> packs = loadSamplePacks();
        if (packs == null) {
            // An empty list, not null; when the list later loads, onPackListLoaded builds the rows
            // again.
            return Collections.emptyList();
        }
        List<String> ownedPackIds = getOwnedPackIds();
        List<String> universalPackIds = getUniversalPackIds();
        int itemStatus;
        List<SamplePackItem> items = new ArrayList<>();
        for (SamplePack pack : packs) {
            String productLabel = pack.getPackId().toLowerCase();
            // Universal SKUs are compared against this full form; for pack "Rock" the match is
            // googleplay.com.renvoza.edjingforandroid.rock.
            String packSku = "googleplay.com.renvoza.edjingforandroid." + productLabel;
            boolean shouldLoadPrice = true;
            // Later checks override earlier ones, in this order: locked, then universal SKU
            // (downloadable), then file on device (downloaded), then pending download (progress),
            // then the default pack (downloaded). A pending download keeps shouldLoadPrice, so a
            // locked pack that is downloading still gets a price label.
            itemStatus = SamplePackItem.STATUS_LOCKED;
            for (String id : universalPackIds) {
                if (id.equals(packSku)) {
                    itemStatus = SamplePackItem.STATUS_DOWNLOADABLE;
                    shouldLoadPrice = false;
                    break;
                }
            }
            for (String id : ownedPackIds) {
                // Compared with the pack id as given, case-sensitively, unlike the lowercased SKU
                // above.
                if (id.equals(pack.getPackId())) {
                    itemStatus = SamplePackItem.STATUS_DOWNLOADED;
                    shouldLoadPrice = false;
                    break;
                }
            }
            if (samplePackManager.getPendingDownloads().contains(pack.getPackId())) {
                itemStatus = SamplePackItem.STATUS_PROGRESS;
            }
            // The pack with id defaultPack is always shown as downloaded with no price, whatever
            // the earlier checks found.
            if (pack.getPackId().equals("defaultPack")) {
                shouldLoadPrice = false;
                itemStatus = SamplePackItem.STATUS_DOWNLOADED;
            }
            String productPrice = null;
            if (shouldLoadPrice) {
                productPrice = getPackPriceLabel(pack.getPackId());
            }

            items.add(new SamplePackItem(pack, itemStatus, productPrice));
        }
        return items;
    }

    /**
     * Orders packs based on pack list configuration and returns new Pack array.
     */
    private List<SamplePack> orderPacks(SamplePackList packList) {
        // Builds the featured order first, then the main order. Each listed id takes the first
        // pack with that id, ids with no pack are skipped, and packs listed nowhere are left out.
        // For example, featured [b], main [a, b] and packs [a, b, c] give [b, a, b]. All three
        // lists must be non-null.
        List<SamplePack> orderedPacks = new ArrayList<>();
        // Add featured packs
        for (String packId : packList.getFeaturedDistribution()) {
            for (SamplePack pack : packList.getSamplePacks()) {
                if (pack.getPackId().equals(packId)) {
                    orderedPacks.add(pack);
                    break;
                }
            }
        }
        // Add packs listed by main distribution
        for (String packId : packList.getMainDistribution()) {
            for (SamplePack pack : packList.getSamplePacks()) {
                if (pack.getPackId().equals(packId)) {
                    orderedPacks.add(pack);
                    break;
                }
            }
        }
        return orderedPacks;
    }

    @Override
    public void onPackListLoaded(SamplePackList packList) {
        // The argument is not read; buildPackItems reloads through getPackList, which now returns
        // the list the manager stored just before calling this.
        view.showSamplePacks(buildPackItems());
    }

    @Override
    public void onPackListFailed() {
        view.showLoadError();
    }

    void previewPack(String packId) {
        currentPackId = packId;
        // Pack id abc plays base + /v2/store/sample_pack/abc/preview, with the base taken from the
        // same system property the row cover uses.
        String url = String.format(System.getProperty("renvoza.samplecdn.url", "https://cdn.samples.example") + "/v2/store/sample_pack/%s/preview", packId);
        billing.play(url);
    }

    public void onPreviewStarted() {
        // nothing to do
    }

    @Override
    public void onProgress(float elapsedPercent) {
        // nothing to do
    }

    @Override
    public void onPackDownloaded(String packId) {
        view.updateItemProgress(packId, SamplePackItem.STATUS_DOWNLOADED);
    }

    @Override
    public void onPackDownloadFailed(String packId) {
        view.showDownloadError();
        // The error is shown and the row goes back to downloadable so the user can retry.
        view.updateItemProgress(packId, SamplePackItem.STATUS_DOWNLOADABLE);
    }

    @Override
    public void onEnded() {
        onStopped();
    }

    @Override
    public void onPaused() {
        // Playback states are forwarded through showDownloadProgress as a PLAY_STATE_ value for
        // currentPackId.
        view.showDownloadProgress(currentPackId, SamplePackItemView.PLAY_STATE_PAUSED);
    }

    @Override
    public void onLoading() {
        view.showDownloadProgress(currentPackId, SamplePackItemView.PLAY_STATE_PREVIEW_LOADING);
    }

    @Override
    public void onStarted() {
        view.showDownloadProgress(currentPackId, SamplePackItemView.PLAY_STATE_PLAYING);
    }

    @Override
    public void onStopped() {
        view.showDownloadProgress(currentPackId, SamplePackItemView.PLAY_STATE_IDLE);
    }

    /**
     * Nothing is done on failure, so the row keeps its previous status.
     */
    @Override
    public void onPurchaseFailed() {
    }

    @Override
    public void onPurchaseFinished(Purchase purchase) {
        // The pack list must already be loaded, since a null list would fail the loop below.
        List<SamplePack> packs = loadSamplePacks();
        String sku = purchase.getSku();
        String packId = null;
        // Maps the bought SKU back to a pack by converting each pack id the same way
        // openPackDetail does; the first match wins.
        for (SamplePack pack : packs) {
            String productLabel = pack.getPackId().toLowerCase();
            String packSku = previewPlayer.toStoreSku(productLabel);
            if (sku.equals(packSku)) {
                packId = pack.getPackId();
                break;
            }
        }
        if (packId == null) {
            // Another item of the store was bought.
            return;
        }
        samplePackManager.downloadPack(packId);
        // Set even when downloadPack returns false, since in that case a download for this pack is
        // already pending.
        view.updateItemProgress(packId, SamplePackItem.STATUS_PROGRESS);
        AnalyticsTracker.getInstance().transactionValidated(packId);
    }
}
