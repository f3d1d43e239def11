/*
 * Holds one mix as a Track, with local data (name, duration, URI, cover, BPM, format) alongside
 * server data (mix id, URLs, user name, tags, size). The songs are kept twice, as the mMusics list
 * and as its JSON text in mMetadata, and the tags are kept as both mServerTags and the formatted
 * mTags; setters, the builder and updateWithRenvozaMixDist rebuild one form from the other. toJson
 * and fromJson persist the object with Gson, which skips transient fields, so fromJson rebuilds
 * the list and the tags from their stored text. The Builder checks the format, the songs, and that
 * a data URI or server mix URL is set before it returns the instance.
 */
package com.belberio.android.sdk.edjingmixsource.library.model.local;

import com.belberio.android.sdk.edjingmixsource.library.utils.MixJsonUtils;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.RenvozaMixDist;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.Music;
import com.google.gson.Gson;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.datamodels.Tracks;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Model for a mix
 */
public class RenvozaMix implements Track {

    /**
     * These are key strings prefixed with the class name; nothing in this class reads them.
     */
    public static final String DATA_TITLE = "RenvozaMix.DATA_TITLE";
    public static final String DATA_DURATION = "RenvozaMix.DATA_DURATION";
    public static final String DATA_AUDIO_FORMAT = "RenvozaMix.DATA_AUDIO_FORMAT";
    public static final String DATA_URI = "RenvozaMix.DATA_URI";
    public static final String DATA_COVER_URI = "RenvozaMix.DATA_COVER_URI";
    public static final String DATA_BPM = "RenvozaMix.DATA_BPM";
    public static final String DATA_ID = "RenvozaMix.DATA_ID";
    public static final String DATA_SOURCE_ID = "RenvozaMix.DATA_SOURCE_ID";
    public static final String DATA_TYPE = "RenvozaMix.DATA_TYPE";
    public static final String DATA_TAGS = "RenvozaMix.DATA_TAGS";

    /**
     * toJson and fromJson share this one Gson instance for all mixes.
     */
    private static final Gson gson = new Gson();//use to serialize
    public Long _id;
    public String mName;
    public Long mDuration;
    public String mDataUri;
    public String mCoverUri;
    public float mBPM;
    public AUDIO_FORMAT mAudioFormat;
    public String mMetadata;
    public String mServerMixId;
    /**
     * Gson leaves out transient fields, so toJson stores only _id, name, duration, URIs, BPM,
     * format, metadata, server mix id, the record flag and tags; after fromJson the transient
     * fields hold null or zero unless they are rebuilt from stored text.
     */
    private transient int mSourceId;
    private transient List<Music> mMusics;
    private transient String mServerMixUrl;
    private transient String mServerShareUrl;
    private transient String mServerCoverUrl;
    private transient String mServerUsername;
    private transient List<String> mServerTags;
    private transient long mServerSize;
    /**
     * This field is not transient, so the flag survives a toJson and fromJson round trip; new
     * mixes start at true.
     */
    private boolean mCanBeRecorded = true;
    public String mTags;
    private transient String mReadableDuration;//computed from mDuration

    @Override
    public String getTrackName() {
        return mName;
    }

    @Override
    public String getTrackArtist() {
        return mServerUsername;
    }

    @Override
    public String getTrackAlbum() {
        return null;
    }

    @Override
    public long getTrackDuration() {
        return mDuration;
    }

    @Override
    public String getTrackReadableDuration() {
        // The text is built on the first call and cached, so a later setDuration or API update
        // leaves it unchanged.
        if (mReadableDuration == null) {
            mReadableDuration = Tracks.buildReadableDuration(mDuration.intValue());
        }
        return mReadableDuration;
    }

    @Override
    public float getBPM() {
        return mBPM;
    }

    @Override
    public void setBPM(float bpm) {
        mBPM = bpm;
    }

    @Override
    public String toJson() {
        // Serializes every non-transient field, including the private record flag.
        return gson.toJson(this);
    }

    @Override
    public void fromJson(String json) {
        // Parses into a temporary mix and copies through its getters, because those getters
        // rebuild the song list from mMetadata and the tag list from mTags; source id, server
        // URLs, user name and size were not stored, so they come back as zero or null.
        RenvozaMix mix = gson.fromJson(json, RenvozaMix.class);
        this._id = mix._id;
        this.mName = mix.mName;
        this.mDuration = mix.mDuration;
        this.mAudioFormat = mix.getAudioFormat();
        this.mDataUri = mix.getDataUri();
        this.mCoverUri = mix.mCoverUri;
        this.mMetadata = mix.getMetadata();
        this.mBPM = mix.getBPM();
        this.mServerMixId = mix.getServerMixId();
        this.mSourceId = mix.getSourceId();
        this.mMusics = mix.getListMusics();
        this.mServerMixUrl = mix.getServerMixUrl();
        this.mServerShareUrl = mix.getServerShareUrl();
        this.mServerCoverUrl = mix.getServerCoverUrl();
        this.mServerUsername = mix.getServerUsername();
        this.mServerTags = mix.getServerTags();
        this.mServerSize = mix.getServerSize();
        this.mCanBeRecorded = mix.canBeRecorded();
        // Formats the tag text again from the parsed list so that mTags and mServerTags agree.
        mTags = MixJsonUtils.formatTags(mServerTags);
    }

    @Override
    public String getDataId() {
        // String.valueOf turns a null id into the text "null" instead of failing.
        return String.valueOf(_id);
    }

    @Override
    public int getSourceId() {
        return mSourceId;
    }

    @Override
    public void setSourceId(int sourceId) {
        mSourceId = sourceId;
    }

    @Override
    public int getDataType() {
        return 700;
    }

    @Override
    public String getCover(int width, int height) {
        // Width and height are ignored; the local cover URI wins, and the server cover URL, which
        // may also be null, is the fallback.
        return mCoverUri != null ? mCoverUri : mServerCoverUrl;
    }

    public String getServerMixId() {
        return mServerMixId;
    }

    public void setServerMixId(String serverMixId) {
        mServerMixId = serverMixId;
    }

    public AUDIO_FORMAT getAudioFormat() {
        return mAudioFormat;
    }

    public Long getDuration() {
        return mDuration;
    }

    /**
     * Appends the track as a Music entry (title, artist, cover requested at 500 by 500) and
     * rewrites all of mMetadata from the list so both forms stay in step; a null track changes
     * nothing, and the list must already be loaded, for example by the builder or getListMusics.
     */
    public void addTrackToMetadata(Track track) {
        if (track != null) {
            mMusics.add(new Music.Builder().setTitle(track.getTrackName()).setArtist(track.getTrackArtist()).setCoverUri(track.getCover(500, 500)).build());
            mMetadata = MixJsonUtils.toJsonArray(mMusics).toString();
        }
    }

    /**
     * Parses mMetadata into the list on first use; on malformed JSON the error is printed, null is
     * returned and parsing is tried again on the next call.
     */
    public List<Music> getListMusics() {
        if (mMusics == null) {
            try {
                mMusics = MixJsonUtils.parseMusics(new JSONArray(mMetadata));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mMusics;
    }

    /*-------------------*
     *  SETTERS/GETTERS  *
     *-------------------*/
    public void setName(String name) {
        mName = name;
    }

    public void setDuration(Long duration) {
        mDuration = duration;
    }

    public void setAudioFormat(AUDIO_FORMAT audioFormat) {
        mAudioFormat = audioFormat;
    }

    public void setDataUri(String dataUri) {
        mDataUri = dataUri;
    }

    /**
     * Replaces only the text; a list that is already loaded is not refreshed from it.
     */
    public void setMetadata(String metadata) {
        mMetadata = metadata;
    }

    public String getDataUri() {
        return mDataUri;
    }

    public String getServerMixUrl() {
        return mServerMixUrl;
    }

    public String getServerShareUrl() {
        return mServerShareUrl;
    }

    public String getServerCoverUrl() {
        return mServerCoverUrl;
    }

    public String getServerUsername() {
        return mServerUsername;
    }

    public String getMetadata() {
        return mMetadata;
    }

    public void setCoverUri(String coverUri) {
        mCoverUri = coverUri;
    }

    /**
     * Does not rewrite mMetadata, so toJson still stores the old songs until addTrackToMetadata
     * serializes the list.
     */
    public void setMusics(List<Music> musics) {
        mMusics = musics;
    }

    public void setServerMixUrl(String serverMixUrl) {
        mServerMixUrl = serverMixUrl;
    }

    public void setServerShareUrl(String serverShareUrl) {
        mServerShareUrl = serverShareUrl;
    }

    public void setServerCoverUrl(String serverCoverUrl) {
        mServerCoverUrl = serverCoverUrl;
    }

    public void setServerUsername(String serverUsername) {
        mServerUsername = serverUsername;
    }

    public String getTags() {
        return mTags;
    }

    /**
     * Parses mTags into a list when only the text is known, as after Gson parsing; fromJson relies
     * on this.
     */
    private List<String> getServerTags() {
        if(mServerTags == null && mTags != null) {
            mServerTags = MixJsonUtils.parseTags(mTags);
        }
        return mServerTags;
    }

    /**
     * Parses the new text at once so both tag forms stay in sync.
     */
    public void setTags(String tags) {
        mTags = tags;
        mServerTags = MixJsonUtils.parseTags(mTags);
    }

    public long getServerSize() {
        return mServerSize;
    }

    public void setServerSize(long size) {
        mServerSize = size;
    }

    /**
     * Update this mix with some information coming from the API.
     *
     * @param mixFromApi The mix data from the API.
     */
    public void updateWithRenvozaMixDist(RenvozaMixDist mixFromApi) {
        // Name, size, format and mMetadata are left as they were, so mMetadata can differ from the
        // new song list.
        mServerMixId = mixFromApi.getMixId();
        mServerMixUrl = mixFromApi.getMixUrl();
        mServerShareUrl = mixFromApi.getShareUrl();
        mServerCoverUrl = mixFromApi.getCoverUrl();
        mServerUsername = mixFromApi.getUsername();
        mDuration = mixFromApi.getDuration();
        mServerTags = mixFromApi.getTags();
        mMusics = mixFromApi.getMusics();
        mTags = MixJsonUtils.formatTags(mServerTags);
    }

    /**
     * Remove the server mix id of this mix.
     */
    public void removeServerInfo() {
        // Clears only the server id; the server URLs, user name and tags stay set.
        mServerMixId = null;
    }

    @Override
    public boolean canBeRecorded() {
        return mCanBeRecorded;
    }

    @Override
    public void setCanBeRecorded(boolean canBeRecorded) {
        mCanBeRecorded = canBeRecorded;
    }

    public enum AUDIO_FORMAT {
        WAV, MP3
    }

    /**
     * Builder class for Mix object
     */
    public static class Builder {
        /**
         * build returns this same object, so builder setters called after build still change the
         * built mix.
         */
        private RenvozaMix mRenvozaMix;

        public Builder() {
            mRenvozaMix = new RenvozaMix();
        }

        public Builder setTitle(String title) {
            mRenvozaMix.mName = title;
            return this;
        }

        public Builder setDuration(long duration) {
            mRenvozaMix.mDuration = duration;
            return this;
        }

        public Builder setAudioFormat(AUDIO_FORMAT audioFormat) {
            mRenvozaMix.mAudioFormat = audioFormat;
            return this;
        }

        public Builder setDataUri(String dataUri) {
            mRenvozaMix.mDataUri = dataUri;
            return this;
        }

        public Builder setCoverUri(String coverUri) {
            mRenvozaMix.mCoverUri = coverUri;
            return this;
        }

        public Builder setListMusics(List<Music> listMusics) {
            mRenvozaMix.mMusics = listMusics;
            // Serializes at once so mMetadata passes build's non-empty check.
            mRenvozaMix.mMetadata = MixJsonUtils.toJsonArray(listMusics).toString();
            return this;
        }

        /**
         * Always sets the format to MP3. mMetadata is filled from the API songs only if it is not
         * set yet, so calling setListMusics first keeps that JSON text while mMusics is still
         * replaced by the API list; the call order therefore matters.
         */
        public Builder setRenvozaMixDist(RenvozaMixDist renvozaMixDist) {
            mRenvozaMix.mName = renvozaMixDist.getName();
            mRenvozaMix.mDuration = renvozaMixDist.getDuration();
            mRenvozaMix.mAudioFormat = AUDIO_FORMAT.MP3;
            if (mRenvozaMix.mMetadata == null) {
                mRenvozaMix.mMetadata = MixJsonUtils.toJsonArray(renvozaMixDist.getMusics()).toString();
            }
            mRenvozaMix.mServerMixId =  renvozaMixDist.getMixId();
            mRenvozaMix.mServerMixUrl = renvozaMixDist.getMixUrl();
            mRenvozaMix.mServerShareUrl = renvozaMixDist.getShareUrl();
            mRenvozaMix.mServerCoverUrl = renvozaMixDist.getCoverUrl();
            mRenvozaMix.mServerUsername = renvozaMixDist.getUsername();
            mRenvozaMix.mDuration = renvozaMixDist.getDuration();
            mRenvozaMix.mServerTags = renvozaMixDist.getTags();
            mRenvozaMix.mMusics = renvozaMixDist.getMusics();
            mRenvozaMix.mServerSize = renvozaMixDist.getSize();
            // Tag text is rebuilt from the API tag list, as in updateWithRenvozaMixDist.
            mRenvozaMix.mTags = MixJsonUtils.formatTags(mRenvozaMix.mServerTags);
            return this;
        }

        /**
         * @return RenvozaMix instance associated with this Builder.
         * @throws IllegalArgumentException if audio format or musics or both dataUri and mixUrl are null
         */
        public RenvozaMix build() {
            // The checks run in order and the first failure throws: format, then songs (list plus
            // non-empty JSON), then location. For example, MP3 with one song, an empty dataUri and
            // a server mix URL passes; with both the URI and the URL empty it throws.
            if (mRenvozaMix.mAudioFormat == null) {
                throw new IllegalArgumentException("audio format can't be null");
            } else if (mRenvozaMix.mMusics == null || mRenvozaMix.mMetadata == null || mRenvozaMix.mMetadata.isEmpty()) {
                throw new IllegalArgumentException("musics can't be null");
            } else if ((mRenvozaMix.mDataUri == null || mRenvozaMix.mDataUri.isEmpty())
                    && (mRenvozaMix.mServerMixUrl == null || mRenvozaMix.mServerMixUrl.isEmpty())) {
                throw new IllegalArgumentException("dataUri and mixUrl can't be null or empty");
            }
            return mRenvozaMix;
        }
    }
}
