package com.belberio.android.sdk.a.c;

import android.app.Activity;

import com.belberio.android.sdk.end.session.SessionManager;

/**
 * The SDK's activity lifecycle hooks, called by the app's base activity: a = create, b = pause,
 * c = resume, d = start, e = stop, f = restart, g = destroy, h = back. The session follows the
 * activities' pause and resume; the other points record nothing.
 */
public final class a_2 {

    private a_2() {
    }

    public static void a(Activity activity) {
    }

    public static void b(Activity activity) {
        SessionManager.getInstance().onActivityPaused(activity);
    }

    public static void c(Activity activity) {
        SessionManager.getInstance().onActivityResumed(activity);
    }

    public static void d(Activity activity) {
    }

    public static void e(Activity activity) {
    }

    public static void f(Activity activity) {
    }

    public static void g(Activity activity) {
    }

    public static void h(Activity activity) {
    }
}
