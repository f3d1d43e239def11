// Stand-in for a Google Play services internal (ads / Nearby, under the renamed package of the GMS
// internals in src/main/java; served by no registry): a Nearby Connections endpoint and its name, as ConnectionInfoCreator reads them.
package com.md.android.ads.internal;

import com.google.android.gms.nearby.connection.ConnectionEndpoint;

public class ConnectionInfo {
    private final String endpointName;
    private final ConnectionEndpoint connectionEndpoint;

    ConnectionInfo(String endpointName, ConnectionEndpoint connectionEndpoint) {
        this.endpointName = endpointName;
        this.connectionEndpoint = connectionEndpoint;
    }

    public String getEndpointName() {
        return endpointName;
    }

    public ConnectionEndpoint getConnectionEndpoint() {
        return connectionEndpoint;
    }
}
