// Stand-in for Tapjoy's TJConnectListener (com.tapjoy, served by no registry).
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
