package com.belberio.android.sdk.soundsystem.library.lame;

/**
 * Optional parameters for record encoding.
 *
 */
public class EncodingParams {

    /**
     * Default number of channels for record encoding.
     */
    private static final int DEFAULT_NUM_CHANNELS   = 2;
    /**
     * Default sample rate for record encoding.
     */
    private static final int DEFAULT_SAMPLE_RATE    = 48000;
    /**
     * Default bitrate for record encoding.
     */
    private static final int DEFAULT_BIT_RATE       = 128;
    /**
     * Default mode for record encoding.
     */
    private static final int DEFAULT_MODE           = 0;
    /**
     * Default quality for record encoding.
     */
    private static final int DEFAULT_QUALITY        = 3;

    /**
     * Fields start at the defaults, so a constructor or setter only needs to touch the values it
     * changes.
     */
    private int mNumChannels    = DEFAULT_NUM_CHANNELS;
    private int mSampleRate     = DEFAULT_SAMPLE_RATE;
    private int mBitRate        = DEFAULT_BIT_RATE;
    private int mMode           = DEFAULT_MODE;
    private int mQuality        = DEFAULT_QUALITY;

    /**
     * Initialize the encoding param with specified sample rate. Other values keep their defaults.
     * @param mSampleRate sample rate used for encoding records.
     */
    public EncodingParams(int mSampleRate){
        // Only the sample rate is replaced here; channels stay 2, bitrate 128, mode 0 and quality
        // 3.
        this.mSampleRate = mSampleRate;
    }

    /**
     * Initialize the encoding param with custom optional values
     * @param numChannels   number of channels to encode in record
     * @param sampleRate    sample rate of the record
     * @param bitRate       bit rate of the record
     * @param mode          mode of the record
     * @param quality       quality of the record
     */
    public EncodingParams(int numChannels, int sampleRate, int bitRate, int mode, int quality){
        // No range checks are made on any value; each is passed unchanged to the native encoder by
        // SSEncodingUtils.exportToMp3.
        this.mNumChannels = numChannels;
        this.mSampleRate = sampleRate;
        this.mBitRate = bitRate;
        this.mMode = mode;
        this.mQuality = quality;
    }

    /**
     * Get the number of channels for record encoding.
     * @return number of channels for record encoding.
     */
    public int getNumChannels() {
        return mNumChannels;
    }

    /**
     * Set the number of channels for record encoding.
     * @param mNumChannels number of channels for record encoding
     */
    public void setNumChannels(int mNumChannels) {
        // Setters take effect only if called before exportToMp3 reads the values for an encoding.
        this.mNumChannels = mNumChannels;
    }

    /**
     * get sample rate number for record encoding.
     * @return sample rate number for record encoding.
     */
    public int getSampleRate() {
        return mSampleRate;
    }

    /**
     * set sample rate number for record encoding.
     * @param mSampleRate sample rate number for record encoding.
     */
    public void setSampleRate(int mSampleRate) {
        this.mSampleRate = mSampleRate;
    }

    /**
     * get bitrate number for record encoding.
     * @return bitrate number for record encoding.
     */
    public int getBitRate() {
        return mBitRate;
    }

    /**
     * Set bitrate number for record encoding.
     * @param mBitRate bitrate number for record encoding.
     */
    public void setBitRate(int mBitRate) {
        this.mBitRate = mBitRate;
    }

    /**
     * Get mode number for record encoding.
     * @return mode number for record encoding.
     */
    public int getMode() {
        return mMode;
    }

    /**
     * Set mode number for record encoding.
     * @param mMode mode number for record encoding.
     */
    public void setMode(int mMode) {
        this.mMode = mMode;
    }

    /**
     * Get quality for record encoding
     * @return quality for record encoding
     */
    public int getQuality() {
        return mQuality;
    }

    /**
     * Set quality for record encoding.
     * @param mQuality quality for record encoding.
     */
    public void setQuality(int mQuality) {
        this.mQuality = mQuality;
    }
}
