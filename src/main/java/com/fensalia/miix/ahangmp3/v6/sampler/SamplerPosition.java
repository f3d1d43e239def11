/*
 * Plain holder that ties a deck id and a sample pack id to a position, with package-visible fields
 * and no behaviour.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

public class SamplerPosition {

    int deckId;
    String samplePackId;
    int position;

    public SamplerPosition() {
    }

    public SamplerPosition(int deckId, String samplePackId, int position) {
        this.samplePackId = samplePackId;
        this.position = position;
        this.deckId = deckId;
    }

}
