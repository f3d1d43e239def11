package com.belberio.android.sdk.soundsystem.library.ui.scratchvinyl;

import android.content.Context;
import android.opengl.GLES20;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;

/**
 * A strip texture wrapped around the vinyl disc (sCurvedFragmentShader), turned by the vinyl angle
 * of its deck.
 */
public class CoverElement extends VinylElement {

    private static final float TWO_PI = (float) (2 * Math.PI);

    private final float mPortionTexture;
    private int mDeckId;

    public CoverElement(Context context, int deckId, int resourceId, float portionTexture, float leftOffset, int textureSlot) {
        mContext = context;
        mDeckId = deckId;
        mTextureResourceId = resourceId;
        mPortionTexture = portionTexture;
        mLeftOffset = leftOffset;
        mTextureUnitIdInt = textureSlot;
        mTextureUnitId = GLES20.GL_TEXTURE0 + textureSlot;
        mVertexShader = sCurvedVertexShader;
        mFragmentShader = sCurvedFragmentShader;
        vertices = new float[]{-1f, 1f, 0f, -1f, -1f, 0f, 1f, -1f, 0f, 1f, 1f, 0f};
        uvs = new float[]{0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f};
    }

    @Override
    public void render() {
        float leftOffset = mViewWidth * mLeftOffset;
        GLES20.glUseProgram(mShaderProgram);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mShaderProgram, VINYL_LEFT_OFFSET), leftOffset);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mShaderProgram, TEXTURE_OFFSET), getVinylAngle() / TWO_PI);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mShaderProgram, VIEW_WIDTH), mViewWidth);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mShaderProgram, VIEW_HEIGHT), mViewHeight);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mShaderProgram, VINYL_RADIUS), mViewWidth - leftOffset);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mShaderProgram, PORTION_TEXTURE), mPortionTexture);
        super.render();
        GLES20.glUseProgram(0);
    }

    /**
     * @return the vinyl angle of the deck in radians, from the first controller of the deck
     */
    private float getVinylAngle() {
        return SSDeck.getInstance().getDeckControllersForId(mDeckId).get(0).getVinylAngle();
    }

    @Override
    protected void setDeckId(int deckId) {
        mDeckId = deckId;
    }
}
