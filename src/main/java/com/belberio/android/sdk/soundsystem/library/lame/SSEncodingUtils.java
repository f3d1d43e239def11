package com.belberio.android.sdk.soundsystem.library.lame;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.belberio.android.sdk.soundsystem.library.event.SSEncodingListener;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableInterface;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Utils class to record the output of the mixer, and encode it to Mp3
 *
 */
@SuppressWarnings("WeakerAccess")
public class SSEncodingUtils {

    private static final String TAG = "SSEncodingUtils";

    /**
     * The single quotes make SimpleDateFormat output ".wav" literally instead of reading the
     * letters as pattern symbols.
     */
    private static final String RECORD_FILE_EXTENSION = "'.wav'";
    private static final String EXPORT_EXTENSION = "mp3";

    /**
     * Uses "HH", a 24-hour clock, so a morning and an evening recording get different names.
     */
    private static final String FILE_TIMESTAMP_PATTERN = "yyyy-MM-dd-HH-mm-ss";

    /**
     * Both maps are keyed by the numeric encoding id; an entry stays until the native side reports
     * completion or failure.
     */
    private static Map<Long, SSEncodingListener> sListenersHashMap = new HashMap<>();
    private static Map<Long, String> sDestFileMap = new HashMap<>();

    private static File sRecordedFile;
    private static SSTurntableInterface sTurntable;

    /**
     * Starts the recording of the mixer output, and saves it as a timestamped .wav file in the given
     * folder of the application files directory
     *
     * @return true if we are recording this session
     */
    public static boolean startRecord(Context context, SSTurntableInterface turntable, String sessionFolderName) {
        if (context == null) {
            throw new IllegalArgumentException("The context cannot be null.");
        }

        if (turntable == null) {
            throw new IllegalArgumentException("The turntable cannot be null.");
        }

        boolean isRecording = false;
        // The turntable is stored before any file check, so stopRecord can use it even when
        // recording never started.
        sTurntable = turntable;

        String dir = context.getFilesDir().getAbsolutePath() + File.separator + sessionFolderName;
        File folder = new File(dir);
        if (!folder.exists()) {
            //noinspection ResultOfMethodCallIgnored
            folder.mkdirs();
        }
        // Gives a name such as 2024-01-05-03-07-09.wav from the pattern with the quoted extension
        // appended.
        String format = new SimpleDateFormat(FILE_TIMESTAMP_PATTERN + RECORD_FILE_EXTENSION, Locale.getDefault()).format(new Date());
        String path = dir + File.separator + format;
        File f = new File(path);
        try {
            //noinspection ResultOfMethodCallIgnored
            f.createNewFile();
        } catch (IOException e) {
            // A failed create is only logged; the exists check below decides whether recording
            // starts.
            Log.e(TAG, e.getMessage());
        }
        if (f.exists()) {
            sRecordedFile = f;
            sTurntable.startRecord(f.getAbsolutePath());
            // The result comes from the turntable itself, not from the startRecord call.
            isRecording = sTurntable.isRecording();
        }

        return isRecording;
    }

    /**
     * Stops the recording, and the recording will be saved as a .wav file.
     *
     * @return the File of the export done
     */
    public static File stopRecord() {
        // Throws if startRecord was never called, because sTurntable is still null.
        sTurntable.stopRecord();
        return sRecordedFile;
    }

    /**
     * Cancel an active encoding worker
     *
     * @param id of the encoding process
     * @return boolean. true if a worker was desabled. false if nothing happened
     */
    public static boolean cancelEncodingRecord(String id) {
        // The id must parse as a long; a non-numeric string throws NumberFormatException.
        long l = Long.valueOf(id);
        if (!sListenersHashMap.containsKey(l)) {
            return false;
        }
        return SSLame.cancelEncodinfRecord(l);
    }

    /**
     * Start the encoding of a .wav file to a .mp3 file in the background
     *
     * @param inputFilePath the input file path
     * @param dirName       the destination directory name
     * @param fileName      the destination file name
     * @param encodingParams      the additional encoding params
     * @param id            a String id that will be sent by a callback if the encoding succeeds or fails
     * @param listener      a listener to listen to events from the encoder
     */
    public static void exportToMp3(String inputFilePath, String dirName, String fileName,
                                   EncodingParams encodingParams, String id, SSEncodingListener listener){
        // Ids already in use are rejected before the destination is recorded, so a running
        // encoding keeps its listener and path.
        File input = new File(inputFilePath);

        File output = getOutputMediaFile(dirName, fileName);

        long l = Long.valueOf(id);
        if (sListenersHashMap.containsKey(l)) {
            // an encoding with this id is already running
            listener.onEncodingFailed(4);
            return;
        }
        if (output == null) {
            // the destination file could not be created
            listener.onEncodingFailed(2);
            return;
        }
        // Registration happens before the native start so callbacks arriving at once find their
        // listener.
        sListenersHashMap.put(l, listener);
        sDestFileMap.put(l, output.getAbsolutePath());
        SSLame.startEncodingRecord(input.getAbsolutePath(), output.getAbsolutePath(),
                encodingParams.getNumChannels(), encodingParams.getSampleRate(), encodingParams.getBitRate(),
                encodingParams.getMode(), encodingParams.getQuality(), l);
    }

    /**
     * Create a file in the external storage
     *
     * @param dirName  the music directory in the external storage
     * @param fileName the file name
     * @return the destination file
     */
    private static File getOutputMediaFile(String dirName, String fileName) {
        // Returns null if external storage is not mounted or the folder cannot be created; the
        // file itself is not created here.
        if (isExternalStorageWritable()) {

            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MUSIC), dirName);
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                return null;
            }

            // Create a media file name
            return new File(mediaStorageDir.getPath() + File.separator +
                    fileName + "." + EXPORT_EXTENSION);
        }

        return null;
    }

    /* Checks if external storage is available for read and write */
    private static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    static void onEncodingCompleted(long id) {
        // Assumes an entry for the id exists; a second completion for the same id would throw a
        // NullPointerException.
        sListenersHashMap.get(id).onEncodingCompleted(sDestFileMap.get(id));
        sListenersHashMap.remove(id);
        sDestFileMap.remove(id);
    }

    static void onEncodingProgressChanged(long id, float mProgress) {
        sListenersHashMap.get(id).onEncodingProgressChanged(mProgress);
    }

    static void onEncodingFailed(long id, int error) {
        // Entries are removed before the listener runs, so the listener may start a new encoding
        // with the same id.
        SSEncodingListener listener = sListenersHashMap.get(id);
        sListenersHashMap.remove(id);
        sDestFileMap.remove(id);

        listener.onEncodingFailed(error);
    }
}
