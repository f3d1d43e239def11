package com.fensalia.miix.ahangmp3.appinvite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belberio.android.sdk.appinvites.library.AppInvites;

import retrofit.RetrofitError;

/**
 * The app's access to the invites SDK: activity results of an invitation go through it, and while
 * its screen is in front, an invitation the SDK takes in is resolved there.
 */
public class AppInvitesManager implements AppInvites.InviteListener {

    private final AppInvites appInvites;
    private Activity activity;

    public AppInvitesManager(Context context) {
        appInvites = new AppInvites.AppInvitesBuilder()
                .setContext(context)
                .enableGoogle()
                .build();
        appInvites.addListener(this);
    }

    /**
     * @return true when the result belonged to an invitation and was consumed
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return appInvites.onActivityResult(requestCode, resultCode, data);
    }

    public void onResume(Activity activity) {
        this.activity = activity;
        appInvites.onActivityResume(activity);
    }

    public void onPause(Activity activity) {
        appInvites.onActivityPause(activity);
    }

    @Override
    public void onInvite(AppInvites.InviteSource source, Object link) {
        appInvites.handleResult(activity, source, link);
    }

    public interface RequestErrorListener {
        void onRequestError(RetrofitError error);
    }
}
