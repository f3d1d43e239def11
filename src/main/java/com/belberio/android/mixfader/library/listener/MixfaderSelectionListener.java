/*
 * Single-method callback that receives a Mixfader in onMixfaderSelected.
 */
package com.belberio.android.mixfader.library.listener;

import com.belberio.android.mixfader.library.manager.Mixfader;

public interface MixfaderSelectionListener {
    void onMixfaderSelected(Mixfader mixfader);
}
