package com.belberio.android.sdk.soundsystem.library.ui.scratchvinyl;

import android.content.Context;
import android.opengl.GLES20;

/**
 * The background of the vinyl view: a texture over the whole view, taken from the ETC1 (pkm) raw
 * resource when one is given, else from the bitmap resource.
 */
public class BackgroundElement extends VinylElement {

    public BackgroundElement(Context context, int resourceId, int pkmResourceId, int mode, float leftOffset, int textureSlot) {
        mContext = context;
        isTextureOptimized = pkmResourceId != 0;
        mTextureResourceId = isTextureOptimized ? pkmResourceId : resourceId;
        mLeftOffset = leftOffset;
        mTextureUnitIdInt = textureSlot;
        mTextureUnitId = GLES20.GL_TEXTURE0 + textureSlot;
        mVertexShader = sDefaultVertexShader;
        mFragmentShader = sSimpleFragmentShader;
        vertices = new float[]{-1f, 1f, 0f, -1f, -1f, 0f, 1f, -1f, 0f, 1f, 1f, 0f};
        uvs = new float[]{0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f};
    }

    @Override
    public void render() {
        GLES20.glUseProgram(mShaderProgram);
        super.render();
        GLES20.glUseProgram(0);
    }

    /**
     * The background is the same for every deck.
     */
    @Override
    protected void setDeckId(int deckId) {
    }
}
