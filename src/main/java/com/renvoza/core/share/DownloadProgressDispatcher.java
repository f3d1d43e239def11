package com.renvoza.core.share;

import com.sdk.android.djit.source.remote.DownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Download listener of one deck: it hands each download event of a track loaded on that deck to
 * the registered listeners, with the deck id.
 */
public class DownloadProgressDispatcher implements DownloadListener {

    /**
     * Download events of a deck.
     */
    public interface ProgressListener {

        /**
         * The download of the file started.
         */
        void onDownloadStarted(File file, int deckId);

        void onProgress(long total, long current, int deckId);

        /**
         * The file is downloaded and ready to be loaded on the deck.
         */
        void onFileReady(File file, int deckId);

        /**
         * The download failed.
         */
        void onDownloadFailed(int deckId);
    }

    private final int deckId;

    private final List<ProgressListener> listeners = new ArrayList<>();

    public DownloadProgressDispatcher(int deckId) {
        this.deckId = deckId;
    }

    public void addListener(ProgressListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells the listeners that the file of the track is ready to be loaded on the deck.
     */
    public void notifyFileReady(File file) {
        for (ProgressListener listener : new ArrayList<>(listeners)) {
            listener.onFileReady(file, deckId);
        }
    }

    @Override
    public void onDownloadStarted(File file) {
        for (ProgressListener listener : new ArrayList<>(listeners)) {
            listener.onDownloadStarted(file, deckId);
        }
    }

    @Override
    public void onDownloadProgress(long total, long current) {
        for (ProgressListener listener : new ArrayList<>(listeners)) {
            listener.onProgress(total, current, deckId);
        }
    }

    @Override
    public void onDownloadCompleted(File file) {
        notifyFileReady(file);
    }

    @Override
    public void onDownloadFailed() {
        for (ProgressListener listener : new ArrayList<>(listeners)) {
            listener.onDownloadFailed(deckId);
        }
    }
}
