/*
 * Wraps the promo API and a stored flag. usePromoCode forwards a code to the remote service. The
 * static pair writes and reads a boolean in default shared preferences. The two sides are
 * independent: nothing here sets the flag when a call returns.
 */
package com.fensalia.miix.ahangmp3.promocode;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fensalia.miix.ahangmp3.promocode.api.PromoApiService;
import com.fensalia.miix.ahangmp3.promocode.api.model.PromoCodeResponse;

import retrofit.Callback;
import retrofit.mime.TypedString;

public class PromoCodeRepository {
    private PromoApiService api;

    public PromoCodeRepository(PromoApiService apiService) {
        api = apiService;
    }

    public static boolean setPromoCodeApplied(Context context, boolean used) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PromoCodeManager.Keys.KEY_1", used);
        // commit() writes synchronously and returns whether the values reached persistent storage.
        return editor.commit();
    }

    public static boolean isPromoCodeApplied(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Until the flag is first written, this returns false.
        return prefs.getBoolean("PromoCodeManager.Keys.KEY_1", false);
    }

    public void usePromoCode(String code, Callback<PromoCodeResponse> callback) {
        api.usePromoCode(code, new TypedString(""), callback);
    }
}
