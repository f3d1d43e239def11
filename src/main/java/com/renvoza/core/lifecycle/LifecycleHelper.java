package com.renvoza.core.lifecycle;

/**
 * Receives the lifecycle events of the screen that shows a list.
 */
public interface LifecycleHelper {

    void onResume();

    void onDestroy();
}
