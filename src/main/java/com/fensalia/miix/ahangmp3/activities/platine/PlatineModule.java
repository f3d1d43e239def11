/*
 * Empty module class. PlatineComponentBuilder creates a default instance of it when none is
 * supplied.
 */
package com.fensalia.miix.ahangmp3.activities.platine;

class PlatineModule {
}
