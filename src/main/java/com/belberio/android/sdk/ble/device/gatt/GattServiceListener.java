/*
 * Package-private progress callbacks made from GattDevice.onServicesReady, in this order:
 * discovery start, main service, state service, stats service (master role only), then battery
 * service. A missing service throws before its callbacks run.
 */
package com.belberio.android.sdk.ble.device.gatt;

interface GattServiceListener {
    public void onDiscoveryStarted(GattDevice device);

    public void onMainServiceFound(GattDevice device);
    public void onMainCharacteristicsFound(GattDevice device);
    public void onMainServiceReady(GattDevice device);

    public void onStateServiceFound(GattDevice device);
    public void onStateServiceReady(GattDevice device);
    
    public void onStatsServiceFound(GattDevice device);
    public void onStatsServiceReady(GattDevice device);
    
    public void onBatteryServiceFound(GattDevice device);
    public void onBatteryServiceReady(GattDevice device);
}
