/*
 * Base for app-side holders of a tag manager container: DjitTagManager hands in the loaded
 * ContainerHolder, and subclasses read long values from it through getLongValue.
 */
package com.belberio.android.sdk.tagmanager;

import android.content.Context;

import com.google.android.gms.tagmanager.ContainerHolder;

public abstract class AbsContainerHolder implements ContainerHolder.ContainerAvailableListener {
    protected Context context;

    protected boolean loaded = false;
    private ContainerHolder containerHolder;

    public void setContainerHolder(ContainerHolder containerHolder) {
        this.containerHolder = containerHolder;
        // Set true even when null is passed, as on load failure, so loaded means the load attempt
        // finished, not that a container exists.
        loaded = true;

        if (this.containerHolder != null){
            this.containerHolder.setContainerAvailableListener(this);
            this.containerHolder.refresh();
        }
    }

    @Override
    public void onContainerAvailable(ContainerHolder containerHolder, String s) {
        //nothing
    }



    protected Long getLongValue(String key){
        // Null when no holder was set or loading failed; otherwise the container's long for key,
        // boxed.
        return containerHolder != null ? containerHolder.getContainer().getLong(key) : null;
    }
}
