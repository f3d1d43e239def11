package com.belberio.android.sdk.soundsystem.library.ui.scratchvinyl;

import android.content.Context;
import android.opengl.GLES20;

/**
 * The grain of the vinyl: a texture drawn over the whole view with a constant opacity.
 */
public class GrainyElement extends VinylElement {

    private static final String ALPHA = "u_alpha";

    private static final String sGrainyFragmentShader = "precision lowp float;" +
            "varying vec2       " + TEXTURE_COORD_OUT + ";" +
            "uniform sampler2D  " + TEXTURE_SAMPLER + ";" +
            "uniform float      " + ALPHA + ";" +
            "void main() {" +
            "   gl_FragColor = texture2D(" + TEXTURE_SAMPLER + ", " + TEXTURE_COORD_OUT + ") * " + ALPHA + ";" +
            "}";

    private final float mAlpha;
    private int mDeckId;

    public GrainyElement(Context context, int resourceId, int mode, int deckId, float leftOffset, float alpha, int textureSlot) {
        mContext = context;
        mTextureResourceId = resourceId;
        mLeftOffset = leftOffset;
        mDeckId = deckId;
        mAlpha = alpha;
        mTextureUnitIdInt = textureSlot;
        mTextureUnitId = GLES20.GL_TEXTURE0 + textureSlot;
        mVertexShader = sDefaultVertexShader;
        mFragmentShader = sGrainyFragmentShader;
        vertices = new float[]{-1f, 1f, 0f, -1f, -1f, 0f, 1f, -1f, 0f, 1f, 1f, 0f};
        uvs = new float[]{0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f};
    }

    @Override
    public void render() {
        GLES20.glUseProgram(mShaderProgram);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mShaderProgram, ALPHA), mAlpha);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        super.render();
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glUseProgram(0);
    }

    @Override
    protected void setDeckId(int deckId) {
        mDeckId = deckId;
    }
}
