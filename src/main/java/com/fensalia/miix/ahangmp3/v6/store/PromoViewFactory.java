/*
 * Provides the PromoView held by a PromoModule. Every get() returns that same object.
 */
package com.fensalia.miix.ahangmp3.v6.store;

public final class PromoViewFactory implements dagger.internal.Factory<PromoView> {
    private final PromoModule promoModule;

    public PromoViewFactory(PromoModule promoModule) {
        assert promoModule != null;
        this.promoModule = promoModule;
    }

    @Override
    public PromoView get() {
        // The module must have been constructed with a non-null view, or every get() throws
        // NullPointerException.
        PromoView provided = promoModule.provideView();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static dagger.internal.Factory<PromoView> create(PromoModule promoModule) {
        return new PromoViewFactory(promoModule);
    }
}
