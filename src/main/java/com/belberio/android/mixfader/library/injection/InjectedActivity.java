/*
 * Base activity that, after the platform onCreate, fetches the shared component and hands it to
 * the subclass's inject, so injected fields are usable once super.onCreate returns.
 */
package com.belberio.android.mixfader.library.injection;

import android.os.Bundle;

import android.support.v7.app.AppCompatActivity;

public abstract class InjectedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // inject ourselves
        final MixfaderComponent component = MixfaderInjector.get().getComponent();
        this.inject(component);
    }

    protected abstract void inject(MixfaderComponent component);
}
