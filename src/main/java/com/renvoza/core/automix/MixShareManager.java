/*
 * Keeps one shared map of MixUploadHandler objects keyed by id, and sends a mix either to the mix
 * source for publishing or to SSEncodingUtils to encode its WAV file as MP3.
 */
package com.renvoza.core.automix;

import com.belberio.android.sdk.edjingmixsource.library.RenvozaMixSource;
import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.soundsystem.library.lame.EncodingParams;
import com.belberio.android.sdk.soundsystem.library.lame.SSEncodingUtils;
import com.belberio.android.sdk.soundsystem.library.utils.SSDeviceFeature;
import com.renvoza.core.share.AppUtils;
import com.renvoza.core.share.convert.MixUploadHandler;
import com.sdk.android.djit.source.local.LocalSource;

import java.io.File;
import java.util.HashMap;

public class MixShareManager {

    private static MixShareManager instance;

    private HashMap<String, MixUploadHandler> exportedMixes;


    public static MixShareManager getInstance() {
        if (instance == null)
            instance = new MixShareManager();
        return instance;
    }

    private MixShareManager() {
        exportedMixes = new HashMap<>();
    }

    public void shareMix(RenvozaMix renvozaMix, String mixName, MixUploadHandler uploadHandler,
                         int sourceId) {
        // get the source for the given share source id
        LocalSource shareSource = MultiSourceManager.getInstance().getTrackSource(sourceId);
        // Only source id 1 is accepted and a missing source also throws, so the cast below is only
        // attempted for source 1.
        if (shareSource == null || sourceId != 1) {
            throw new IllegalArgumentException("Share source is null");
        }

        ((RenvozaMixSource) shareSource).publishMix(renvozaMix, mixName, uploadHandler);
    }

    /**
     * Returns the map itself, so callers' changes affect the registry.
     */
    public HashMap<String, MixUploadHandler> getExportedMixes() {
        return exportedMixes;
    }

    public void registerExport(MixUploadHandler uploader, String id) {
        exportedMixes.put(id, uploader);
    }

    public void unregisterExport(String id) {
        exportedMixes.remove(id);
    }

    public void exportMix(RenvozaMix mix, MixUploadHandler uploader) {
        File file = new File(mix.getDataUri());
        // A mix without an id gets one from System.nanoTime.
        if (mix._id == null)
            mix._id = System.nanoTime();
        // For "set.wav" this gives "set".
        String outputName = file.getName().replace(".wav", "");
        String inputName = file.getName().replace(".wav", ".mp3");
        EncodingParams params = new EncodingParams(SSDeviceFeature.getInstance().getFrameRate());
        // The second argument is only the name of the directory holding the file createMixFile
        // returns.
        SSEncodingUtils.exportToMp3(file.getAbsolutePath(),
                AppUtils.createMixFile(outputName, "mp3").getParentFile().getName(), outputName, params,
                mix.getDataId(), uploader);
    }
}
