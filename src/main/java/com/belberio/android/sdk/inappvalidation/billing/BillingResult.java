package com.belberio.android.sdk.inappvalidation.billing;

/**
 * Outcome of a billing operation: a Play billing response code (0 is OK), or one of the client's
 * own negative codes.
 */
public class BillingResult {

    private final int response;
    private final String message;

    BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == BillingClient.RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult{response=" + response + ", message='" + message + "'}";
    }
}
