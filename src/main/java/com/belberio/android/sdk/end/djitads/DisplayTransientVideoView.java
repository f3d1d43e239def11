package com.belberio.android.sdk.end.djitads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video view of the ad screen from Lollipop on: a {@link VideoView} that is stopped as a
 * whole.
 */
public class DisplayTransientVideoView extends VideoView {

    public DisplayTransientVideoView(Context context) {
        super(context);
    }

    public DisplayTransientVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stop() {
        stopPlayback();
    }
}
