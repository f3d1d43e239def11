/*
 * Rewards a Facebook like by driving the SDK's LikeView from code and reading the like result that
 * comes back in an activity result Intent. A builder checks the object id, object type and
 * listener. bindView then sets up a LikeView and keeps the LikeButton nested inside it.
 * performLike marks a request as pending and clicks that inner button. The host activity passes
 * its result Intent to handleResult, which clears the flag and reports liked or unliked to the
 * listener, so bindView must run before performLike.
 */
package com.belberio.android.sdk.rewardedactions.library;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.FacebookException;
import com.facebook.share.internal.LikeButton;
import com.facebook.share.widget.LikeView;

public class FacebookLikeAction {

    public interface FacebookLikeListener {

        void onLiked(String likedFacebookObjectId);

        void onUnliked(String unlikedFacebookObjectId);

    }

    private String objectId;
    private LikeView.ObjectType objectType;

    private FacebookLikeListener listener;

    private LikeButton likeButton;

    /**
     * Set by performLike and cleared by handleResult, so only the first result after a click is
     * consumed.
     */
    private boolean pending;

    private FacebookLikeAction() {
        // empty
    }

    public void performLike() {
        pending = true;
        likeButton.performClick();
    }

    /**
     * Returns true whenever a like was pending, even when data is null or has no result arguments,
     * so the caller can treat that result as this action's; returns false otherwise without
     * touching the listener.
     */
    public boolean handleResult(Intent data) {
        boolean handle = false;
        if (pending) {
            pending = false;
            handle = true;
            if (data != null && data.hasExtra("com.facebook.platform.protocol.PROTOCOL_ACTION") && data.hasExtra("com.facebook.platform.protocol.RESULT_ARGS")) {
                String action = data.getStringExtra("com.facebook.platform.protocol.PROTOCOL_ACTION");
                final Bundle extras = data.getBundleExtra("com.facebook.platform.protocol.RESULT_ARGS");
                // A missing object_is_liked flag reads as false, so the listener gets onUnliked.
                final boolean objectIsLiked = extras.getBoolean("object_is_liked");

                // When a protocol action is present, only the like dialog action reports; any
                // other action is consumed with no listener call.
                if ("com.facebook.platform.action.request.LIKE_DIALOG".equals(action)) {
                    if (objectIsLiked) {
                        listener.onLiked(objectId);
                    } else {
                        listener.onUnliked(objectId);
                    }
                }
            } else if (data != null && data.hasExtra("com.facebook.platform.protocol.RESULT_ARGS")) {
                // Results with arguments but no protocol action are reported the same way, without
                // any check on the action.
                final Bundle extras = data.getBundleExtra("com.facebook.platform.protocol.RESULT_ARGS");
                final boolean objectIsLiked = extras.getBoolean("object_is_liked");
                if (objectIsLiked) {
                    listener.onLiked(objectId);
                } else {
                    listener.onUnliked(objectId);
                }
            }
        }
        return handle;
    }

    public void bindView(LikeView facebootButton) {
        facebootButton.setObjectIdAndType(objectId, objectType);
        facebootButton.setOnErrorListener(new LikeView.OnErrorListener() {
            @Override
            public void onError(FacebookException pError) {
                pError.printStackTrace();
            }
        });

        // Fake click on the inner likeButton (private member of the LikeView)
        likeButton = findLikeButton((ViewGroup) facebootButton);
        // The search returns null when no LikeButton sits anywhere under the view, and performLike
        // needs that button to click.
        if (likeButton == null) {
            throw new IllegalArgumentException("FacebookLikeRewardedAction need likeButton");
        }
    }

    /**
     * Depth-first search in child order; the loop ends as soon as btn is non-null, so the first
     * match found is returned, or null if the tree has none.
     */
    private LikeButton findLikeButton(ViewGroup root) {
        LikeButton btn = null;
        int nbChild = root.getChildCount();
        for (int i = 0; i < nbChild && btn == null; i++) {
            View child = root.getChildAt(i);
            if (child instanceof LikeButton) {
                btn = (LikeButton) child;
            }
            if (child instanceof ViewGroup) {
                btn = findLikeButton((ViewGroup) child);
            }
        }
        return btn;
    }

    public static class FacebookLikeActionBuilder {
        private FacebookLikeAction action;

        public FacebookLikeActionBuilder() {
            action = new FacebookLikeAction();
        }

        public FacebookLikeActionBuilder objectId(String objectId) {
            action.objectId = objectId;
            return this;
        }

        public FacebookLikeActionBuilder objectType(LikeView.ObjectType objectType) {
            action.objectType = objectType;
            return this;
        }

        public FacebookLikeActionBuilder listener(FacebookLikeListener listener) {
            action.listener = listener;
            return this;
        }

        /**
         * The object id must be non-empty and the type and listener non-null; the same action
         * instance is returned on each call, so one builder yields one object.
         */
        public FacebookLikeAction build() {
            if (action.objectId == null || action.objectId.isEmpty()) {
                throw new IllegalArgumentException("facebookObjectId can't be null or empty");
            }
            if (action.objectType == null) {
                throw new IllegalArgumentException("facebookObjectType can't be null");
            }
            if (action.listener == null) {
                throw new IllegalArgumentException("likeListener can't be null");
            }
            return action;
        }
    }

}
