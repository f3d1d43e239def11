package com.fensalia.miix.ahangmp3.v6.fx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensalia.miix.ahangmp3.MixerStart;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.v6.fx.database.FxDao;
import com.fensalia.miix.ahangmp3.v6.fx.model.FX;
import com.fensalia.miix.ahangmp3.v6.store.StoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FxPanelTest {

    @Test
    public void theChosenEffectIsKeptAndALockedOneOffersItsPurchase() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        MixerStart.fromSplash();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        FxPanel panel = new FxPanel(host, 0);
        host.setContentView(panel);
        ShadowLooper.idleMainLooper();

        TextView name = panel.findViewById(R.id.platine_center_container_fx_effect_tv_fx_name);
        assertEquals("Echo", name.getText().toString());

        name.performClick();
        panel.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 720, 4000);
        rowNamed(panel, "Gate").performClick();
        ShadowLooper.idleMainLooper();

        name = panel.findViewById(R.id.platine_center_container_fx_effect_tv_fx_name);
        assertEquals("Gate", name.getText().toString());
        for (FX fx : FxDao.getFxListForDeck(app, 0)) {
            assertEquals(fx.fxId.equals("I"), fx.isSelected);
        }
        View buy = panel.findViewById(R.id.fx_locked_preview_buy_button);
        assertNotNull(buy);
        buy.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("googleplay.com.renvoza.edjingforandroid.fx.gate",
                store.getStringExtra("StorePresenter.extra.PURCHASE_ITEM"));
    }

    private static void layout(View panel) {
        panel.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 720, 4000);
    }

    @Test
    public void anEffectDraggedByItsHandleKeepsItsNewPlaceInTheList() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        MixerStart.fromSplash();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        FxPanel panel = new FxPanel(host, 0);
        host.setContentView(panel);
        ShadowLooper.idleMainLooper();
        panel.findViewById(R.id.platine_center_container_fx_effect_tv_fx_name).performClick();
        layout(panel);
        try {
            dragEchoByItsHandle(panel);
        } finally {
            // the screen closes: its open list stops following the sound system
            ((ViewGroup) panel.getParent()).removeView(panel);
        }

        List<FX> order = FxDao.getFxListForDeck(app, 0);
        assertEquals("B", order.get(0).fxId);
        assertEquals("A", order.get(2).fxId);
    }

    private static void dragEchoByItsHandle(View panel) {
        // Echo's row, first of the list, is dragged by its handle below the next two rows
        ViewGroup row = (ViewGroup) rowNamed(panel, "Echo");
        ViewGroup list = (ViewGroup) row.getParent();
        View handle = row.getChildAt(row.getChildCount() - 1);
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 50, MotionEvent.ACTION_MOVE, x, y + step * row.getHeight() * 0.55f, 0));
            ShadowLooper.idleMainLooper();
            layout(panel);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, y + 5 * row.getHeight() * 0.55f, 0));
        ShadowLooper.idleMainLooper();
    }

    private static View rowNamed(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = rowNamed(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
