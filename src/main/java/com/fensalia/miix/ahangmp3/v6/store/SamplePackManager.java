/*
 * Loads the sample pack catalog and downloads packs. getPackList looks in memory first, then in a
 * JSON copy kept in default SharedPreferences, and only then starts an asynchronous Retrofit
 * fetch. That fetch's result is cached in both places and reported to the one PackListListener.
 * downloadPack marks the id as pending, fetches the pack body and hands the stream to
 * SamplePackFileManager. On success it asks the sampler to create positions and then tells every
 * registered PackDownloadListener.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renvoza.core.share.Preconditions;
import com.google.gson.Gson;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerPackListManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SamplePackManager {
    private final List<PackDownloadListener> downloadListeners = new ArrayList<>();
    /**
     * Pack ids with a download in flight. An id enters before the request is enqueued and leaves
     * in either callback; the presenter reads this list to show rows as in progress.
     */
    private final List<String> pendingDownloads = new ArrayList<>();
    private SamplePackList packList;
    private SharedPreferences preferences;
    private SamplePackApi api;
    private Gson gson;
    /**
     * A single listener, replaced by setListener; when it is null, list results are dropped.
     */
    private PackListListener listener;
    private SamplePackFileManager licenseChecker;
    private SamplerPackListManager sampler;

    public SamplePackManager(Context context, SamplePackFileManager licenseChecker,
            SamplerPackListManager sampler, boolean isDebug) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(licenseChecker);
        Preconditions.checkNotNull(sampler);

        this.licenseChecker = licenseChecker;
        this.sampler = sampler;
        this.api = RetrofitFactory.createRetrofit(isDebug)
                .create(SamplePackApi.class);
        this.gson = new Gson();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns null while nothing is cached yet, and the fetched list arrives later through the
     * listener. Each call made while packList is still null starts another fetch.
     */
    public SamplePackList getPackList() {
        if (packList == null) {
            packList = loadCachedPackList();
            if (packList == null) {
                fetchPackList();
            }
        }
        return packList;
    }

    private SamplePackList loadCachedPackList() {
        String json = preferences.getString("SamplePackNetworkManager.pref.PREF_SAMPLE_PACKS_INFO", null);
        // No stored JSON gives null, which sends getPackList to the network.
        return json != null ? gson.fromJson(json, SamplePackList.class) : null;
    }

    private void fetchPackList() {
        api.fetchSamplePackList().enqueue(new Callback<SamplePackList>() {
            @Override
            public void onResponse(Call<SamplePackList> call, Response<SamplePackList> response) {
                // A non-2xx response is reported as a failure and leaves the in-memory and stored
                // lists unchanged.
                if (!response.isSuccessful()) {
                    if (listener != null) {
                        listener.onPackListFailed();
                    }
                } else {
                    // Assigned before the listener runs, so a listener that calls getPackList gets
                    // this list.
                    packList = response.body();
                    savePackList(packList);
                    if (listener != null) {
                        listener.onPackListLoaded(packList);
                    }
                }
            }

            @Override
            public void onFailure(Call<SamplePackList> call, Throwable t) {
                if (listener != null) {
                    listener.onPackListFailed();
                }
            }
        });
    }

    private boolean savePackList(SamplePackList packList) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("SamplePackNetworkManager.pref.PREF_SAMPLE_PACKS_INFO",
                packList == null ? null : gson.toJson(packList));
        // commit writes synchronously and reports success; fetchPackList ignores the result.
        return editor.commit();
    }

    /**
     * Downloads the pack and stores it.
     */
    boolean downloadPack(final String packId) {
        // Ignore subsequent download requests
        if (pendingDownloads.contains(packId)) {
            // false tells the caller that no new request was started, and the presenter then skips
            // its progress update.
            return false;
        }
        pendingDownloads.add(packId);

        api.downloadSamplePack(packId).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Cleared first in both callbacks, so the id can be requested again whatever the
                // outcome.
                pendingDownloads.remove(packId);
                if (!response.isSuccessful()) {
                    notifyPackDownloadFailed(packId);
                    return;
                }

                ResponseBody responseBody = response.body();
                // The file manager's boolean decides success, and positions are created only for a
                // pack that was saved.
                if (licenseChecker.saveSamplePack(packId, responseBody.byteStream())) {
                    sampler.createPositions(packId);
                    notifyPackDownloaded(packId);
                } else {
                    notifyPackDownloadFailed(packId);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pendingDownloads.remove(packId);
                notifyPackDownloadFailed(packId);
            }
        });
        // true only means the request was enqueued; the outcome arrives through the download
        // listeners.
        return true;
    }

    void setListener(PackListListener listener) {
        this.listener = listener;
    }

    private void notifyPackDownloaded(String packId) {
        for (PackDownloadListener listener : downloadListeners) {
            listener.onPackDownloaded(packId);
        }
    }

    private void notifyPackDownloadFailed(String packId) {
        for (PackDownloadListener listener : downloadListeners) {
            listener.onPackDownloadFailed(packId);
        }
    }

    public boolean addDownloadListener(PackDownloadListener listener) {
        // Duplicates are detected with equals, so one listener is never notified twice for the
        // same event.
        if (downloadListeners.contains(listener)) {
            // Listener is already attached
            return false;
        }
        return downloadListeners.add(listener);
    }

    public boolean removeDownloadListener(PackDownloadListener listener) {
        return downloadListeners.remove(listener);
    }

    public List<String> getPendingDownloads() {
        // Returns the field itself, so callers see ids that are added and removed later.
        return pendingDownloads;
    }

    interface PackListListener {
        void onPackListLoaded(SamplePackList packList);

        void onPackListFailed();
    }

    public interface PackDownloadListener {
        void onPackDownloaded(String packId);

        void onPackDownloadFailed(String packId);
    }

}
