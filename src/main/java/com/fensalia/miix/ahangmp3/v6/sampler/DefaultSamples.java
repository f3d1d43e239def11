/*
 * Builds the built-in sample pack once, when the class is first initialized. The sixteen Sample
 * constants are created by their field initializers, the static block adds them to a list in a
 * fixed order, and that list becomes the content of the public defaultPack. SamplerPresenter puts
 * defaultPack first among its available packs, so it is offered even when no catalog is loaded.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

import com.fensalia.miix.ahangmp3.v6.store.Sample;
import com.fensalia.miix.ahangmp3.v6.store.SamplePack;

import java.util.ArrayList;
import java.util.List;

public class DefaultSamples {

    /**
     * Blank final that is assigned only in the static block below, so it is set before any other
     * class can read it.
     */
    public static final SamplePack defaultPack;
    /**
     * Holds the samples in the order the block adds them, which differs from the declaration
     * order. The pack receives this list order, not the field order.
     */
    private static final List<Sample> defaultSamples = new ArrayList<>();

    /**
     * SamplePad picks the background from the color string: blue, red, green and orange each map
     * to one drawable pair, and any other value leaves the background unchanged.
     */
    static final Sample riseSample = new Sample("renvoza_v6_sample_01", "Rise", "blue", 0, 4);

    static final Sample whatSample = new Sample("renvoza_v6_sample_02", "What?!", "green", 0, 1);

    static final Sample gunshotSample = new Sample("renvoza_v6_sample_03", "Gunshot", "red", 0, 2);

    static final Sample airHornSample = new Sample("renvoza_v6_sample_04", "Air Horn", "blue", 0, 0);

    static final Sample ohYeahSample = new Sample("renvoza_v6_sample_05", "Oh Yeah", "green", 0, 7);

    static final Sample fireAlarmSample = new Sample("renvoza_v6_sample_06", "Fire Alarm", "blue", 0, 8);

    static final Sample areYouReadySample = new Sample("renvoza_v6_sample_07", "Are you ready?", "green", 0, 6);

    static final Sample bassSample = new Sample("renvoza_v6_sample_08", "Bass", "green", 0, 10);

    static final Sample woohSample = new Sample("renvoza_v6_sample_09", "Wooh", "green", 0, 11);

    static final Sample cashMachineSample = new Sample("renvoza_v6_sample_10", "Cash Machine", "red", 0, 3);

    static final Sample renvozaSample = new Sample("renvoza_v6_sample_11", "renvoza", "green", 0, 9);

    static final Sample kickSample = new Sample("renvoza_v6_sample_12", "Kick", "orange", 0, 14);

    static final Sample snareSample = new Sample("renvoza_v6_sample_13", "Snare", "orange", 0, 15);

    static final Sample hiHatSample = new Sample("renvoza_v6_sample_14", "Hi-Hat", "orange", 0, 13);

    static final Sample clapSample = new Sample("renvoza_v6_sample_15", "Clap", "orange", 0, 12);

    static final Sample lazerSample = new Sample("renvoza_v6_sample_16", "Lazer", "red", 0, 5);

    static {
        // The block must stay below the sample fields: they are assigned in textual order, so they
        // are already set when it runs.
        defaultSamples.add(airHornSample);
        defaultSamples.add(whatSample);
        defaultSamples.add(gunshotSample);
        defaultSamples.add(cashMachineSample);
        defaultSamples.add(riseSample);
        defaultSamples.add(lazerSample);
        defaultSamples.add(areYouReadySample);
        defaultSamples.add(ohYeahSample);
        defaultSamples.add(fireAlarmSample);
        defaultSamples.add(renvozaSample);
        defaultSamples.add(bassSample);
        defaultSamples.add(woohSample);
        defaultSamples.add(clapSample);
        defaultSamples.add(hiHatSample);
        defaultSamples.add(kickSample);
        defaultSamples.add(snareSample);

        defaultPack = new SamplePack("defaultPack", 0, "DJ MiX", "SoundWorks", "pack_cover_default", defaultSamples);
    }
}
