// Stand-in for a Google Play services internal (ads / Nearby, under the renamed package of the GMS
// internals in src/main/java; served by no registry): three strings, as ThreeStringParcelCreator reads them.
package com.md.android.ads.internal;

public class ThreeStringParcel {
    private final String firstString;
    private final String secondString;
    private final String thirdString;

    ThreeStringParcel(String firstString, String secondString, String thirdString) {
        this.firstString = firstString;
        this.secondString = secondString;
        this.thirdString = thirdString;
    }

    public String getFirstString() {
        return firstString;
    }

    public String getSecondString() {
        return secondString;
    }

    public String getThirdString() {
        return thirdString;
    }
}
