/*
 * Exposes the presenter built by the sampler's dependency graph.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

interface SamplerComponent {
    SamplerPresenter getPresenter();
}
