package com.belberio.android.sdk.soundsystem.library.ui;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an OpenGL ES 2 config with the given channel sizes: the first config with at least the
 * depth and stencil sizes asked and exactly the colour sizes asked.
 */
public class GLConfigChooser implements GLSurfaceView.EGLConfigChooser {

    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final int mRedSize;
    private final int mGreenSize;
    private final int mBlueSize;
    private final int mAlphaSize;
    private final int mDepthSize;
    private final int mStencilSize;

    public GLConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
        mRedSize = r;
        mGreenSize = g;
        mBlueSize = b;
        mAlphaSize = a;
        mDepthSize = depth;
        mStencilSize = stencil;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] attributes = {
                EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };
        int[] count = new int[1];
        egl.eglChooseConfig(display, attributes, null, 0, count);
        if (count[0] <= 0) {
            throw new IllegalArgumentException("No OpenGL ES 2 config found");
        }
        EGLConfig[] configs = new EGLConfig[count[0]];
        egl.eglChooseConfig(display, attributes, configs, configs.length, count);

        for (EGLConfig config : configs) {
            if (getAttribute(egl, display, config, EGL10.EGL_DEPTH_SIZE) >= mDepthSize
                    && getAttribute(egl, display, config, EGL10.EGL_STENCIL_SIZE) >= mStencilSize
                    && getAttribute(egl, display, config, EGL10.EGL_RED_SIZE) == mRedSize
                    && getAttribute(egl, display, config, EGL10.EGL_GREEN_SIZE) == mGreenSize
                    && getAttribute(egl, display, config, EGL10.EGL_BLUE_SIZE) == mBlueSize
                    && getAttribute(egl, display, config, EGL10.EGL_ALPHA_SIZE) == mAlphaSize) {
                return config;
            }
        }
        // No exact match: the first OpenGL ES 2 config.
        return configs[0];
    }

    private static int getAttribute(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
        int[] value = new int[1];
        return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
    }
}
