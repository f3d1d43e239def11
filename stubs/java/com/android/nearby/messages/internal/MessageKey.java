// Stand-in for a Google Play services Nearby internal (under the renamed package of the internals in
// src/main/java; served by no registry): a message's namespace and type, as MessageKeyCreator reads
// them.
package com.android.nearby.messages.internal;

public class MessageKey {
    final int versionCode;
    final String namespace;
    final String type;

    MessageKey(int versionCode, String namespace, String type) {
        this.versionCode = versionCode;
        this.namespace = namespace;
        this.type = type;
    }
}
