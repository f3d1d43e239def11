package com.fensalia.miix.ahangmp3;

/**
 * This class exposes the styleable attribute arrays of the app's custom views.
 */
public final class AppAttrs {
    /**
     * Class to hold styleable resource identifiers.
     */
    public static final class Styleable {

        public static final int[] ArrowView = R.styleable.ArrowView;
        public static final int[] BPMView = R.styleable.BPMView;
        public static final int[] ButtonCue = R.styleable.ButtonCue;
        public static final int[] CrossfaderSliderView = R.styleable.CrossfaderSliderView;
        public static final int[] DoubleDiagonalButton = R.styleable.DoubleDiagonalButton;
        public static final int[] FxFilterSliderView = R.styleable.FxFilterSliderView;
        public static final int[] GridView = R.styleable.GridView;
        public static final int[] LineToggleButton = R.styleable.LineToggleButton;
        public static final int[] LoadLibraryButton = R.styleable.LoadLibraryButton;
        public static final int[] MyTextView = R.styleable.MyTextView;
        public static final int[] MyToggleButton = R.styleable.MyToggleButton;
        public static final int[] PadContainerLayout = R.styleable.PadContainerLayout;
        public static final int[] RewardsAction = R.styleable.RewardsAction;
        public static final int[] SamplerButtonsLayout = R.styleable.SamplerButtonsLayout;
        public static final int[] SamplerLinkView = R.styleable.SamplerLinkView;
        public static final int[] SamplerSliderView = R.styleable.SamplerSliderView;
        public static final int[] SquaresView = R.styleable.SquaresView;
        public static final int[] SyncToggleButton = R.styleable.SyncToggleButton;
        public static final int[] TekaCurveView = R.styleable.TekaCurveView;
        public static final int[] UnlockedView = R.styleable.UnlockedView;
        public static final int[] VinylView = R.styleable.VinylView;
    }
}
