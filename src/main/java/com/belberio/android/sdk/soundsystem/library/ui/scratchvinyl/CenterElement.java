package com.belberio.android.sdk.soundsystem.library.ui.scratchvinyl;

import android.content.Context;

/**
 * The label at the center of the vinyl, drawn and turned like a cover.
 */
public class CenterElement extends CoverElement {

    public CenterElement(Context context, int deckId, int resourceId, float portionTexture, float leftOffset, int textureSlot) {
        super(context, deckId, resourceId, portionTexture, leftOffset, textureSlot);
    }
}
