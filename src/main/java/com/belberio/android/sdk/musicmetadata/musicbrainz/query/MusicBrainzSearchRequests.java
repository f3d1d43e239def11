/*
 * Blocking search helpers that turn track or release-group fields into a Lucene query with
 * LuceneQueryBuilder and send it through a MusicBrainzRestClient's API service. Both pass null for
 * offset and limit, which Retrofit leaves out of the request URL.
 */
package com.belberio.android.sdk.musicmetadata.musicbrainz.query;

import com.belberio.android.sdk.musicmetadata.musicbrainz.model.search.RecordingSearchResponse;
import com.belberio.android.sdk.musicmetadata.musicbrainz.model.search.ReleaseGroupSearchResponse;
import com.belberio.android.sdk.musicmetadata.musicbrainz.rest.MusicBrainzRestClient;

public class MusicBrainzSearchRequests {

    public static RecordingSearchResponse searchTrack(MusicBrainzRestClient restClient, String trackTitle, String artistName, String releaseTitle) {
        return restClient.getApiService().searchTrack(LuceneQueryBuilder.buildTrackQuery(trackTitle, artistName, releaseTitle), null, null);
    }

    /**
     * Takes the release title before the artist, but passes them to buildReleaseGroupQuery in that
     * method's own order, artist first.
     */
    public static ReleaseGroupSearchResponse searchReleaseGroup(MusicBrainzRestClient restClient, String releaseTitle, String artistName) {
        return restClient.getApiService().searchReleaseGroup(LuceneQueryBuilder.buildReleaseGroupQuery(artistName, releaseTitle), null, null);
    }
}
