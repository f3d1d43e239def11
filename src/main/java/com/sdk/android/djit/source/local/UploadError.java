package com.sdk.android.djit.source.local;

/**
 * Why an upload failed; sources hand on an instance that callers may inspect.
 */
public interface UploadError {
}
