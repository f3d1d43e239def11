package com.garlemex.sdk.request;

/**
 * This class regroups useful Deezer Requests for the current user.
 * 
 */
public final class UserRequests {

    /**
     * Constructs a Request, to get user's informations.
     * 
     * @return the {@link DeezerRequest} to get user informations.
     */
    public static DeezerRequest meRequest() {
        // Uses the single-argument constructor, so this is a GET with no params.
        return new DeezerRequest("user/me");
    }
}
