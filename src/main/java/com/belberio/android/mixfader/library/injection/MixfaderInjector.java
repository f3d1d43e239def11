/*
 * Holds the single component for the library: init must be called with the Application before get,
 * which otherwise throws IllegalStateException. Only the first init builds the component; later
 * calls, even with another Application, are ignored. Both methods lock on the class object, so
 * init and get called from different threads see one consistent instance.
 */
package com.belberio.android.mixfader.library.injection;

import android.app.Application;

/**
 * Library's Injector
 */
public final class MixfaderInjector {

    // INSTANCE ------------------------------------------------------------------------------------

    private static MixfaderInjector instance;

    public static void init(final Application application) {
        synchronized (MixfaderInjector.class) {
            if (MixfaderInjector.instance == null) {
                MixfaderInjector.instance = new MixfaderInjector(application);
            }
        }
    }

    public static MixfaderInjector get() {
        synchronized (MixfaderInjector.class) {
            if (MixfaderInjector.instance == null) {
                throw new IllegalStateException("Please call initialize in your Application#onCreate");
            }
            return MixfaderInjector.instance;
        }
    }

    private MixfaderComponent component;

    private MixfaderInjector(final Application application) {
        this.component = DaggerMixfaderComponent.builder()
                .setAppModule(new AppModule(application))
                .build();
    }

    public MixfaderComponent getComponent() {
        return this.component;
    }

}
