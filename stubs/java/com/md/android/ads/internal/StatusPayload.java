// Stand-in for a Google Play services internal (ads / Nearby, under the renamed package of the GMS
// internals in src/main/java; served by no registry): an endpoint status with its payload, as StatusPayloadCreator reads it.
package com.md.android.ads.internal;

public class StatusPayload {
    private final String endpointName;
    private final int statusCode;
    private final byte[] payload;

    StatusPayload(String endpointName, int statusCode, byte[] payload) {
        this.endpointName = endpointName;
        this.statusCode = statusCode;
        this.payload = payload;
    }

    public String getEndpointName() {
        return endpointName;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getPayload() {
        return payload;
    }
}
