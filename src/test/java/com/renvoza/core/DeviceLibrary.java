package com.renvoza.core;

import com.android.providers.media.MediaProvider;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import android.content.Context;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;
import com.belberio.android.sdk.soundsystem.library.utils.initializer.SoundSystemInitializer;
import com.renvoza.core.automix.AutomixManager;
import com.renvoza.core.automix.DeckManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Test set-up of the core screens: a device library made of silent wave files ("Artist - Title.wav"
 * in album folders) read through the media provider stand-in, and a started sound system for the
 * library screens.
 */
public final class DeviceLibrary {

    private DeviceLibrary() {
    }

    /**
     * Writes the tracks, each path "Album/Artist - Title.wav", 12 s long, then loads the library
     * the app registers under id 0.
     */
    public static void create(File root, String... paths) throws IOException {
        for (String path : paths) {
            File file = new File(root, path);
            file.getParentFile().mkdirs();
            writeWav(file, 12);
        }
        System.setProperty(MediaProvider.MEDIA_DIR_PROPERTY, root.getPath());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MultiSourceManager manager = MultiSourceManager.getInstance();
        manager.registerDefaultSource();
        manager.initialize(RuntimeEnvironment.getApplication());
        startSoundSystem();
    }

    /**
     * Starts the sound system with its two decks and turntable, as the loading screen does; the
     * library screens open only once it runs. The sound system outlives a test in the same JVM, so
     * each call restarts it (no deck keeps a track), gives the decks new controllers and drops the
     * deck and automix managers that listened to the old ones.
     */
    public static void startSoundSystem() {
        Context context = RuntimeEnvironment.getApplication();
        if (SoundSystem.isSoundSystemStarted()) {
            SoundSystem.getInstance().stop();
        }
        SoundSystem.getInstance().init(SoundSystemInitializer.getDefaultSoundSystemInitializer());
        for (int deck = 0; deck < 2; deck++) {
            for (SSDeckController old : new ArrayList<>(SSDeck.getInstance().getDeckControllersForId(deck))) {
                old.pause();
                SSDeck.getInstance().unsubscribeController(old);
            }
            SSDeck.getInstance().subscribeController(new SSDeckController(context, deck));
        }
        for (SSTurntableController old : new ArrayList<>(SSTurntable.getInstance().getTurntableControllers())) {
            SSTurntable.getInstance().unsuscribeController(old);
        }
        SSTurntable.getInstance().suscribeController(new SSTurntableController(context));
        AutomixManager.release();
        DeckManager.release();
    }

    /**
     * Writes a silent 8 kHz mono 8-bit wave file of the given length.
     */
    public static void writeWav(File file, int seconds) throws IOException {
        int dataSize = 8000 * seconds;
        byte[] header = new byte[44];
        put(header, 0, "RIFF");
        putInt(header, 4, 36 + dataSize);
        put(header, 8, "WAVEfmt ");
        putInt(header, 16, 16);
        header[20] = 1;
        header[22] = 1;
        putInt(header, 24, 8000);
        putInt(header, 28, 8000);
        header[32] = 1;
        header[34] = 8;
        put(header, 36, "data");
        putInt(header, 40, dataSize);
        byte[] silence = new byte[dataSize];
        Arrays.fill(silence, (byte) 0x80);
        FileOutputStream out = new FileOutputStream(file);
        out.write(header);
        out.write(silence);
        out.close();
    }

    private static void put(byte[] bytes, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            bytes[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void putInt(byte[] bytes, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            bytes[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
