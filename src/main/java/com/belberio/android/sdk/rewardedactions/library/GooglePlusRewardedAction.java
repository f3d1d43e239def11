/*
 * Rewards a Google +1 by clicking the inner view of a PlusOneButton and judging the outcome from
 * the request code and result code. bindButton initializes the button with the url and request
 * code. performPlusOne records the Intent action carried by the button's first child and clicks
 * it. handleResult then maps that action and the result code to onPlusOne or onUndoPlusOne. The
 * builder requires a non-empty url, a positive request code and a listener.
 */
package com.belberio.android.sdk.rewardedactions.library;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.plus.PlusOneButton;

public class GooglePlusRewardedAction {

    private static final String TAG = GooglePlusRewardedAction.class.getName();

    public interface GooglePlusListener {

        void onPlusOne(String url);

        void onUndoPlusOne(String url);

    }

    protected String url;
    protected int requestCode;
    private GooglePlusListener listener;

    /**
     * Action of the Intent launched by the last click; handleResult reports only when it equals
     * one of the two action strings it compares against.
     */
    protected String lastAction;
    protected boolean pending;

    protected PlusOneButton plusOneButton;

    private GooglePlusRewardedAction() {
        // empty
    }

    public void bindButton(PlusOneButton pPlusOneButton) {
        plusOneButton = pPlusOneButton;
        plusOneButton.initialize(url, requestCode);
    }

    /**
     * bindButton must run first. pending is set even when the first child has no Intent tag; then
     * nothing launches, but the next handleResult call still consumes the flag.
     */
    public void performPlusOne() {
        if (plusOneButton == null) {
            throw new IllegalArgumentException("you should call init() before");
        }
        pending = true;
        // The Intent the button would launch is read from the tag of its first child; the cast
        // expects that tag to be an Intent or null.
        Intent intent = (Intent) plusOneButton.getChildAt(0).getTag();
        if (intent != null) {
            lastAction = intent.getAction();
            plusOneButton.getChildAt(0).performClick();
        }
    }

    /**
     * Returns true for any result while pending, even with another request code, in which case the
     * listener is not called.
     */
    public boolean handleResult(int pRequestCode, int pResultCode) {
        boolean handle = false;
        if (pending) {
            pending = false;
            handle = true;
            if (pRequestCode == requestCode && ("com.md.android.smg.plus.action.PLUS_ONE".equals(lastAction) || "com.md.android.smg.plus.action.UNDO_PLUS_ONE".equals(lastAction))) {
                // Worked cases: the plus-one action with RESULT_OK, or the undo action with
                // RESULT_CANCELED, give onPlusOne; plus-one with RESULT_CANCELED, or undo with
                // RESULT_OK, give onUndoPlusOne.
                boolean validateAction = "com.md.android.smg.plus.action.PLUS_ONE".equals(lastAction) && pResultCode == Activity.RESULT_OK;
                validateAction = validateAction || ("com.md.android.smg.plus.action.UNDO_PLUS_ONE".equals(lastAction) && pResultCode == Activity.RESULT_CANCELED);
                Log.d(TAG, "validateAction : " + url + " - " + validateAction);
                if (validateAction) {
                    listener.onPlusOne(url);
                } else {
                    listener.onUndoPlusOne(url);
                }
            }
        }
        return handle;
    }


    public static class GooglePlusActionBuilder {
        private GooglePlusRewardedAction action;

        public GooglePlusActionBuilder() {
            action = new GooglePlusRewardedAction();
        }

        public GooglePlusActionBuilder url(String url) {
            action.url = url;
            return this;
        }

        public GooglePlusActionBuilder requestCode(int requestCode) {
            action.requestCode = requestCode;
            return this;
        }

        public GooglePlusActionBuilder listener(GooglePlusListener listener) {
            action.listener = listener;
            return this;
        }

        public GooglePlusRewardedAction build() {
            if (action.url == null || action.url.isEmpty()) {
                throw new IllegalArgumentException("google plus url can't be null or empty");
            }
            if (action.requestCode <= 0) {
                throw new IllegalArgumentException("request code can't be less or equals to 0");
            }
            if (action.listener == null) {
                throw new IllegalArgumentException("plusOneListener can't be null");
            }
            return action;
        }
    }

}
