// Host stand-in: the surface of a SurfaceView on a device, which Robolectric's holder lacks (see the class comment).
package com.fensalia.miix.ahangmp3.host;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.Queue;

/**
 * Stands in for the device's SurfaceView holder. On a device {@code getHolder().getSurface()} is never
 * null: it is a Surface that stays invalid until the window system creates it. Robolectric's holder
 * returns null instead, which the spectrum views cannot meet. This holder hands out one Surface per
 * view, never created, so the views take their "surface not created yet" path as on a device before
 * drawing starts. Registered for every test and the start in robolectric.properties, with
 * {@link GL} for GLSurfaceView (Robolectric calls a SurfaceView method on the shadow of the view's own
 * class, so that shadow must extend this one).
 */
@Implements(SurfaceView.class)
public class ShadowDeviceSurfaceView extends ShadowSurfaceView {

    private final DeviceSurfaceHolder holder = new DeviceSurfaceHolder();

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    /** Robolectric's holder with the surface a device's holder has. */
    public static class DeviceSurfaceHolder extends FakeSurfaceHolder {

        private final Surface surface = new Surface();

        @Override
        public Surface getSurface() {
            return surface;
        }
    }

    /**
     * Robolectric's GLSurfaceView shadow on this holder: pause and resume don't wait for the GL thread,
     * and each view is handed to Robolectric's own reset, which stops its GL thread after a test.
     */
    @Implements(GLSurfaceView.class)
    public static class GL extends ShadowDeviceSurfaceView {

        @RealObject
        private GLSurfaceView realSurfaceView;

        @Implementation
        protected void __constructor__(Context context) {
            track();
        }

        @Implementation
        protected void __constructor__(Context context, AttributeSet attrs) {
            track();
        }

        @Implementation
        protected void onPause() {
        }

        @Implementation
        protected void onResume() {
        }

        private void track() {
            Queue<WeakReference<GLSurfaceView>> views =
                    ReflectionHelpers.getStaticField(ShadowGLSurfaceView.class, "surfaceViews");
            views.add(new WeakReference<>(realSurfaceView));
        }
    }
}
