package com.belberio.android.sdk.soundsystem.library.ui.scratchvinyl;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The reading mark of the vinyl: a line from the vinyl center to the right edge, at mid height, in
 * the marker colour of its deck (deck 0 takes colour A, the others colour B). It has no texture.
 */
public class MarkerElement extends VinylElement {

    private static final String COLOR = "u_color";

    private final float[] mColorDeckA;
    private final float[] mColorDeckB;
    private int mDeckId;
    private FloatBuffer mMarkerBuffer;

    public MarkerElement(int deckId, float leftOffset, int mode, float[] colorDeckA, float[] colorDeckB) {
        mDeckId = deckId;
        mLeftOffset = leftOffset;
        mColorDeckA = colorDeckA;
        mColorDeckB = colorDeckB;
        mVertexShader = sBasicVertexShader;
        mFragmentShader = sBasicFragmentShader;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
        float left = -1f + 2f * mLeftOffset;
        float halfHeight = 2f / height;
        vertices = new float[]{left, halfHeight, 0f, left, -halfHeight, 0f, 1f, -halfHeight, 0f, 1f, halfHeight, 0f};
        ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
        bb.order(ByteOrder.nativeOrder());
        mMarkerBuffer = bb.asFloatBuffer();
        mMarkerBuffer.put(vertices);
        ((Buffer) mMarkerBuffer).position(0);
    }

    @Override
    public void render() {
        GLES20.glUseProgram(mShaderProgram);
        int positionHandle = GLES20.glGetAttribLocation(mShaderProgram, POSITION_COORD_IN);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, mMarkerBuffer);
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(mShaderProgram, COLOR), 1, mDeckId == 0 ? mColorDeckA : mColorDeckB, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glUseProgram(0);
    }

    @Override
    protected void setDeckId(int deckId) {
        mDeckId = deckId;
    }
}
