/*
 * Manages downloaded sample packs under the app's files directory in a "sample" folder, with one
 * subfolder per pack id. saveSamplePack copies an incoming zip to a temporary file, unlocks it
 * with a password derived from the pack id and extracts it into the pack's folder. The list
 * methods then read those folders back. listSamplePackFiles returns full file paths ordered by
 * each sample's position.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SamplePackFileManager {

    private String rootPath;

    public SamplePackFileManager(Context context) {
        // The root path is fixed per app install. The folder itself is only created on the first
        // save.
        rootPath = context.getFilesDir().getAbsolutePath() + File.separator + "sample";
    }

    public List<String> listSamplePacks() {
        List<String> folderNames = new ArrayList<>();
        File root = new File(rootPath);
        if (root.exists()) {
            String[] folders = root.list();
            // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add
            // or remove items. If the root folder is missing, an empty modifiable list is returned
            // instead.
            folderNames = Arrays.asList(folders);
        }

        return folderNames;
    }

    public String[] listSamplePackFiles(SamplePack samplePack) {
        // The pack folder must already exist, or this method throws IllegalStateException. The
        // result has one slot per file found in the folder.
        File file = new File(rootPath + File.separator + samplePack.getId());
        if (file.exists()) {
            String[] packFiles = file.list();
            String[] fullPackFiles = new String[packFiles.length];
            int i = 0;
            int currentIndex = 0;
            int extractPackFileIndex = 0;
            // Scans the samples until the one at position i is found, then takes its file
            while (i < packFiles.length) {
                // Each position from 0 up to the file count minus one is expected to belong to
                // some sample. For example, if samples are listed with positions 2,0,1, output
                // slot 0 gets the file of the second sample, slot 1 the third and slot 2 the
                // first.
                Sample sample = samplePack.getSamples().get(currentIndex);

                if (sample.getPosition() == i) {
                    for (String packFile : packFiles) {
                        // A file belongs to a sample when its name starts with the sample id, and
                        // the first such file wins. If no file matches, that output slot stays
                        // null.
                        if (packFile.startsWith(sample.getId())) {
                            fullPackFiles[extractPackFileIndex++] = file.getAbsolutePath() + File.separator + packFile;
                            break;
                        }
                    }
                    i++;
                    // The sample scan restarts at index 0 for every position, so the order of
                    // samples in the list does not matter.
                    currentIndex = 0;
                    continue;
                }
                currentIndex++;
            }
            return fullPackFiles;
        } else {
            throw new IllegalStateException("This samplePackId : " + samplePack.getId() + " doesn't match a downloaded sample pack");
        }
    }

    boolean saveSamplePack(String packId, InputStream inputStream) {
        // The zip password is derived only from the pack id, so a given pack id always yields the
        // same password.
        String hash = HashUtils.generatePassHash(packId);
        return writeSamplePack(packId, hash, inputStream);
    }

    private boolean writeSamplePack(String packId, String hash, InputStream inputStream) {
        boolean result = false;
        File dlFolder = new File(rootPath);
        if (!dlFolder.exists()) {
            dlFolder.mkdir();
        }
        try {
            InputStream is;
            OutputStream os = null;
            // Every save uses the same "tmp" path in the root folder. The file is deleted in the
            // finally block whether extraction succeeds or fails.
            File tmp = new File(dlFolder.getAbsolutePath() + File.separator + "tmp");
            try {
                is = inputStream;
                int lecture = 0;
                byte[] buffer = new byte[4096];
                os = new FileOutputStream(tmp);
                while ((lecture = is.read(buffer)) != -1) {
                    os.write(buffer, 0, lecture);
                }
                os.flush();
                net.lingala.zip4j.core.ZipFile zFile = new net.lingala.zip4j.core.ZipFile(tmp);
                // A password is only set for encrypted archives. Unencrypted zips are extracted as
                // they are.
                if (zFile.isEncrypted()) {
                    zFile.setPassword(hash);
                }
                String packFolderPath = dlFolder.getAbsolutePath() + File.separator + packId + File.separator;
                File packFolder = new File(packFolderPath);
                if (!packFolder.exists()) {
                    packFolder.mkdir();
                }
                // The files are extracted into the folder named after the pack id. listSamplePacks
                // and listSamplePackFiles later read from there.
                zFile.extractAll(packFolderPath);
            } catch (IOException | net.lingala.zip4j.exception.ZipException e) {
                Log.e("SamplePackFileManager", e.getMessage());
                return false;
            } finally {
                // This method closes the caller's input stream, so the caller must not reuse it.
                // An IOException from closing is caught by the outer handler and turns the result
                // into false.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (os != null) {
                    os.close();
                }
                tmp.delete();
            }
            // This line is reached only when copying, opening and extracting all finished without
            // an exception.
            result = true;
        } catch (IOException e) {
            Log.e("SamplePackFileManager", e.getMessage());
        }
        return result;
    }
}
