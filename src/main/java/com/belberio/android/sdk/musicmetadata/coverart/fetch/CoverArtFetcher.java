/*
 * Fetches cover art for one release in a blocking call, asking the cover-art service for path type
 * "release" with the release's id and returning the parsed response.
 */
package com.belberio.android.sdk.musicmetadata.coverart.fetch;

import com.belberio.android.sdk.musicmetadata.coverart.model.CoverArtResponse;
import com.belberio.android.sdk.musicmetadata.coverart.rest.CoverArtRestClient;
import com.belberio.android.sdk.musicmetadata.musicbrainz.model.Release;

public class CoverArtFetcher {

    public static CoverArtResponse fetchCover(CoverArtRestClient restClient, Release release) {
        return restClient.getApiService().getCover("release", release.getId());
    }
}
