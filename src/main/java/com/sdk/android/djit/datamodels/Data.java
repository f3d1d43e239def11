package com.sdk.android.djit.datamodels;

/**
 * An item served by a music source: a track, album, artist, playlist, user, genre or radio.
 * The data type code tells the kind and the source (for example 100 a local track, 200 a Deezer
 * track), the source id the source that serves it.
 */
public interface Data {

    String getDataId();

    int getSourceId();

    void setSourceId(int sourceId);

    int getDataType();

    /**
     * The cover uri of the item for the wanted size, or null when it has none.
     */
    String getCover(int width, int height);

    final class Utils {

        private Utils() {
        }

        /**
         * Two items are the same when one source serves both under the same data id.
         */
        public static boolean equals(Data first, Data second) {
            return first.getSourceId() == second.getSourceId()
                    && first.getDataId() != null && first.getDataId().equals(second.getDataId());
        }
    }
}
