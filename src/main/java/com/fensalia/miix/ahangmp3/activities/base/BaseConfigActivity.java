package com.fensalia.miix.ahangmp3.activities.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fensalia.miix.ahangmp3.config.AppComponent;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;

public abstract class BaseConfigActivity extends AppCompatActivity {
    /* ########################################## */
    /* ############ Activity lifecycle ########## */
    /* ########################################## */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application component has to exist before onCreate returns, because subclasses read
        // injected fields from here on.
        AppComponent appComponent = RenvozaApp.getInstance(this).getComponent();
        // Runs after super.onCreate, so subclasses must not rely on injected fields inside the
        // framework's own onCreate work.
        injectConfig(appComponent);
    }

    /**
     * Will be called by {@link #onCreate(Bundle)} with the application's component.
     *
     * @param appComponent The application's main component.
     */
    protected abstract void injectConfig(AppComponent appComponent);
}
