package com.renvoza.core.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.renvoza.core.permissions.PermissionHelper;

/**
 * Loader covering the screen while permissions are missing; a tap asks for them again.
 */
public class LoaderView extends FrameLayout {

    public LoaderView(Context context, final PermissionHelper permissionHelper) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setClickable(true);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionHelper.start();
            }
        });
    }
}
