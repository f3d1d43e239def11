package com.fensalia.miix.ahangmp3.v6.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.config.AppComponent;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.v6.store.StoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChangeSkinTest {

    @Test
    public void aSkinNotBoughtLeadsToTheStoreAndOnceBoughtIsApplied() {
        Application app = RuntimeEnvironment.getApplication();
        AppComponent component = RenvozaApp.get(app).getComponent();
        Intent intent = new Intent(app, ChangeSkinActivity.class)
                .putExtra(ChangeSkinActivity.EXTRA_DISPLAY_SKIN, "skin_c");
        ActivityController<ChangeSkinActivity> controller =
                Robolectric.buildActivity(ChangeSkinActivity.class, intent).setup();
        ChangeSkinActivity activity = controller.get();
        View buyButton = activity.findViewById(R.id.btn_buy_skin);
        View selectButton = activity.findViewById(R.id.btn_select_skin);

        assertEquals(View.VISIBLE, buyButton.getVisibility());
        assertEquals(View.GONE, selectButton.getVisibility());
        buyButton.performClick();
        assertEquals(StoreActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        component.getProductManager().setOwned("skin_c");
        controller.pause().resume();
        assertEquals(View.VISIBLE, selectButton.getVisibility());
        selectButton.performClick();

        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("prefKeyIdSkin", 0));
        assertTrue(component.getSkinManager().getCurrentSkin() instanceof GoldSkin);
        assertTrue(activity.isFinishing());
    }
}
