package com.belberio.android.sdk.mixfader.ble.device.feature.info;

/**
 * The serial number and versions a MixFader advertises.
 */
public class DeviceInfo {

    private String serialNumber;
    private int softwareVersion;
    private int hardwareVersion;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSoftwareVersion(int softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setHardwareVersion(int hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    /**
     * The software version, which decides the message formats the device uses.
     */
    public int getVersion() {
        return softwareVersion;
    }
}
