package com.belberio.android.sdk.support.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * View look-ups and wiring of the support screen; each fails with a NullPointerException on a view
 * the layout lacks.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    public static View findView(Activity activity, int id) {
        View view = activity.findViewById(id);
        Preconditions.checkNotNull(view);
        return view;
    }

    public static void setOnEditorActionListener(TextView view, TextView.OnEditorActionListener listener) {
        Preconditions.checkNotNull(view);
        view.setOnEditorActionListener(listener);
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        Preconditions.checkNotNull(view);
        view.setOnClickListener(listener);
    }

    public static void setSpinnerAdapter(Spinner spinner, SpinnerAdapter adapter) {
        Preconditions.checkNotNull(spinner);
        spinner.setAdapter(adapter);
    }
}
