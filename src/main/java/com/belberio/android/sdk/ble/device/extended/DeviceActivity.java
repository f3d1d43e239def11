/*
 * An empty Android Activity subclass that adds no fields, methods or behaviour of its own.
 */
package com.belberio.android.sdk.ble.device.extended;

import android.app.Activity;

public class DeviceActivity extends Activity {

}
