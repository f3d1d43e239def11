/*
 * User from the mediation response, with gender and birthdate as raw strings passed on to
 * onAdAvailable.
 */
package com.belberio.android.sdk.end.mediation;

import com.google.gson.annotations.SerializedName;

/**
 * A user.
 */
public class User {

    @SerializedName("gender")
    private String gender;
    @SerializedName("birthdate")
    private String birthdate;

    public String getGender() {
        return gender;
    }

    public String getBirthdate() {
        return birthdate;
    }
}
