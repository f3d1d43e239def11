package com.belberio.android.sdk.resources;

/**
 * This class exposes constants which reference the resources packaged with the sound system SDK.
 */
public final class ResourceIds {
    /**
     * Class to hold array resource identifiers.
     */
    public static final class ArrayIds {

        public static final int soundSystemDefaultCueColors = R.array.soundSystemDefaultCueColors;
    }

    /**
     * Class to hold color resource identifiers.
     */
    public static final class ColorIds {

        public static final int soundsystem_bpmedit_spectrum_background_color = R.color.soundsystem_bpmedit_spectrum_background_color;
        public static final int soundsystem_bpmedit_spectrum_freq_high_orange = R.color.soundsystem_bpmedit_spectrum_freq_high_orange;
        public static final int soundsystem_bpmedit_spectrum_freq_low_orange = R.color.soundsystem_bpmedit_spectrum_freq_low_orange;
        public static final int soundsystem_bpmedit_spectrum_freq_med_orange = R.color.soundsystem_bpmedit_spectrum_freq_med_orange;
        public static final int soundsystem_cue_default_1 = R.color.soundsystem_cue_default_1;
        public static final int soundsystem_large_spectrum_background_color = R.color.soundsystem_large_spectrum_background_color;
        public static final int soundsystem_large_spectrum_freq_high_orange = R.color.soundsystem_large_spectrum_freq_high_orange;
        public static final int soundsystem_large_spectrum_freq_low_orange = R.color.soundsystem_large_spectrum_freq_low_orange;
        public static final int soundsystem_large_spectrum_freq_med_orange = R.color.soundsystem_large_spectrum_freq_med_orange;
        public static final int soundsystem_little_spectrum_background_color = R.color.soundsystem_little_spectrum_background_color;
        public static final int soundsystem_little_spectrum_remain_orange = R.color.soundsystem_little_spectrum_remain_orange;
        public static final int soundsystem_vinyl_marker_deck_a = R.color.soundsystem_vinyl_marker_deck_a;
        public static final int soundsystem_vinyl_marker_deck_b = R.color.soundsystem_vinyl_marker_deck_b;
        public static final int soundsystem_zoomable_spectrum_background_color = R.color.soundsystem_zoomable_spectrum_background_color;
        public static final int soundsystem_zoomable_spectrum_high_freq = R.color.soundsystem_zoomable_spectrum_high_freq;
        public static final int soundsystem_zoomable_spectrum_low_freq = R.color.soundsystem_zoomable_spectrum_low_freq;
        public static final int soundsystem_zoomable_spectrum_med_freq = R.color.soundsystem_zoomable_spectrum_med_freq;
    }

    /**
     * Class to hold array resource identifiers.
     */
    public static final class StringIds {

        public static final int soundSystemDefaultCueColors = R.array.soundSystemDefaultCueColors;
    }

    /**
     * Class to hold styleable resource identifiers.
     */
    public static final class StyleableIds {

        public static final int[] BpmEditSpectrumGlSurfaceView = R.styleable.BpmEditSpectrumGlSurfaceView;
        public static final int BpmEditSpectrumGlSurfaceView_bpmEditSpectrumBackgroundColor = R.styleable.BpmEditSpectrumGlSurfaceView_bpmEditSpectrumBackgroundColor;
        public static final int BpmEditSpectrumGlSurfaceView_bpmEditSpectrumHighFrequencyColor = R.styleable.BpmEditSpectrumGlSurfaceView_bpmEditSpectrumHighFrequencyColor;
        public static final int BpmEditSpectrumGlSurfaceView_bpmEditSpectrumLowFrequencyColor = R.styleable.BpmEditSpectrumGlSurfaceView_bpmEditSpectrumLowFrequencyColor;
        public static final int BpmEditSpectrumGlSurfaceView_bpmEditSpectrumMedFrequencyColor = R.styleable.BpmEditSpectrumGlSurfaceView_bpmEditSpectrumMedFrequencyColor;
        public static final int BpmEditSpectrumGlSurfaceView_deckId = R.styleable.BpmEditSpectrumGlSurfaceView_deckId;
        public static final int[] LargeSpectrumGlSurfaceView = R.styleable.LargeSpectrumGlSurfaceView;
        public static final int LargeSpectrumGlSurfaceView_cueColors = R.styleable.LargeSpectrumGlSurfaceView_cueColors;
        public static final int LargeSpectrumGlSurfaceView_deckId = R.styleable.LargeSpectrumGlSurfaceView_deckId;
        public static final int LargeSpectrumGlSurfaceView_displayBeats = R.styleable.LargeSpectrumGlSurfaceView_displayBeats;
        public static final int LargeSpectrumGlSurfaceView_displaySeconds = R.styleable.LargeSpectrumGlSurfaceView_displaySeconds;
        public static final int LargeSpectrumGlSurfaceView_largeSpectrumBackgroundColor = R.styleable.LargeSpectrumGlSurfaceView_largeSpectrumBackgroundColor;
        public static final int LargeSpectrumGlSurfaceView_largeSpectrumHighFrequencyColor = R.styleable.LargeSpectrumGlSurfaceView_largeSpectrumHighFrequencyColor;
        public static final int LargeSpectrumGlSurfaceView_largeSpectrumLowFrequencyColor = R.styleable.LargeSpectrumGlSurfaceView_largeSpectrumLowFrequencyColor;
        public static final int LargeSpectrumGlSurfaceView_largeSpectrumMedFrequencyColor = R.styleable.LargeSpectrumGlSurfaceView_largeSpectrumMedFrequencyColor;
        public static final int[] LittleSpectumGlSurfaceView = R.styleable.LittleSpectumGlSurfaceView;
        public static final int LittleSpectumGlSurfaceView_cueColors = R.styleable.LittleSpectumGlSurfaceView_cueColors;
        public static final int LittleSpectumGlSurfaceView_deckId = R.styleable.LittleSpectumGlSurfaceView_deckId;
        public static final int LittleSpectumGlSurfaceView_littleSpectrumBackgroundColor = R.styleable.LittleSpectumGlSurfaceView_littleSpectrumBackgroundColor;
        public static final int LittleSpectumGlSurfaceView_littleSpectrumWaveFormColor = R.styleable.LittleSpectumGlSurfaceView_littleSpectrumWaveFormColor;
        public static final int[] VinylGlSurfaceView = R.styleable.VinylGlSurfaceView;
        public static final int VinylGlSurfaceView_cueColors = R.styleable.VinylGlSurfaceView_cueColors;
        public static final int VinylGlSurfaceView_deckId = R.styleable.VinylGlSurfaceView_deckId;
        public static final int VinylGlSurfaceView_displayBeats = R.styleable.VinylGlSurfaceView_displayBeats;
        public static final int VinylGlSurfaceView_displaySeconds = R.styleable.VinylGlSurfaceView_displaySeconds;
        public static final int VinylGlSurfaceView_leftOffset = R.styleable.VinylGlSurfaceView_leftOffset;
        public static final int VinylGlSurfaceView_markerDeckA = R.styleable.VinylGlSurfaceView_markerDeckA;
        public static final int VinylGlSurfaceView_markerDeckB = R.styleable.VinylGlSurfaceView_markerDeckB;
        public static final int VinylGlSurfaceView_nbVisibleCues = R.styleable.VinylGlSurfaceView_nbVisibleCues;
        public static final int VinylGlSurfaceView_vinylSpectrumBackgroundColor = R.styleable.VinylGlSurfaceView_vinylSpectrumBackgroundColor;
        public static final int VinylGlSurfaceView_vinylSpectrumHighFrequencyColor = R.styleable.VinylGlSurfaceView_vinylSpectrumHighFrequencyColor;
        public static final int VinylGlSurfaceView_vinylSpectrumLowFrequencyColor = R.styleable.VinylGlSurfaceView_vinylSpectrumLowFrequencyColor;
        public static final int VinylGlSurfaceView_vinylSpectrumMedFrequencyColor = R.styleable.VinylGlSurfaceView_vinylSpectrumMedFrequencyColor;
        public static final int[] ZoomableSpectrumGlSurfaceView = R.styleable.ZoomableSpectrumGlSurfaceView;
        public static final int ZoomableSpectrumGlSurfaceView_cueColors = R.styleable.ZoomableSpectrumGlSurfaceView_cueColors;
        public static final int ZoomableSpectrumGlSurfaceView_deckId = R.styleable.ZoomableSpectrumGlSurfaceView_deckId;
        public static final int ZoomableSpectrumGlSurfaceView_displaySeconds = R.styleable.ZoomableSpectrumGlSurfaceView_displaySeconds;
        public static final int ZoomableSpectrumGlSurfaceView_zoomableSpectrumBackgroundColor = R.styleable.ZoomableSpectrumGlSurfaceView_zoomableSpectrumBackgroundColor;
        public static final int ZoomableSpectrumGlSurfaceView_zoomableSpectrumHighFrequencyColor = R.styleable.ZoomableSpectrumGlSurfaceView_zoomableSpectrumHighFrequencyColor;
        public static final int ZoomableSpectrumGlSurfaceView_zoomableSpectrumLowFrequencyColor = R.styleable.ZoomableSpectrumGlSurfaceView_zoomableSpectrumLowFrequencyColor;
        public static final int ZoomableSpectrumGlSurfaceView_zoomableSpectrumMedFrequencyColor = R.styleable.ZoomableSpectrumGlSurfaceView_zoomableSpectrumMedFrequencyColor;
    }
}
