/*
 * Receives the new mode each time ModeUnit handles a kind-12 message.
 */
package com.belberio.android.sdk.f.a.a.c.mode;

public interface ModeListener {
    void onModeChanged(int mode);
}
