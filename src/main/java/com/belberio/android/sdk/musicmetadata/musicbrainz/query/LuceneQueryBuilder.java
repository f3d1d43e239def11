/*
 * Builds MusicBrainz search strings in Lucene syntax by wrapping each non-null value in quotes
 * after its field name. Null arguments are skipped, and a joiner is written only when text already
 * precedes it, so a leading operator never appears and all-null input gives an empty string.
 */
package com.belberio.android.sdk.musicmetadata.musicbrainz.query;

public class LuceneQueryBuilder {

    /**
     * Joins recording and artist with AND, then adds release with OR. For ("Song", "Band",
     * "Album") the result is recording:"Song" AND artist:"Band" OR release:"Album"; with only a
     * release title it is just release:"Album".
     */
    public static String buildTrackQuery(String trackTitle, String artistName, String releaseTitle) {
        StringBuilder stringBuilder = new StringBuilder();

        if (trackTitle != null) {
            stringBuilder.append("recording:\"");
            stringBuilder.append(trackTitle);
            stringBuilder.append("\"");
        }

        if (artistName != null) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" AND ");
            }

            stringBuilder.append("artist:\"");
            stringBuilder.append(artistName);
            stringBuilder.append("\"");
        }

        if (releaseTitle != null) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" OR ");
            }

            stringBuilder.append("release:\"");
            stringBuilder.append(releaseTitle);
            stringBuilder.append("\"");
        }

        return stringBuilder.toString();
    }

    /**
     * Writes the release title first, then the artist joined by AND: ("Band", "Album") gives
     * release:"Album" AND artist:"Band".
     */
    public static String buildReleaseGroupQuery(String artistName, String releaseTitle) {
        StringBuilder stringBuilder = new StringBuilder();

        if (releaseTitle != null) {
            stringBuilder.append("release:\"");
            stringBuilder.append(releaseTitle);
            stringBuilder.append("\"");
        }

        if (artistName != null) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" AND ");
            }

            stringBuilder.append("artist:\"");
            stringBuilder.append(artistName);
            stringBuilder.append("\"");
        }

        return stringBuilder.toString();
    }
}
