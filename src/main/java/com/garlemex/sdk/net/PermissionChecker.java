package com.garlemex.sdk.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.garlemex.sdk.request.callback.DeezerError;
import com.garlemex.sdk.request.callback.DeezerException;

/**
 * Helper class checking that permissions required by APIs are granted.
 */
public final class PermissionChecker {

    private final Context context;

    public PermissionChecker(Context context) {
        this.context = context;
    }

    /**
     * Throws a DeezerException if the passed permission is not allowed.
     *
     * @param permission
     *            The permission to check
     * @throws DeezerException
     *             if the permission is not allowed
     */
    public final void checkPermissions(String permission) throws DeezerException {
        // A single permission is wrapped in a list so the message lists every denied permission.
        List<String> list = Collections.singletonList(permission);
        // With a null context no check is made and nothing is thrown.
        if (context != null) {

            List<String> disallowedPermissions = new ArrayList<>();

            for (String perm : list) {

                boolean allowed = false;
                if (context != null) {
                    allowed = PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(perm);
                }
                if (!allowed) {
                    disallowedPermissions.add(perm);
                }
            }

            if (!disallowedPermissions.isEmpty()) {
                throw DeezerError.MISSING_PERMISSION.withMessage("The following permissions are missing : " + TextUtils.join(",", disallowedPermissions));
            }

        }
    }

}
