package com.fensalia.miix.ahangmp3.v6.store;

public final class PromoViewFactory implements b.a.b_2<PromoView> {
    private final PromoModule promoModule;

    public PromoViewFactory(PromoModule promoModule) {
        assert promoModule != null;
        this.promoModule = promoModule;
    }

    @Override
    public PromoView b() {
        PromoView provided = promoModule.provideView();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static b.a.b_2<PromoView> create(PromoModule promoModule) {
        return new PromoViewFactory(promoModule);
    }
}
