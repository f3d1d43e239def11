package com.fensalia.miix.ahangmp3.appinvite;

import android.content.Context;
import android.content.Intent;

import com.belberio.android.sdk.appinvites.library.AppInvites;

import retrofit.RetrofitError;

/**
 * The app's access to the invites SDK: activity results of an invitation go through it.
 */
public class AppInvitesManager {

    private final AppInvites appInvites;

    public AppInvitesManager(Context context) {
        appInvites = new AppInvites.AppInvitesBuilder()
                .setContext(context)
                .enableGoogle()
                .build();
    }

    /**
     * @return true when the result belonged to an invitation and was consumed
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return appInvites.onActivityResult(requestCode, resultCode, data);
    }

    public interface RequestErrorListener {
        void onRequestError(RetrofitError error);
    }
}
