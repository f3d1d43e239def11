package com.belberio.android.sdk.edjingmixsource.library.model.dist;

import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.belberio.android.sdk.edjingmixsource.library.utils.MixJsonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A mix as the mix server knows it: sent to publish a mix, received to list the published ones.
 */
public class RenvozaMixDist {

    @SerializedName("id")
    private String mixId;
    @SerializedName("name")
    private String name;
    @SerializedName("username")
    private String username;
    @SerializedName("duration")
    private Long duration;
    @SerializedName("tags")
    private List<String> tags;
    @SerializedName("musics")
    private List<Music> musics;
    @SerializedName("mix_url")
    private String mixUrl;
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("cover_url")
    private String coverUrl;
    @SerializedName("size")
    private long size;

    public String getMixId() {
        return mixId;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public Long getDuration() {
        return duration;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<Music> getMusics() {
        return musics;
    }

    public String getMixUrl() {
        return mixUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getSize() {
        return size;
    }

    public static class Builder {

        private final RenvozaMixDist dist = new RenvozaMixDist();

        public Builder setUsername(String username) {
            dist.username = username;
            return this;
        }

        /**
         * Takes the name, duration, tags and tracks of a local mix.
         */
        public Builder setRenvozaMix(RenvozaMix mix) {
            dist.name = mix.getTrackName();
            dist.duration = mix.getDuration();
            dist.tags = MixJsonUtils.parseTags(mix.getTags());
            dist.musics = mix.getListMusics();
            return this;
        }

        public RenvozaMixDist build() {
            return dist;
        }
    }
}
