/*
 * Wraps one BLE device, receiving its status, counter, float and lifecycle callbacks and turning
 * them into notifications for four listener lists. A connection state machine keeps the state in
 * mState, which only notifyModeChanged writes; connect or disconnect requests made during the
 * opposite transition are stored as pending flags and replayed when that transition ends. Entering
 * the connected state is delayed one second on a main-looper Handler, which then turns on the
 * backlight and notifies listeners; a disconnect cancels that delayed work. Calibration and
 * inverted-flag calls go straight to the device.
 */
package com.belberio.android.mixfader.library.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belberio.android.mixfader.library.model.MixfaderRole;
import com.belberio.android.mixfader.library.utils.Preconditions;
import com.belberio.android.sdk.ble.callback.BleDevice;
import com.belberio.android.sdk.ble.callback.DeviceCounterListener;
import com.belberio.android.sdk.ble.callback.DeviceFloatListener;
import com.belberio.android.sdk.ble.callback.DeviceLifecycleListener;
import com.belberio.android.sdk.ble.callback.DeviceStatusListener;

import java.util.ArrayList;
import java.util.List;

public class Mixfader implements DeviceStatusListener,
        DeviceCounterListener,
        DeviceFloatListener,
        DeviceLifecycleListener {

    private final BleDevice mDevice;
    /**
     * Bound to the main looper, so every delayed runnable below runs on the main thread, and
     * removeCallbacksAndMessages(null) cancels all of them at once.
     */
    private final Handler mHandler;
    private final List<StateListener> mStateListeners;
    private final List<ModeListener> mModeListeners;
    private final List<PositionListener> mPositionListeners;
    private final List<ButtonListener> mButtonListeners;
    // 0: connecting, 1: connected, 2: disconnecting, 3: disconnected
    private int mState;

    private MixfaderRole mJob;

    /**
     * Set when disconnect is requested while connecting; consumed either by transitionTo(1) or by
     * the delayed connected runnable.
     */
    private boolean disconnectPending;
    /**
     * Set when connect is requested while disconnecting; consumed when transitionTo(3) replays
     * connect.
     */
    private boolean connectPending;
    /**
     * True once the one-second connected delay has run; reset on disconnect, so the next
     * connection waits again.
     */
    private boolean ready = false;

    /**
     * Last flag reported through onStatusFlag; false until the first report, and while false the
     * int status updates are passed on.
     */
    private boolean enabled;

    public BleDevice getDevice() {
        return mDevice;
    }

    /**
     * Both arguments are checked with Preconditions.checkNotNull. The object starts in state 3 and
     * registers itself on the device at once, so callbacks can arrive before the caller has added
     * any listener.
     */
    public Mixfader(BleDevice device, MixfaderRole job) {
        Preconditions.checkNotNull(device);
        Preconditions.checkNotNull(job);

        final Looper mainLooper = Looper.getMainLooper();
        this.mHandler = new Handler(mainLooper);
        this.mJob = job;
        this.mDevice = device;

        mStateListeners = new ArrayList<>();
        mModeListeners = new ArrayList<>();
        mPositionListeners = new ArrayList<>();
        mButtonListeners = new ArrayList<>();

        mState = 3;

        device.addFloatListener(this);
        device.addLifecycleListener(this);
        device.addStatusListener(this);
        device.addCounterListener(this);
    }

    /////  BleDevice Listeners
    @Override
    public void onStatusInt(BleDevice device, int status) {
        // Int statuses reach state listeners only while the enabled flag is false, and only for
        // the two values tested here.
        if (!this.enabled && (status == 20 || status == 10)) {
            this.notifyStateChanged(status);
        }
    }

    @Override
    public void onStatusFlag(BleDevice device, boolean status) {
        this.notifyEnabledChanged(status);
    }

    @Override
    public void onConnecting(BleDevice device) {
        this.transitionTo(0);
    }

    @Override
    public void onConnected(BleDevice device) {
        this.transitionTo(1);
    }

    @Override
    public void onDisconnected(BleDevice device) {
        // Drops any pending one-second connected or backlight runnable, so it cannot mark the
        // device ready or announce a connection after the link is gone.
        mHandler.removeCallbacksAndMessages(null);
        this.transitionTo(3);
        ready = false;
    }

    @Override
    public void onReady(BleDevice device) {
        mHandler.removeCallbacksAndMessages(null);
        this.transitionTo(3);
        ready = false;
    }

    @Override
    public void onFloatChanged(BleDevice device, float value) {
        this.notifyPositionChanged(value);
    }

    @Override
    public void onCounterChanged(BleDevice device, int value) {
        this.notifyButtonChanged(value);
    }

    /////// Public methods

    void connect() {
        Log.d("AAAAAAAAAAAA", "connect mf :  " + getName());
        if (mJob == null) {
            throw new IllegalStateException("No job set for the mixfader before calling this method.");
        }

        // Already connecting or connected: nothing to do, and any earlier queued reconnect is
        // dropped.
        if (mState == 0 || mState == 1) {
            this.connectPending = false;
            return;
        }

        // Disconnecting: remember the request. Example: connect in state 2 sets the flag;
        // onDisconnected reaches transitionTo(3), which notifies state 3, clears the flag and
        // calls this method again, now reaching mDevice.connect.
        if (mState == 2) {
            this.connectPending = true;
            return;
        }

        // Disconnected: ask the device to connect; state changes arrive later through the
        // lifecycle callbacks.
        connectPending = false;
        mDevice.connect();
    }

    void disconnect() {
        Log.d("AAAAAAAAAAAA", "disconnect mf :  " + getName());
        switch (this.mState) {
            // Connected: move to state 2 before asking the device, so a connect arriving meanwhile
            // is queued instead of issued again.
            case 1:
                this.disconnectPending = false;
                this.transitionTo(2);
                this.mDevice.disconnect();
                break;
            // Connecting: defer. Example: disconnect in state 0 sets the flag; onConnected calls
            // transitionTo(1), which notifies state 1, clears the flag and calls back here, now
            // taking the connected branch.
            case 0:
                this.disconnectPending = true;
                break;
            // Already disconnecting or disconnected: the request is ignored.
            default:
                break;
        }
    }

    public void setEnabled(boolean enabled) {
        mDevice.setInverted(enabled);
    }

    public boolean isOnline() {
        return mDevice.isInverted();
    }

    public void setValue(int start, int end) {
        mDevice.setCalibrationOffsets(start, end);
    }

    public int getFaderPosition() {
        return mDevice.getCalibrationStep();
    }

    public boolean isConnected() {
        return mState == 1;
    }

    public boolean isConnecting() {
        return mState == 0;
    }

    void startTracking() {
        mDevice.startCalibration();
    }

    void stopTracking() {
        mDevice.cancelCalibration();
    }

    boolean isTracking() {
        return mDevice.isCalibrating();
    }

    public void setJob(MixfaderRole role) {
        Preconditions.checkNotNull(role);
        mJob = role;
    }

    public MixfaderRole getJob() {
        return mJob;
    }

    public String getSerial() {
        return mDevice.getSerialNumber();
    }

    public String getName() {
        return mDevice.getName();
    }

    public boolean addStateListener(StateListener l) {
        synchronized (mStateListeners) {
            // Refuses null and already registered listeners with false; otherwise returns the
            // result of adding to the list.
            return l != null && !mStateListeners.contains(l) && this.mStateListeners.add(l);
        }
    }

    /**
     * Returns false when the listener was not registered.
     */
    public boolean removeStateListener(StateListener l) {
        synchronized (mStateListeners) {
            return this.mStateListeners.remove(l);
        }
    }

    public boolean addButtonListener(ButtonListener l) {
        synchronized (mButtonListeners) {
            return l != null && !mButtonListeners.contains(l) && this.mButtonListeners.add(l);
        }
    }

    public boolean removeButtonListener(ButtonListener l) {
        synchronized (mButtonListeners) {
            return this.mButtonListeners.remove(l);
        }
    }

    public boolean addModeListener(ModeListener l) {
        synchronized (mModeListeners) {
            return l != null && !mModeListeners.contains(l) && this.mModeListeners.add(l);
        }
    }

    public boolean removeModeListener(ModeListener l) {
        synchronized (mModeListeners) {
            return this.mModeListeners.remove(l);
        }
    }

    public boolean addPositionListener(PositionListener l) {
        synchronized (mPositionListeners) {
            // Null or duplicate listeners are refused before anything is scheduled, so only a
            // newly added position listener can trigger the backlight schedule.
            if (l == null || mPositionListeners.contains(l)) {
                return false;
            }

            // Scheduled before the add; for a connected device that is not yet ready, this posts
            // the one-second backlight enable.
            this.scheduleEnable();
            return mPositionListeners.add(l);
        }
    }

    public boolean removePositionListener(PositionListener l) {
        synchronized (mPositionListeners) {
            return this.mPositionListeners.remove(l);
        }
    }

    /////// Private methods

    private void scheduleConnectedState() {
        synchronized (mDevice) {
            // Not ready yet: mState keeps its old value for one second, so isConnected stays false
            // until the runnable notifies state 1.
            if (ready == false) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ready = true;
                        mDevice.setBacklight(true);
                        notifyModeChanged(1);
                        // A disconnect requested during the delay found mState still at 0 and was
                        // queued; with the state now 1 it is carried out.
                        if (disconnectPending) {
                            disconnect();
                        }
                    }
                }, 1000);

            } else {

                // Already ready: report connected at once without another delay.
                notifyModeChanged(1);
            }
        }
    }

    private void scheduleEnable() {
        synchronized (mDevice) {
            // Only a connected device that has not finished the ready delay gets a backlight
            // enable posted; in every other case nothing happens.
            if (isConnected() && ready == false) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ready = true;
                        mDevice.setBacklight(true);
                    }
                }, 1000);
            }
        }
    }

    private void transitionTo(int state) {
        // Runs under the mode-listener lock, which is reentrant, so the nested connect, disconnect
        // and transitionTo calls made from here do not block on it.
        synchronized (mModeListeners) {
            // A repeated report of the current state is ignored.
            if (mState != state) {
                // The pending branches notify the new state first, so the replayed disconnect or
                // connect sees the updated mState and takes its normal branch.
                if (state == 1 && disconnectPending) {
                    this.notifyModeChanged(state);
                    disconnectPending = false;
                    this.disconnect();
                } else if (state == 3 && connectPending) {
                    this.notifyModeChanged(state);
                    connectPending = false;
                    this.connect();
                } else if (state == 1) {
                    // Plain connect: the connected state is announced after the delay in
                    // scheduleConnectedState rather than here.
                    this.scheduleConnectedState();
                } else {
                    this.notifyModeChanged(state);
                }
            }
        }
    }

    private void notifyModeChanged(int mode) {
        // mState is written before listeners run, so isConnected and isConnecting called inside a
        // listener already reflect the new mode.
        mState = mode;
        for (ModeListener l : mModeListeners) {
            l.onMixFaderConnectionStateChanged(this, mState);
        }
    }

    private void notifyPositionChanged(float mode) {
        synchronized (mPositionListeners) {
            for (PositionListener l : mPositionListeners) {
                l.onPositionChanged(this, mode);
            }
        }
    }

    private void notifyStateChanged(int state) {
        synchronized (this.mStateListeners) {
            for (StateListener l : this.mStateListeners) {
                l.onStateChanged(this, state);
            }
        }
    }

    private void notifyEnabledChanged(boolean val) {
        synchronized (mStateListeners) {
            // Stored before notifying, so the filtering in onStatusInt follows the new flag from
            // this point on.
            this.enabled = val;
            for (StateListener l : mStateListeners) {
                l.onEnabledChanged(this, this.enabled);
            }
        }
    }

    private void notifyButtonChanged(int button) {
        synchronized (mButtonListeners) {
            for (ButtonListener l : mButtonListeners) {
                l.onButtonChanged(this, button);
            }
        }
    }

    /**
     * A listener that allows the user to be notified of the device's current state.
     */
    public interface StateListener {
        /**
         * When the {@link Mixfader}'s state change
         *
         * @param device: The device with the state change
         * @param state:  The state that the device is in now
         */
        void onStateChanged(Mixfader device, int state);


        void onEnabledChanged(Mixfader device, boolean isEnabled);
    }

    public interface ButtonListener {
        void onButtonChanged(Mixfader mixfader, int button);
    }

    /**
     * An interface to be notified of {@link com.belberio.android.mixfader.library.manager.Mixfader}'s movement
     */
    public interface PositionListener {
        /**
         * When the position changes
         *
         * @param position The new position of the device
         */
        void onPositionChanged(Mixfader device, float position);
    }

    /**
     * An interface to be notified of {@link com.belberio.android.mixfader.library.manager.Mixfader}'s mode changes
     */
    public interface ModeListener {
        /**
         * When the mode changes
         *
         * @param device The device with changed mode
         * @param mode   The current mode of the device
         */
        void onMixFaderConnectionStateChanged(Mixfader device, int mode);
    }

}
