/*
 * Maps a track from the JSON API and adds local state: BPM, a lazily derived cover and cached
 * readable duration. toJson and fromJson round-trip a track through the shared Gson instance.
 * Parsed values are copied field by field into this object, so one instance can be refilled.
 * getCover borrows the album's cover on its first call and then keeps it. The preview helpers
 * split the preview URL at its last slash.
 */
package com.belberio.android.sdk.deezersource.library.model.deezer;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.datamodels.Tracks;

import java.util.List;

public class DeezerTrack extends DeezerItem implements Track {

    public static final String DATA_COVER = "DeezerTrack.DATA_COVER";
    public static final String DATA_DURATION = "DeezerTrack.DATA_DURATION";
    public static final String DATA_ID = "DeezerTrack.DATA_ID";
    public static final String DATA_PREVIEW_URL = "DeezerTrack.DATA_PREVIEW_URL";
    public static final String DATA_SOURCE_ID = "DeezerTrack.DATA_SOURCE_ID";
    public static final String DATA_TITLE = "DeezerTrack.DATA_TITLE";
    public static final String DATA_TYPE = "DeezerTrack.DATA_TYPE";
    public static final String DATA_URI = "DeezerTrack.DATA_URI";

    /**
     * One Gson instance is shared by every track for both toJson and fromJson.
     */
    private static final Gson gson = new Gson();
    @SerializedName("id")
    private String mId;
    @SerializedName("title")
    private String mName;
    @SerializedName("preview")
    private String mPreviewUrl;
    @SerializedName("available_countries")
    private List<String> mAvailableCountries;
    @SerializedName("artist")
    private DeezerArtist mArtist;
    @SerializedName("album")
    private DeezerAlbum mAlbum;
    @SerializedName("duration")
    private String mDuration;
    @SerializedName("recordable")
    private boolean mCanBeRecorded = false;
    /**
     * There is no SerializedName here, so Gson writes and reads this field under its own name
     * "mCover", which lets a cover taken from the album survive a toJson/fromJson round trip.
     */
    private String mCover;
    /**
     * As a transient field it is left out of JSON and rebuilt on demand from mDuration.
     */
    private transient String mReadableDuration;
    /**
     * Also serialized under its field name, so a BPM set locally survives a round trip.
     */
    private float mBPM;


    // <editor-fold desc="- Track Members -">

    public String getId() {
        return mId;
    }

    @Override
    public String getTrackName() {
        return mName;
    }

    @Override
    public String getTrackArtist() {
        return mArtist != null ? mArtist.getArtistName() : null;
    }

    @Override
    public String getTrackAlbum() {
        return mAlbum != null ? mAlbum.getAlbumName() : null;
    }

    @Override
    public long getTrackDuration() {
        // The duration string is scaled by 1000, so "215" gives 215000; a null or non-numeric
        // value makes parseLong throw NumberFormatException.
        return Long.parseLong(mDuration) * 1000;
    }

    @Override
    public String getTrackReadableDuration() {
        if (mReadableDuration == null) {
            // Computed once and cached; this path parses as int and multiplies in int arithmetic,
            // unlike getTrackDuration.
            mReadableDuration = Tracks.buildReadableDuration(Integer.parseInt(mDuration) * 1000);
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
        return gson.toJson(this);
    }

    @Override
    public void fromJson(String jsonString) {
        // Gson cannot fill an existing object, so the JSON is parsed into a temporary track and
        // its values are copied into this one.
        DeezerTrack track = gson.fromJson(jsonString, DeezerTrack.class);

        mId = track.getDataId();
        mName = track.getTrackName();
        mAvailableCountries = track.getAvailableCountries();
        mArtist = track.getArtist();
        mAlbum = track.getAlbum();
        mDuration = track.getDuration();
        mPreviewUrl = track.getPreviewUrl();
        // Calling getCover(0, 0) on the parsed track returns its stored cover, or else its album's
        // unsized cover, and that value is then fixed here.
        mCover = track.getCover(0, 0);
        mBPM = track.getBPM();
        mSourceId = track.getSourceId();
        // mReadableDuration is not copied, so any cached readable text from before the refill
        // stays on this object.
        mCanBeRecorded = track.canBeRecorded();
    }

    @Override
    public boolean canBeRecorded() {
        return mCanBeRecorded;
    }

    @Override
    public void setCanBeRecorded(boolean canBeRecorded) {
        mCanBeRecorded = canBeRecorded;
    }

    // </editor-fold>

    // <editor-fold desc="- Item Members -">

    @Override
    public String getCover(int width, int height) {
        // The first call with an album present caches the album's URL for those dimensions: after
        // a 400x400 call gives size=200, later calls return that same URL whatever size they ask
        // for.
        if (mCover == null && mAlbum != null) {
            mCover = mAlbum.getCover(width, height);
        }

        return mCover;
    }

    @Override
    public String getDataId() {
        return mId;
    }

    @Override
    public int getDataType() {
        return 200;
    }

    // </editor-fold>

    // <editor-fold desc="- Deezer Members -">

    public String getPreviewUrl() {
        return mPreviewUrl;
    }

    public String getPreviewHost() {
        if(mPreviewUrl != null && !mPreviewUrl.isEmpty()) {
            // For "a/b/c.mp3" this returns "a/b"; a URL with no slash makes lastIndexOf return -1
            // and substring(0, -1) throw StringIndexOutOfBoundsException.
            int end = mPreviewUrl.lastIndexOf("/");
            return mPreviewUrl.substring(0, end);
        }

        return null;
    }

    public String getPreviewFileName() {
        if(mPreviewUrl != null && !mPreviewUrl.isEmpty()) {
            int begin = mPreviewUrl.lastIndexOf("/");
            // For "a/b/c.mp3" this returns "c.mp3"; with no slash, begin + 1 is 0 and the whole
            // URL is returned.
            return mPreviewUrl.substring(begin + 1);
        }

        return null;
    }

    public List<String> getAvailableCountries() {
        return mAvailableCountries;
    }

    public void setAvailableCountries(List<String> availableCountries) {
        mAvailableCountries = availableCountries;
    }

    public DeezerArtist getArtist() {
        return mArtist;
    }

    public void setArtist(DeezerArtist artist) {
        mArtist = artist;
    }

    public DeezerAlbum getAlbum() {
        return mAlbum;
    }

    public void setAlbum(DeezerAlbum album) {
        mAlbum = album;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String duration) {
        mDuration = duration;
    }

    // </editor-fold>

}
