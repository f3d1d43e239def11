// Stand-in for the Google+ +1 button (com.google.android.gms.plus, served by no registry): a +1
// needs a signed-in Google+ account, which this machine never has, so its button stays disabled
// and carries no +1 intent.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout {

    public PlusOneButton(Context context) {
        this(context, null);
    }

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Button button = new Button(context);
        button.setText("+1");
        button.setEnabled(false);
        addView(button);
    }

    public void initialize(String url, int activityRequestCode) {
    }
}
