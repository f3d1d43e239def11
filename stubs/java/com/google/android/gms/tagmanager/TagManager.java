// Stand-in for Google Tag Manager (com.google.android.gms.tagmanager, served by no registry): no
// container can be fetched here, so a load gives the default container, read from the app's raw
// resource as a JSON object of values.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class TagManager {

    private static TagManager instance;

    private final Context context;
    private boolean verboseLogging;

    private TagManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context);
        }
        return instance;
    }

    public void setVerboseLoggingEnabled(boolean enable) {
        verboseLogging = enable;
    }

    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        Status status;
        Container container = null;
        try (InputStream in = context.getResources().openRawResource(defaultContainerResourceId)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            container = new Container(new JSONObject(bytes.toString("UTF-8")));
            status = Status.RESULT_SUCCESS;
        } catch (Exception e) {
            status = new Status(CommonStatusCodes.INTERNAL_ERROR, "Default container " + containerId + " unreadable: " + e);
        }
        if (verboseLogging) {
            Log.v("TagManager", "Container " + containerId + ": " + status);
        }
        return PendingResults.immediatePendingResult((ContainerHolder) new Holder(status, container));
    }

    private static final class Holder implements ContainerHolder {
        private final Status status;
        private final Container container;

        Holder(Status status, Container container) {
            this.status = status;
            this.container = container;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public Container getContainer() {
            return container;
        }

        /**
         * No newer container can be fetched here, so the listener is never called.
         */
        @Override
        public void setContainerAvailableListener(ContainerAvailableListener listener) {
        }

        @Override
        public void refresh() {
        }
    }
}
