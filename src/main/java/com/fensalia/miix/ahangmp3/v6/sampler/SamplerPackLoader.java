package com.fensalia.miix.ahangmp3.v6.sampler;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.belberio.android.sdk.soundsystem.library.sampler.SSSampler;
import com.renvoza.core.share.Preconditions;
import com.fensalia.miix.ahangmp3.v6.store.Sample;
import com.fensalia.miix.ahangmp3.v6.store.SamplePack;
import com.fensalia.miix.ahangmp3.v6.store.SamplePackFileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Responsible for loading a Sample pack and its list of samples into the samplers.
 */
public class SamplerPackLoader
{
    private SamplePackFileManager samplePackFileManager;

    private Context context;

    SamplerPackLoader(Context context, SamplePackFileManager samplePackFileManager)
    {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(samplePackFileManager);

        // Holding the application context keeps the loader from pinning an Activity, since it
        // lives as long as whatever injects it.
        this.context = context.getApplicationContext();
        this.samplePackFileManager = samplePackFileManager;
    }

    void prepareSampler(int samplerId, SamplePack pack)
    {
        // The default pack is read from the APK assets, and every other pack from files that the
        // pack file manager lists.
        if (pack.getId().equals("defaultPack")) {
            prepareDefaultPack(samplerId);
        } else {
            String[] samplesPath = samplePackFileManager.listSamplePackFiles(pack);
            // The count passed is the path array's length, so an empty listing prepares a sampler
            // with zero samples.
            SSSampler.prepareSampler(samplerId, samplesPath, samplesPath.length);
        }
    }

    private void prepareDefaultPack(int samplerId)
    {
        AssetManager assetManager = context.getAssets();
        String[] assetFileNames = listDefaultPackFiles(assetManager);
        // A failed asset listing skips preparation entirely, so no preparation callback fires for
        // that sampler.
        if (assetFileNames != null) {
            // Old copied MP3s are cleared before copying, so files left in storage by an earlier
            // default pack don't linger.
            deleteCachedMp3s(context);
            String[] samplesPath = copyAssetsToFiles(context, assetManager, assetFileNames);
            SSSampler.prepareSampler(samplerId, samplesPath, samplesPath.length);
        }
    }

    /**
     * Get the list of file names that composes the default pack.
     *
     * @param assetManager the asset manager to use to perform the listing.
     * @return list of asset file names or null if an error occurred.
     */
    private String[] listDefaultPackFiles(AssetManager assetManager)
    {
        String[] assetFileNames = null;
        // get all the asset file names
        try {
            assetFileNames = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }

        if (assetFileNames != null) {
            // filter only the asset files that are relative to the default pack and map them to their sampler.
            List<String> effectsFileNames =
                new ArrayList<>(assetFileNames.length);

            // Loop over sample indices i from 0 to size-1, where k scans the sample list for the
            // sample whose index equals i. The result follows index order, not list order. If some
            // index in range has no sample, k runs past the end and get throws.
            for (int i = 0, k = 0, iMax = DefaultSamples.defaultPack.getSamples()
                .size(); i < iMax; k++) {
                Sample sample = DefaultSamples.defaultPack.getSamples()
                    .get(k);
                if (sample.getIndex() == i) {

                    for (String assetFileName : assetFileNames) {
                        // Only the first asset whose name starts with the prefix is taken, and a
                        // sample with no matching asset adds nothing, which shifts every later
                        // path down one slot.
                        if (assetFileName.startsWith(sample.getFilePrefix())) {
                            effectsFileNames.add(assetFileName);
                            break;
                        }
                    }
                    i++;
                    // The scan restarts from the head of the list for each index, so the cost is
                    // quadratic in the number of samples.
                    k = 0;
                }
            }

            assetFileNames = effectsFileNames.toArray(new String[0]);
        }

        return assetFileNames;
    }

    /**
     * For each asset file copy it to internal storage if it doesn't exist. Once it exists, the native library will be able
     * to find it.
     *
     * @param assetFileNames list of assets to copy.
     */
    private String[] copyAssetsToFiles(Context context, AssetManager assetManager,
                                       String[] assetFileNames)
    {
        List<String> samplesPath = new ArrayList<>(assetFileNames.length);
        // copy each asset file
        for (String fileName : assetFileNames) {
            File outputFile;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // create the file inside the internal storage
                outputFile = new File(context.getFilesDir().getAbsolutePath(), fileName);
                // The path is recorded before the copy, so it stays in the result even if the copy
                // then fails.
                samplesPath.add(outputFile.getAbsolutePath());
                // An existing file is reused as it is, with no check that its size or content
                // matches the asset.
                if (outputFile.exists()) {
                    // the file already exists
                    continue;
                }

                inputStream = assetManager.open(fileName);
                outputStream = new FileOutputStream(outputFile);

                copy(inputStream, outputStream);

                Log.w("SamplerManager", "Done copying " + fileName);
            } catch (IOException e) {
                // A failed copy is logged and the loop moves on, so one bad asset doesn't stop the
                // others.
                Log.e("tag", "Failed to copy asset file: " + fileName, e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
            }
        }

        return samplesPath.toArray(new String[0]);
    }

    /**
     * Delete MP3s that were copied form assets.
     *
     * @param context the current context.
     */
    private void deleteCachedMp3s(Context context)
    {
        File storageDir = new File(context.getFilesDir().getAbsolutePath());
        // listFiles returns null if the directory can't be read, and this loop has no guard
        // against that.
        for (File file : storageDir.listFiles()) {
            // This matches by suffix only, so any file in internal storage ending in "mp3" is
            // deleted, whether or not it came from the assets.
            if (file.getName()
                .endsWith("mp3")) {
                // delete the file
                file.delete();
            }
        }
    }

    /**
     * Copy the data contained in the `in` stream to the `out` stream.
     *
     * @param in  the source to copy.
     * @param out the destination where to copy.
     * @throws IOException if an error occurred while reading the `in` stream or writing the `out` stream.
     */
    private void copy(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream. A read of 0 bytes writes nothing and loops again.
        while ((length = in.read(buffer)) > -1) {
            out.write(buffer, 0, length);
        }
    }
}
