// Stand-in for Tapjoy's TJPlacement (com.tapjoy, served by no registry): no content can be fetched,
// so a request fails through the listener.
package com.tapjoy;

import android.content.Context;

public class TJPlacement {

    private final String name;
    private final TJPlacementListener listener;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public boolean isContentReady() {
        return false;
    }

    public void requestContent() {
        listener.onRequestFailure(this, new TJError("No content for placement " + name + ": Tapjoy is not connected"));
    }

    public void showContent() {
    }
}
