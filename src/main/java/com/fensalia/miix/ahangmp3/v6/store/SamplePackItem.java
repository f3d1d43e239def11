/*
 * Holds one store row's state: the SamplePack it wraps, a status from the four STATUS_ constants,
 * a price label, and a preview play state that starts at SamplePackItemView.PLAY_STATE_IDLE. Id,
 * title and artist are read through to the pack.
 */
package com.fensalia.miix.ahangmp3.v6.store;

class SamplePackItem {

    static final int STATUS_LOCKED = 0;
    static final int STATUS_DOWNLOADABLE = 1;
    static final int STATUS_DOWNLOADED = 2;
    static final int STATUS_PROGRESS = 3;
    private SamplePack pack;
    private int status;
    /**
     * Null when the presenter skipped the price lookup, as it does for owned or default packs.
     */
    private String price;
    private int playState;

    SamplePackItem(SamplePack pack, int status, String price) {
        this.pack = pack;
        this.status = status;
        this.price = price;
        playState = SamplePackItemView.PLAY_STATE_IDLE;
    }

    String getPackId() {
        return pack.getPackId();
    }

    String getTitle() {
        return pack.getTitle();
    }

    String getArtist() {
        return pack.getArtist();
    }

    int getPlayState() {
        return playState;
    }

    void setPlayState(int state) {
        this.playState = state;
    }

    public String getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
