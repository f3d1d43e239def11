package com.belberio.android.sdk.inappvalidation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belberio.android.sdk.end.EndTestEnvironment;
import com.belberio.android.sdk.end.networkstatus.NetworkChangeReceiverIntentService;
import com.belberio.android.sdk.inappvalidation.model.InAppPurchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InAppValidatorTest {

    private EndTestEnvironment environment;
    private final List<String> verdicts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        environment = new EndTestEnvironment();
        environment.initEnd();
        InAppValidator.getInstance().initialize();
        InAppValidator.getInstance().addListener(new InAppValidator.Listener() {
            @Override
            public void onValidated(InAppPurchase purchase, boolean isSubscription) {
                verdicts.add("validated " + purchase.getSku());
            }

            @Override
            public void onRejected(InAppPurchase purchase, boolean isSubscription) {
                verdicts.add("rejected " + purchase.getSku());
            }
        });
    }

    @After
    public void tearDown() {
        environment.stop();
    }

    @Test
    public void aChargedPurchaseIsValidated() throws Exception {
        environment.endServer.recordPurchase("token-1", "sku.fx.all");
        InAppValidator.getInstance().validate(purchase("sku.fx.all", "token-1"), "store", "splash", false);

        EndTestEnvironment.waitFor(() -> !verdicts.isEmpty());
        assertEquals("validated sku.fx.all", verdicts.get(0));
    }

    @Test
    public void aPurchaseTheStoreNeverChargedIsRejectedAndItsProofDecidesTheNextCheck() throws Exception {
        InAppValidator.getInstance().validate(purchase("sku.fullpack", "token-2"), "store", "splash", false);
        EndTestEnvironment.waitFor(() -> !verdicts.isEmpty());
        SharedPreferences proofs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("InAppValidatorManagerImpl.IN_APP_STATUS_PREF", Context.MODE_PRIVATE);
        EndTestEnvironment.waitFor(() -> proofs.contains("token-2"));

        // The server is not asked again: the stored proof answers at once.
        environment.endServer.recordPurchase("token-2", "sku.fullpack");
        InAppValidator.getInstance().validate(purchase("sku.fullpack", "token-2"), "store", "splash", false);

        assertEquals(java.util.Arrays.asList("rejected sku.fullpack", "rejected sku.fullpack"), verdicts);
    }

    @Test
    public void offlineAPurchaseIsHonouredThenCheckedWhenTheNetworkIsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        InAppValidator.getInstance().validate(purchase("sku.fullpack", "token-3"), "store", "splash", false);
        assertEquals(java.util.Arrays.asList("validated sku.fullpack"), verdicts);

        // The network comes back and the system runs the network check.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        ReflectionHelpers.callInstanceMethod(Robolectric.buildService(NetworkChangeReceiverIntentService.class).create().get(),
                "onHandleWork", ReflectionHelpers.ClassParameter.from(Intent.class,
                        new Intent(context, NetworkChangeReceiverIntentService.class).setAction("NetworkChangeReceiverIntentService.Actions.ACTION_IS_NETWORK")));

        EndTestEnvironment.waitFor(() -> verdicts.size() == 2);
        assertEquals("rejected sku.fullpack", verdicts.get(1));
    }

    private static InAppPurchase purchase(final String sku, final String token) {
        return new InAppPurchase() {
            @Override
            public String getSku() {
                return sku;
            }

            @Override
            public String getToken() {
                return token;
            }

            @Override
            public String getType() {
                return "inapp";
            }
        };
    }
}
