package com.garlemex.sdk.request;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * The {@link DeezerRequest} represents a Deezer Platform API request.
 *
 *
 */
public class DeezerRequest {

    /**
     * Always refers to this same instance; it is set in an instance initializer, so it is assigned
     * before either constructor body runs.
     */
    private Object self;

    {
        // Initialize self reference.
        self = this;
    }

    /**
     * The path to target, relative to the base Deezer Url.
     */
    private final String path;

    /**
     * The params Bundle for the request.
     *
     * Empty if not set.
     */
    private final Bundle params;

    /**
     * The HTTP Method for the request. Can be: GET, POST or DELETE.
     */
    private final String method;



    /**
     * Public constructor.
     * <p/>
     * the method will be <code>GET</code> and the params will be empty.
     *
     * @param path : corresponds to the path to target, relative to the base Deezer Url.
     * @throws IllegalArgumentException if the path is null or empty.
     */
    public DeezerRequest(final String path) {
        // Delegates with a null Bundle, which the full constructor replaces with an empty one, so
        // params is never null.
        this(path, null, "GET");
    }

    /**
     * Public constructor.
     *
     * @param path                      the path to target, relative to the base Deezer Url. For example: <br/>
     *                                  <i>user/me</i> for user's profile or <br/>
     *                                  <i>[id]/albums</i> to get albums from an artist.
     * @param params                    the params Bundle.
     * @param method                    the HTTP method for the request: <code>GET</code>, <code>POST</code>, <code>DELETE</code>
     * @throws IllegalArgumentException if the method is not GET, POST or DELETE, or if the path is null or empty.
     */
    public DeezerRequest(final String path, final Bundle params, final String method) {

        // Check for values
        if (!("GET".equals(method) || "POST".equals(method) || "DELETE".equals(method))) {
            // The method check is case-sensitive and runs before the path check, so "get" is
            // rejected even with a valid path.
            throw new IllegalArgumentException("HTTP Method must match GET, POST or DELETE.");
        }

        // TextUtils.isEmpty rejects both null and "", but a path of only spaces passes.
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("Service path should not be null or empty.");
        }

        // Clone Params if any
        this.params = params == null ? new Bundle() : new Bundle(params);

        // set values
        this.path = path;
        // Path and method are not normalised, so "user/me" and "/user/me" are different requests
        // for equals and hashCode.
        this.method = method;
    }

    /**
     * Check if two bundles are equal, including null values and
     * recursively checking nested bundles.
     */
    private static boolean bundlesEqual(final Bundle a, final Bundle b) {

        // Comparing sizes first means the loop over a's keys covers every key of b too, as long as
        // the keys match.
        if (a.size() != b.size()) {
            return false;
        }

        for (String key : a.keySet()) {

            Object valueA = a.get(key);
            Object valueB = b.get(key);

            if (valueA instanceof Bundle && valueB instanceof Bundle) {
                if (!bundlesEqual((Bundle) valueA, (Bundle) valueB)) {
                    return false;
                }
            } else if (valueA == null) {
                // A null in a only matches a key that b holds with a null value; a key missing
                // from b also returns null from get, so containsKey tells the two apart.
                if (valueB != null || !b.containsKey(key)) {
                    return false;
                }
            } else if (!valueA.equals(valueB)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the request path.
     */
    public String getPath() {
        return path;
    }

    /**
     * @return the request Params.
     */
    public Bundle getParams() {
        // Returns the internal Bundle rather than a copy, so changes made by the caller alter this
        // request's equality.
        return params;
    }

    /**
     * @return the HTTP Method of the request.
     */
    public String getMethod() {
        return method;
    }

    /**
     * @return this as an Object
     */
    public Object getSelf() {
        return self;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            DeezerRequest other = (DeezerRequest) obj;
            // Order matters: path and method are cheap string checks, so the recursive Bundle
            // comparison runs only when both match.
            return (path.equals(other.path) &&
                    method.equals(other.method) &&
                    bundlesEqual(params, other.params));
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        int hashCode = path.hashCode();
        hashCode = hashCode * 31 + method.hashCode();
        // Only the parameter count is considered, not the parameter values.
        hashCode = hashCode * 31 + params.size();
        return hashCode;
    }

}
