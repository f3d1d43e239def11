/*
 * Stores a single string flag under the key isFirst in a private preferences file.
 */
package com.velrenix.unust.intertialadsexitloadingandmoreapp;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    Context mcontext;
    public static SharedPreferences mSP;
    public static SharedPreferences.Editor mEditor;
    private static final String SPNAME = "iMusicSharesPrefrencesUtil";
    private static String isFirst = "isFirst";



    /**
     * Must run before the static getter and setter, which use the static mSP and mEditor assigned
     * here; each new instance replaces them.
     */
    public SharedPreferencesUtil(Context mcontext) {
        super();
        this.mcontext = mcontext;
        mSP = mcontext.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        mEditor = mSP.edit();
    }

    public static String getisFirst() {
        // Returns "0" when the flag was never stored.
        String pin = mSP.getString(isFirst, "0");
        return pin;
    }

    public static void setisFirst(String pass) {
        mEditor.putString(isFirst, pass);
        // commit writes synchronously on the calling thread.
        mEditor.commit();
    }

}
