// Stand-in for a Google Play services internal (ads / Nearby, under the renamed package of the GMS
// internals in src/main/java; served by no registry): a typed payload, as ParcelPayloadCreator reads it.
package com.md.android.ads.internal;

public class MessagePayload {
    final int versionCode;
    private final int type;
    final byte[] content;

    MessagePayload(int versionCode, int type, byte[] content) {
        this.versionCode = versionCode;
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }
}
