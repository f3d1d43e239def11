/*
 * Injection contract for PlatineActivity, implemented by DaggerPlatineComponent.
 */
package com.fensalia.miix.ahangmp3.activities.platine;

interface PlatineComponent {
    void inject(PlatineActivity platineActivity);
}
