package com.renvoza.core.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * Text field telling its listener when the back key closes the keyboard.
 */
public class EditTextBackEvent extends AppCompatEditText {

    /**
     * Called when back is pressed while the keyboard is shown, with the text typed so far.
     */
    public interface OnImeBackListener {
        void onImeBack(EditTextBackEvent ctrl, String text);
    }

    private OnImeBackListener onImeBackListener;

    public EditTextBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onImeBackListener != null) {
            onImeBackListener.onImeBack(this, getText().toString());
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnEditTextImeBackListener(OnImeBackListener listener) {
        this.onImeBackListener = listener;
    }
}
