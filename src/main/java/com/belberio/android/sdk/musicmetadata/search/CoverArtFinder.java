/*
 * Looks up a cover image for a track or an album. It searches MusicBrainz, collects the releases
 * of matches scoring at least 80, and asks the cover art client about each release in turn until
 * one returns an image. find stores its arguments in fields and picks a recording or a
 * release-group search. Both searches feed the shared candidates list, which findFromCandidates
 * drains from the front. Instances come only from the nested builder, which either reuses the
 * clients held by MetadataRestClients or builds new ones.
 */
package com.belberio.android.sdk.musicmetadata.search;

import com.belberio.android.sdk.musicmetadata.client.MetadataRestClients;
import com.belberio.android.sdk.musicmetadata.coverart.fetch.CoverArtFetcher;
import com.belberio.android.sdk.musicmetadata.coverart.model.CoverArtResponse;
import com.belberio.android.sdk.musicmetadata.coverart.model.CoverImage;
import com.belberio.android.sdk.musicmetadata.coverart.rest.CoverArtRestClient;
import com.belberio.android.sdk.musicmetadata.musicbrainz.model.Recording;
import com.belberio.android.sdk.musicmetadata.musicbrainz.model.Release;
import com.belberio.android.sdk.musicmetadata.musicbrainz.model.ReleaseGroup;
import com.belberio.android.sdk.musicmetadata.musicbrainz.model.search.RecordingSearchResponse;
import com.belberio.android.sdk.musicmetadata.musicbrainz.model.search.ReleaseGroupSearchResponse;
import com.belberio.android.sdk.musicmetadata.musicbrainz.query.MusicBrainzSearchRequests;
import com.belberio.android.sdk.musicmetadata.musicbrainz.rest.MusicBrainzRestClient;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.converter.Converter;

public class CoverArtFinder {
    private String title;
    private String artist;
    private String album;

    private CoverArtRestClient coverArtClient;
    private MusicBrainzRestClient musicBrainzClient;
    /**
     * Holds the releases waiting to be tried; the searches fill it and findFromCandidates consumes
     * it one entry at a time.
     */
    private List<Release> candidates;

    private CoverArtFinder(CoverArtRestClient coverArtClient, MusicBrainzRestClient musicBrainzClient) {
        this.coverArtClient = coverArtClient;
        this.musicBrainzClient = musicBrainzClient;
        candidates = new ArrayList<>();
    }

    /**
     * A title selects a recording search (1); otherwise an album or an artist selects a
     * release-group search (2). With all three null the result is 0 and find returns null. For
     * example, a null title with artist "X" gives 2.
     */
    private int searchType() {
        int type;
        if (title != null) {
            type = 1;
        } else if (album != null || artist != null) {
            type = 2;
        } else {
            type = 0;
        }

        return type;
    }

    /**
     * Any argument may be null. The result is null when no match qualifies or every request fails.
     */
    public CoverImage find(String title, String artist, String album) {
        CoverImage cover = null;

        this.title = title;
        this.artist = artist;
        this.album = album;

        switch (searchType()) {
            case 1:
                cover = findByRecording();
                break;

            case 2:
                cover = findByRelease();
                break;

            default:
                break;
        }

        return cover;
    }

    private CoverImage findByRecording() {
        CoverImage cover = null;
        RecordingSearchResponse response;

        // A failed search request ends the lookup with null instead of passing the error on.
        try {
            response = MusicBrainzSearchRequests.searchTrack(musicBrainzClient, title, artist, album);
        } catch (RetrofitError e) {
            return cover;
        }

        for (Recording recording : response.getRecordings()) {
            final String score = recording.getScore();
            // The score arrives as text and is parsed, so "95" qualifies while "79" or a null
            // score does not. Releases of every qualifying recording are appended in response
            // order.
            if (score != null && Integer.valueOf(score) >= 80) {
                List<Release> releases = recording.getReleases();
                if (releases != null) {
                    candidates.addAll(releases);
                }
            }
        }

        cover = findFromCandidates();

        return cover;
    }

    private CoverImage findByRelease() {
        CoverImage cover = null;
        ReleaseGroupSearchResponse response;

        try {
            // Searches release groups by album and artist only, since this path is reached only
            // when the title is null.
            response = MusicBrainzSearchRequests.searchReleaseGroup(musicBrainzClient, album, artist);
        } catch (RetrofitError e) {
            return cover;
        }

        for (ReleaseGroup release : response.getReleaseGroups()) {
            final String score = release.getScore();
            if (score != null && Integer.valueOf(score) >= 80) {
                List<Release> releases = release.getReleases();
                if (releases != null) {
                    candidates.addAll(releases);
                }
            }
        }

        cover = findFromCandidates();

        return cover;
    }

    /**
     * Removes the head candidate and returns the first image of its cover art. A fetch error or an
     * empty image list recurses to the next candidate. With [A, B], if A fails and B has images
     * [i1, i2], the result is i1; an exhausted list yields null.
     */
    private CoverImage findFromCandidates() {
        CoverImage cover;

        if (!candidates.isEmpty()) {
            Release release = candidates.remove(0);
            CoverArtResponse coverArtResponse;

            try {
                coverArtResponse = CoverArtFetcher.fetchCover(coverArtClient, release);
            } catch (RetrofitError e) {
                return findFromCandidates();
            }

            List<CoverImage> images = coverArtResponse.getImages();
            if (!images.isEmpty()) {
                cover = images.get(0);
            } else {
                cover = findFromCandidates();
            }
        } else {
            cover = null;
        }

        return cover;
    }

    public static class CoverArtFinderBuilder {
        private CoverArtRestClient coverArtClient;
        private MusicBrainzRestClient musicBrainzClient;
        private Client.Provider clientProvider;
        private Converter converter;
        private RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;

        public CoverArtFinder build() {
            initDefaults();
            return new CoverArtFinder(coverArtClient, musicBrainzClient);
        }

        /**
         * A converter or client provider set before build marks a custom configuration. In that
         * case each REST client that is still null is built from it, and any missing piece comes
         * from the shared factory methods. With neither set, the shared singleton clients are
         * reused. Clients that were set directly are kept either way.
         */
        private void initDefaults() {
            boolean initConfig = false;

            if (converter == null) {
                converter = MetadataRestClients.getInstance().createConverter();
            } else {
                initConfig = true;
            }

            if (clientProvider == null) {
                clientProvider = MetadataRestClients.getInstance().createClientProvider();
            } else {
                initConfig = true;
            }

            if (coverArtClient == null) {
                if (initConfig) {
                    coverArtClient = new CoverArtRestClient(converter, clientProvider.get(), logLevel);
                } else {
                    coverArtClient = MetadataRestClients.getInstance().getCoverArtClient();
                }
            }

            if (musicBrainzClient == null) {
                if (initConfig) {
                    musicBrainzClient = new MusicBrainzRestClient(converter, clientProvider.get(), logLevel);
                } else {
                    musicBrainzClient = MetadataRestClients.getInstance().getMusicBrainzClient();
                }
            }
        }
    }
}
