package com.belberio.android.sdk.edjingmixsource.library.model.dist;

/**
 * What the preferences of an earlier version remember of the device's mixes.
 */
public class OldRenvozaMixInfo {

    private boolean hasMixes;
    private int nbMixes;

    public static class Builder {

        private final OldRenvozaMixInfo info = new OldRenvozaMixInfo();

        public Builder setHasMixes(boolean hasMixes) {
            info.hasMixes = hasMixes;
            return this;
        }

        public Builder setNbMixes(int nbMixes) {
            info.nbMixes = nbMixes;
            return this;
        }

        public OldRenvozaMixInfo build() {
            return info;
        }
    }
}
