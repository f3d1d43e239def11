package com.renvoza.core.image;

import android.net.Uri;

/**
 * Permet d'écouter au choix d'une cover
 */
public interface CoverListener {

    /**
     * Listener appelé à la sélection d'une cover : APN, Caméra, Gallery
     * @param uri
     */
    void onCoverSelected(Uri uri);

}
