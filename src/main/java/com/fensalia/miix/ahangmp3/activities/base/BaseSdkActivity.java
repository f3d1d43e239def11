/*
 * Base activity that adds calls into the SDK class com.belberio.android.sdk.a.c.a_2 to the
 * standard lifecycle callbacks, on top of the config injection inherited from BaseConfigActivity.
 * Each SDK call receives this activity. For create, resume, start, restart and back-press the call
 * runs after super. For pause, stop and destroy it runs before super, while the activity is still
 * in its earlier state.
 */
package com.fensalia.miix.ahangmp3.activities.base;

import android.os.Bundle;

public abstract class BaseSdkActivity extends BaseConfigActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.belberio.android.sdk.a.c.a_2.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.belberio.android.sdk.a.c.a_2.c(this);
    }

    @Override
    protected void onPause() {
        // This runs before super.onPause(), unlike the onResume counterpart, so the call sees the
        // activity before the framework pauses it.
        com.belberio.android.sdk.a.c.a_2.b(this);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        com.belberio.android.sdk.a.c.a_2.d(this);
    }

    @Override
    protected void onStop() {
        com.belberio.android.sdk.a.c.a_2.e(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        com.belberio.android.sdk.a.c.a_2.g(this);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        com.belberio.android.sdk.a.c.a_2.f(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        com.belberio.android.sdk.a.c.a_2.h(this);
    }
}
