/*
 * Builds a 2x2 collage of track covers, saves it as a JPEG file and remembers its path in a static
 * in-memory map keyed by a caller-chosen name. createPatchwork answers straight from the map when
 * the name is known. Otherwise it collects cover URLs and, when at least four exist, starts a
 * PatchworkTask on a new thread. The task downloads the covers, draws and writes the collage, then
 * posts back to the main thread, where it stores the path and calls the listener. With fewer than
 * four covers the listener gets onNoPatchwork.
 */
package com.renvoza.core.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.belberio.android.sdk.coverart.CoverArtManager;
import com.sdk.android.djit.datamodels.Track;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class PatchworkCache {

    /**
     * Maps names to absolute file paths; nothing persists it, so it is empty again in each new
     * process.
     */
    private static final HashMap<String, String> cache = new HashMap<>();

    public static HashMap<String, String> getCache() {
        return cache;
    }

    public static void createPatchwork(Context context, List<Track> tracks,
            PatchworkListener listener, String name) {
        // The lookup runs before the listener check, so a cache hit is delivered synchronously on
        // the caller's thread.
        String patchworkPath = PatchworkCache.getCache().get(name);

        if (listener == null) {
            throw new IllegalArgumentException("PatchWorkCreatorListener should not be null");
        }

        if (patchworkPath != null) {
            listener.onPatchworkReady(patchworkPath);
            return;
        }

        List<String> tracksUrl = new ArrayList<>();
        for (Track track : tracks) {
            // Covers are requested at 100x100, the size of one tile; tracks without a cover URL
            // are skipped.
            String url = CoverArtManager.getInstance(context).getCover(track, 100, 100);
            if (url != null) {
                tracksUrl.add(url);
            }
        }

        // More than three URLs are required because each of the four tiles needs an image; for
        // example, three covers end in onNoPatchwork with no thread started. The Handler is bound
        // to the main looper so the result comes back on the main thread.
        if (tracksUrl.size() > 3) {
            new Thread(new PatchworkTask(context, tracksUrl, listener, name,
                    new Handler(Looper.getMainLooper()))).start();
        } else {
            listener.onNoPatchwork();
        }
    }

    public interface PatchworkListener {

        void onPatchworkReady(String path);

        void onNoPatchwork();
    }

    /**
     * Runs off the main thread and keeps only a weak reference to the listener. If the listener is
     * collected in the meantime, its callback is skipped but the path is still cached.
     */
    private static class PatchworkTask implements Runnable {

        private WeakReference<PatchworkListener> listenerRef;
        private Context appContext;
        private String cacheKey;
        private List<String> coverUrls;
        private String patchworkPath = null;
        private Handler handler;

        public PatchworkTask(Context context, List<String> coverUrls, PatchworkListener listener,
                String cacheKey, Handler handler) {
            // keep only the application context
            this.appContext = context.getApplicationContext();
            this.coverUrls = coverUrls;
            this.cacheKey = cacheKey;
            this.listenerRef = new WeakReference<>(listener);
            this.handler = handler;
        }

        @Override
        public void run() {
            List<Bitmap> materials = new ArrayList<>();
            try {
                // fetch reference bitmaps, this operation can take a while, but is in the background
                for (String coverUrl : this.coverUrls) {

                    // Stops after four bitmaps. A URL whose load fails with ExecutionException is
                    // skipped, so a later URL can take its tile.
                    if (materials.size() < 4) {
                        try {
                            // get() blocks this worker thread until Glide delivers the 100x100
                            // bitmap, which is why the task runs on its own thread.
                            Bitmap b = com.bumptech.glide.Glide.with(appContext)
                                    .load(coverUrl)
                                    .asBitmap()  // make a request for a Bitmap
                                    .into(100, 100)
                                    .get();
                            if (b != null) {
                                materials.add(b);
                            }
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }

                /*
                 * if we have enough materials, create a new bitmap and save it
                 * to disk
                 */
                if (materials.size() >= 4) {

                    File out = File.createTempFile(cacheKey + System.currentTimeMillis(), "jpg");

                    Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmp);
                    Rect src = new Rect();
                    Rect dst = new Rect();

                    // Tile i goes to column i % 2 and row i / 2 of the 200x200 canvas: i = 0 is
                    // top-left (0,0,100,100), 1 top-right, 2 bottom-left, and 3 bottom-right
                    // (100,100,200,200). Each cover is scaled from its full size into its tile.
                    for (int i = 0; i < materials.size(); i++) {
                        Bitmap material = materials.get(i);
                        src.left = 0;
                        src.top = 0;
                        src.right = material.getWidth();
                        src.bottom = material.getHeight();
                        dst.left = i % 2 == 0 ? 0 : 100;
                        dst.top = i < 2 ? 0 : 100;
                        dst.right = i % 2 == 0 ? 100 : 200;
                        dst.bottom = i < 2 ? 100 : 200;
                        canvas.drawBitmap(material, src, dst, null);
                    }

                    // The path is set only after the JPEG is written at quality 80, so any failure
                    // leaves it null and the listener gets onNoPatchwork.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(out));
                    patchworkPath = out.getAbsolutePath();
                }

            } catch (InterruptedException | IOException e) {
                e.printStackTrace();
            }
            // The cache update and the listener call both run on the main thread, whether or not a
            // collage was made.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (patchworkPath != null) {
                        PatchworkCache.getCache().put(cacheKey, patchworkPath);
                        if (listenerRef.get() != null) {
                            listenerRef.get().onPatchworkReady(patchworkPath);
                        }
                    } else if (listenerRef.get() != null) {
                        listenerRef.get().onNoPatchwork();
                    }
                }
            });
        }
    }

}
