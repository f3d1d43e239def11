/*
 * A full-screen, transparent dialog without a title, shown after the exit ad is dismissed;
 * ExitFullAdsLoading creates, shows and dismisses it.
 */
package com.velrenix.unust.intertialadsexitloadingandmoreapp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

public class DialogExitAppsLoading extends Dialog {

    private Context mContext;

    public DialogExitAppsLoading(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts the no-title feature before content is set, so this must precede
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is looked up by name at runtime, so a layout named layout_ads_show_exit must
        // exist in the host app's package.
        setContentView(mContext.getResources().getIdentifier("layout_ads_show_exit", "layout", mContext.getPackageName()));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

}
