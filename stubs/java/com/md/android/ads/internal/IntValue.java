// Stand-in for a Google Play services internal (ads / Nearby, under the renamed package of the GMS
// internals in src/main/java; served by no registry): one int, as IntValueCreator reads it.
package com.md.android.ads.internal;

public class IntValue {
    final int value;

    IntValue(int value) {
        this.value = value;
    }
}
