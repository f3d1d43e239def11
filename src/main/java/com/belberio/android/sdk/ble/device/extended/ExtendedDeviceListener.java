/*
 * A single-method callback interface for code that needs to hear about an ExtendedBleDevice
 * instance.
 */
package com.belberio.android.sdk.ble.device.extended;

public interface ExtendedDeviceListener {

    /**
     * Called when the device reports its services as ready.
     * @param device the ble device that is now ready for further operations
     */
    public void onExtendedDeviceReady(ExtendedBleDevice device);
}
