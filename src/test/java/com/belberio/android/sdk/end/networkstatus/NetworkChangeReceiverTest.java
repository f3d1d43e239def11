package com.belberio.android.sdk.end.networkstatus;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkChangeReceiverTest {

    @Test
    public void whenTheNetworkIsBackTheWaitingListenersAreAskedOnce() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> asked = new ArrayList<>();
        NetworkStatusManager.getInstance().initialize(context);
        NetworkStatusManager.getInstance().addListener(() -> asked.add("asked"));

        new NetworkChangeReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(15, jobs.getAllPendingJobs().get(0).getId());

        NetworkChangeReceiverIntentService check = Robolectric.buildService(NetworkChangeReceiverIntentService.class).create().get();
        Intent work = new Intent(context, NetworkChangeReceiverIntentService.class).setAction("NetworkChangeReceiverIntentService.Actions.ACTION_IS_NETWORK");
        check.onHandleWork(work);
        check.onHandleWork(work);

        // A listener that is done is removed.
        assertEquals(1, asked.size());
    }
}
