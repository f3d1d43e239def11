package com.belberio.android.sdk.edjingmixsource.library.model.dist;

import com.google.gson.annotations.SerializedName;

/**
 * One track played in a mix: its title, artist and cover.
 */
public class Music {

    @SerializedName("title")
    private String title;
    @SerializedName("artist")
    private String artist;
    @SerializedName("cover")
    private String coverUri;

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public static class Builder {

        private final Music music = new Music();

        public Builder setTitle(String title) {
            music.title = title;
            return this;
        }

        public Builder setArtist(String artist) {
            music.artist = artist;
            return this;
        }

        public Builder setCoverUri(String coverUri) {
            music.coverUri = coverUri;
            return this;
        }

        public Music build() {
            return music;
        }
    }
}
