/*
 * Callback that DfuUnit fires when a kind-16 message with value 1 starts the process.
 */
package com.belberio.android.sdk.f.a.a.c.dfu;

public interface DfuStartListener {
    void onDfuStart();
}
