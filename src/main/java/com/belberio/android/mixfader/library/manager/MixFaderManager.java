/*
 * Keeps the registered mixfaders in a map keyed by serial and stores each serial's role in the
 * default SharedPreferences. It routes each device's position values into the sound system's
 * turntable crossfader or into one of two deck controllers, according to the device's role.
 * registerMixFader evicts any other mixfader holding the same role, attaches the manager's
 * position, mode and state listeners, and saves and connects a device that is neither connected
 * nor connecting. A connection state of 2 or 3 drops the device from the map, and job listeners
 * hear of each registration and removal. The calibration methods hand off to the device's tracking
 * calls.
 */
package com.belberio.android.mixfader.library.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;

import com.belberio.android.mixfader.library.listener.MixfaderConnectionListener;
import com.belberio.android.mixfader.library.listener.MixfaderSelectionListener;
import com.belberio.android.mixfader.library.model.MixfaderRole;
import com.belberio.android.mixfader.library.utils.Preconditions;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MixFaderManager {

    /**
     * Notified with the affected mixfader whenever a registered device reports a state change.
     */
    private final List<MixfaderSelectionListener> connectionListeners = new ArrayList<>();
    /**
     * Told when a mixfader is registered (onMixfaderConnected) or removed from the map
     * (onMixfaderDisconnected).
     */
    private final List<MixfaderConnectionListener> jobListeners = new ArrayList<>();
    private final SSTurntableInterface turntable;
    private final SSDeckController[] deckControllers;
    private Map<String, Mixfader> mixFaders = new HashMap<>();
    private SharedPreferences preferences;
    private Context context;
    /**
     * Half-width of the pitch range passed to computePitch; 0.3 maps fader values to pitches from
     * 0.7 to 1.3.
     */
    private float pitchRange = 0.3f;
    /**
     * Removes a device from the map on connection state 2 or 3 and notifies job listeners. The
     * containsKey check keeps a repeated report from notifying twice.
     */
    Mixfader.ModeListener connectionStateListener = new Mixfader.ModeListener() {

        @Override
        public void onMixFaderConnectionStateChanged(Mixfader mixfader, final int connectionState) {
            Log.d("AAAAAAAAAAAA", "mixfader : " + mixfader.getName() + " is connectionState : " + connectionState);
            if (connectionState == 2 || connectionState == 3) {
                if (mixFaders.containsKey(mixfader.getSerial())) {
                    mixFaders.remove(mixfader.getSerial());
                    notifyJobStopped(mixfader);
                }
            }
        }
    };
    /**
     * Any state change of a registered device is relayed to the connection listeners; changes to
     * the enabled flag are ignored.
     */
    private Mixfader.StateListener mixFaderAlertListener = new Mixfader.StateListener() {

        @Override
        public void onStateChanged(Mixfader mixfader, int i) {
            notifyConnectionListeners(mixfader);
        }

        @Override
        public void onEnabledChanged(Mixfader mixfader, boolean b) {

        }
    };
    /**
     * Maps a fader value onto the control chosen by the device's role position. The value is first
     * rounded to four decimals, e.g. 0.123456 becomes 1235 / 10000 = 0.1235, and a control is
     * written only when its current value differs. Positions 1 to 8 index deckControllers by the
     * role group, so the group must be 0 or 1.
     */
    private Mixfader.PositionListener faderValueListener = new Mixfader.PositionListener() {
        @Override
        public void onPositionChanged(Mixfader mixfader, float value) {
            // Round the value to four decimal places.
            value = Math.round(value * 10000) / 10000f;

            int position = mixfader.getJob().getPosition();
            int deckId = mixfader.getJob().getGroup();

            switch (position) {
                case 0:
                    if (turntable.getCrossfader() != value) {
                        turntable.setCrossfader(value);
                    }
                    break;
                case 1:
                    if (deckControllers[deckId].getGain() != value) {
                        deckControllers[deckId].setGain(value);
                    }
                    break;
                case 2:
                    // For pitch, the 0–1 fader value is mapped into the pitch range before it is
                    // compared.
                    value = computePitch(value, pitchRange);

                    if (deckControllers[deckId].getPitch() != value) {
                        deckControllers[deckId].setPitch(value);
                    }
                    break;
                case 3:
                    if (deckControllers[deckId].getPhaserDryWet() != value) {
                        deckControllers[deckId].setPhaserDryWet(value);
                    }
                    break;
                case 4:
                    if (deckControllers[deckId].getFlangerDryWet() != value) {
                        deckControllers[deckId].setFlangerDryWet(value);
                    }
                    break;
                case 5:
                    if (deckControllers[deckId].getEchoAmount() != value) {
                        deckControllers[deckId].setEchoAmount(value);
                    }
                    break;
                case 6:
                    if (deckControllers[deckId].getReverbDryWet() != value) {
                        deckControllers[deckId].setReverbDryWet(value);
                    }
                    break;
                case 7:
                    if (deckControllers[deckId].getResonatorDryWet() != value) {
                        deckControllers[deckId].setResonatorDryWet(value);
                    }
                    break;
                case 8:
                    if (deckControllers[deckId].getFader() != value) {
                        deckControllers[deckId].setFader(value);
                    }
                    break;
                default:
                    Log.w("MixFaderManager", "onMixFaderCrossFaderChanged: the mixfader '"
                            + mixfader.getName() + "' has job not known.");
                    break;
            }
        }
    };

    /**
     * Takes the first turntable controller and the first deck controller for deck ids 0 and 1;
     * each of these lists must be non-empty, or get(0) throws.
     */
    public MixFaderManager(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        turntable = SSTurntable.getInstance().getTurntableControllers().get(0);
        deckControllers = new SSDeckController[2];
        deckControllers[0] =
                SSDeck.getInstance().getDeckControllersForId(0).get(0);
        deckControllers[1] =
                SSDeck.getInstance().getDeckControllersForId(1).get(0);
    }

    /**
     * If a device with a different serial already holds the same role, it is disconnected, removed
     * and reported as stopped before the new device is added, so the new device replaces it.
     */
    public void registerMixFader(Mixfader mixFader) {
        Preconditions.checkNotNull(mixFader);
        String serial = mixFader.getSerial();
        boolean isNew;

        Mixfader found = findByRole(mixFader.getJob());
        if (found != null && !found.getSerial().equals(mixFader.getSerial())) {
            found.disconnect();

            found = mixFaders.remove(found.getSerial());
            if (found != null) {
                notifyJobStopped(found);
            }
        }

        // Evaluated before saveMixFader below, which would otherwise make every device look saved;
        // only a device never stored before is enabled after connecting.
        isNew = !isSaved(mixFader);
        mixFaders.put(serial, mixFader);
        notifyJobStarted(mixFader);

        mixFader.addPositionListener(faderValueListener);
        mixFader.addModeListener(connectionStateListener);
        mixFader.addStateListener(mixFaderAlertListener);

        // Devices that are already connected or connecting are added to the map and listened to,
        // but they are neither saved nor reconnected.
        if (!mixFader.isConnected() && !mixFader.isConnecting()) {
            saveMixFader(mixFader);
            mixFader.connect();

            if (isNew) {
                mixFader.setEnabled(true);
            }
        }
    }


    /**
     * Linear scan of the registered devices; returns null for an unknown serial.
     */
    public Mixfader findBySerialNumber(String serial) {
        for (Mixfader mixFader : mixFaders.values()) {
            if (mixFader.getSerial().equals(serial)) {
                return mixFader;
            }
        }
        return null;
    }

    /**
     * Position 0 matches on position alone, e.g. role (0, 1) finds a crossfader registered with
     * group 0; other positions need both position and group to match.
     */
    private Mixfader findByRole(MixfaderRole role) {
        Preconditions.checkNotNull(role);

        // The crossfader is unique, other roles are matched per deck.
        for (Mixfader mixFader : mixFaders.values()) {
            if (mixFader.getJob().getPosition() == role.getPosition()
                    && (role.getPosition() == 0
                    || mixFader.getJob().getGroup() == role.getGroup())) {
                return mixFader;
            }
        }
        return null;
    }

    /**
     * Reads and parses the stored list on every call.
     */
    private boolean isSaved(Mixfader mixFader) {
        Map<String, MixfaderRole> savedMixfaders = loadSavedMixFaders();
        for (String key : savedMixfaders.keySet()) {
            if (key.equals(mixFader.getSerial())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing preference yields an empty map; a stored string is parsed by deserialize, which
     * throws IllegalStateException on a malformed entry.
     */
    private Map<String, MixfaderRole> loadSavedMixFaders() {
        String savedMixfadersString
                = preferences.getString("SharedPreferences.Key.SHARED_PREFERENCES_KEY_LIST_MIXFADER", null);
        if (savedMixfadersString != null) {
            return deserialize(savedMixfadersString);
        } else {

            return new HashMap<>();
        }
    }

    /**
     * Stores the serial's role. If the same serial is already stored at the same position, it
     * returns without writing. Otherwise the serial's old entry is removed, then the first other
     * serial stored at that position is dropped whatever its group, and the new entry is added.
     * apply updates the preferences in memory at once and writes to disk in the background.
     */
    private void saveMixFaderEntry(String serialMixFader, MixfaderRole role) {
        Map<String, MixfaderRole> savedMixFaders = loadSavedMixFaders();
        String keyIncompatible = null;

        MixfaderRole roleTmp = savedMixFaders.get(serialMixFader);

        if (roleTmp != null) {
            if (roleTmp.getPosition() == role.getPosition()) {
                return;
            } else {
                savedMixFaders.remove(serialMixFader);
            }
        }

        for (String key : savedMixFaders.keySet()) {
            roleTmp = savedMixFaders.get(key);
            if (roleTmp.getPosition() == role.getPosition()) {
                keyIncompatible = key;
                break;
            }
        }

        if (keyIncompatible != null) {
            savedMixFaders.remove(keyIncompatible);
        }
        savedMixFaders.put(serialMixFader, role);

        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("SharedPreferences.Key.SHARED_PREFERENCES_KEY_LIST_MIXFADER", serialize(savedMixFaders));
        editor.apply();
    }

    private void saveMixFader(Mixfader mixfader) {
        saveMixFaderEntry(mixfader.getSerial(), mixfader.getJob());
    }

    /**
     * The enabled flag reaches only a device that is connected or connecting; otherwise the call
     * is ignored.
     */
    public void setSignalEnabled(Mixfader mixFader, boolean enabled) {
        Preconditions.checkNotNull(mixFader);

        if (mixFader.isConnected() || mixFader.isConnecting()) {
            mixFader.setEnabled(enabled);
        }
    }

    /**
     * Always returns true, so the result says nothing about the device.
     */
    public boolean startTracking(Mixfader mixFader) {
        Preconditions.checkNotNull(mixFader);

        mixFader.startTracking();

        return true;
    }

    public void cancelCalibration(Mixfader mixFader) {
        Preconditions.checkNotNull(mixFader);

        mixFader.stopTracking();
    }

    public boolean isCalibrating(Mixfader mixFader) {
        Preconditions.checkNotNull(mixFader);

        return mixFader.isTracking();
    }

    /**
     * Disconnects and detaches the manager's listeners only while the device is connected or
     * connecting. Map removal and the stopped notification happen whenever the serial was
     * registered, and the return value tells whether it was.
     */
    public boolean unregisterMixFader(Mixfader mixFader) {
        Preconditions.checkNotNull(mixFader);
        if (mixFader.isConnected() || mixFader.isConnecting()) {
            mixFader.disconnect();

            mixFader.removePositionListener(faderValueListener);
            mixFader.removeModeListener(connectionStateListener);
            mixFader.removeStateListener(mixFaderAlertListener);
        }

        mixFader = this.mixFaders.remove(mixFader.getSerial());
        if (mixFader != null) {
            notifyJobStopped(mixFader);
        }
        return mixFader != null;
    }

    public void unregisterAll() {
        // Iterates a copy because unregisterMixFader removes entries from the map, which would
        // break an iteration over its live values view.
        List<Mixfader> mixFadersCopy = new ArrayList<>(mixFaders.values());
        for (Mixfader mixFader : mixFadersCopy) {
            unregisterMixFader(mixFader);
        }
    }

    /**
     * Returns a new list, so callers can change it without touching the map.
     */
    public List<Mixfader> getMixFaders() {

        return new ArrayList<>(mixFaders.values());
    }

    public int getMixFaderCount() {
        return mixFaders.size();
    }

    /**
     * Writes one entry as serial:position:group, e.g. "S1:2:1".
     */
    private void appendSerializedEntry(String serial, MixfaderRole role, StringBuilder sb) {
        Preconditions.checkNotNull(serial);
        Preconditions.checkNotNull(role);
        Preconditions.checkNotNull(sb);

        sb.append(serial).append(':').append(role.getPosition()).append(':')
                .append(role.getGroup());
    }

    private String serialize(Map<String, MixfaderRole> entries) {
        Preconditions.checkNotNull(entries);

        StringBuilder sb = new StringBuilder();
        Set<String> keys = entries.keySet();
        int n = 0;
        // The counter leaves out the comma after the last key, so two entries give
        // "S1:0:0,S2:2:1".
        for (String key : keys) {
            appendSerializedEntry(key, entries.get(key), sb);
            if (n != keys.size() - 1) {
                sb.append(',');
            }
            ++n;
        }
        return sb.toString();
    }

    /**
     * Expects exactly three colon-separated parts, with an integer position and group; anything
     * else throws IllegalStateException. The manager's context is passed on to MixfaderRole.
     */
    private Pair<String, MixfaderRole> deserializeEntry(String entry) {
        Preconditions.checkNotNull(entry);
        String[] info = entry.split(":");

        if (info.length != 3 || !isInteger(info[1]) || !isInteger(info[2])) {
            throw new IllegalStateException("An error occur inside deserialization format : " +
                    "'seralString:jobInteger:deckId'");
        } else {
            return new Pair<>(info[0], new MixfaderRole(Integer.parseInt(info[1]),
                    Integer.parseInt(info[2]),
                    context));
        }
    }

    private Map<String, MixfaderRole> deserialize(String serialized) {
        Map<String, MixfaderRole> entries = new HashMap<>();

        // If the same serial appears twice, the later entry overwrites the earlier one in the map.
        for (String serialEntry : serialized.split(",")) {
            Pair<String, MixfaderRole> entry = deserializeEntry(serialEntry);
            entries.put(entry.first, entry.second);
        }
        return entries;
    }

    private boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    public boolean removeConnectionListener(MixfaderSelectionListener listener) {
        return connectionListeners.remove(listener);
    }

    /**
     * Null and duplicate listeners are rejected with false.
     */
    public boolean addConnectionListener(MixfaderSelectionListener listener) {
        synchronized (connectionListeners) {
            if (listener != null && !connectionListeners.contains(listener)) {
                return connectionListeners.add(listener);
            } else {
                return false;
            }
        }
    }

    private void notifyConnectionListeners(Mixfader selectedMixFader) {
        synchronized (jobListeners) {
            for (MixfaderSelectionListener listener : connectionListeners) {
                listener.onMixfaderSelected(selectedMixFader);
            }
        }
    }

    public boolean addJobListener(MixfaderConnectionListener listener) {
        synchronized (jobListeners) {
            if (listener != null && !jobListeners.contains(listener)) {
                return jobListeners.add(listener);
            } else {
                return false;
            }
        }
    }

    public boolean removeJobListener(MixfaderConnectionListener listener) {
        synchronized (jobListeners) {
            return jobListeners.remove(listener);
        }
    }

    private void notifyJobStarted(Mixfader mixfader) {
        synchronized (jobListeners) {
            for (MixfaderConnectionListener listener : jobListeners) {
                listener.onMixfaderConnected(mixfader);
            }
        }
    }

    private void notifyJobStopped(Mixfader mixfader) {
        synchronized (jobListeners) {
            for (MixfaderConnectionListener listener : jobListeners) {
                listener.onMixfaderDisconnected(mixfader);
            }
        }
    }

    /**
     * A linear map from 0–1 onto [1 - range, 1 + range], clamped at both ends. With range 0.3 the
     * slope is 0.6, so 0.5 gives 1.0 and 0 gives 0.7. An input of 1.5 would give 1.6 and is
     * clamped to 1.3, and -0.2 gives 0.58, which is clamped to 0.7.
     */
    public static float computePitch(float value, float pitchRange) {
        float lowerBound = 1 - pitchRange;
        float upperBound = 1 + pitchRange;
        float delta = 2 * pitchRange;

        value = Math.max(delta * value + lowerBound, lowerBound);

        value = Math.min(value, upperBound);

        return value;
    }
}
