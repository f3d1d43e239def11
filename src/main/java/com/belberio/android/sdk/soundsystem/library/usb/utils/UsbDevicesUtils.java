package com.belberio.android.sdk.soundsystem.library.usb.utils;

import com.belberio.android.sdk.soundsystem.library.usb.timecodeserver.TimecodeServerImpl;

/**
 * Helpers for the USB devices used by the timecode server.
 */
public class UsbDevicesUtils {

    /**
     * @return the name of a TimecodeServerImpl.TIMECODE_VINYL_TYPE_* value
     */
    public static String formatTimecodeVinylType(int timecodeVinylType) {
        switch (timecodeVinylType) {
            case TimecodeServerImpl.TIMECODE_VINYL_TYPE_UNSET:
                return "UNSET";
            case TimecodeServerImpl.TIMECODE_VINYL_TYPE_SERATO_2NDED_SIDE_A:
                return "SERATO_2NDED_SIDE_A";
            case TimecodeServerImpl.TIMECODE_VINYL_TYPE_SERATO_2NDED_SIDE_B:
                return "SERATO_2NDED_SIDE_B";
            case TimecodeServerImpl.TIMECODE_VINYL_TYPE_SERATO_CD1:
                return "SERATO_CD1";
            case TimecodeServerImpl.TIMECODE_VINYL_TYPE_TRACKTOR_MK1_SIDE_A:
                return "TRACKTOR_MK1_SIDE_A";
            case TimecodeServerImpl.TIMECODE_VINYL_TYPE_TRACKTOR_MK1_SIDE_B:
                return "TRACKTOR_MK1_SIDE_B";
            case TimecodeServerImpl.TIMECODE_VINYL_TYPE_REAL_VINYL:
                return "REAL_VINYL";
            default:
                return "UNKNOWN (" + timecodeVinylType + ")";
        }
    }
}
