package com.fensalia.miix.ahangmp3.v6.fx;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.fensalia.miix.ahangmp3.v6.fx.database.FxDao;
import com.fensalia.miix.ahangmp3.v6.fx.model.FX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FxSelectionTest {

    private static List<String> selected(List<FX> fxList) {
        List<String> ids = new ArrayList<>();
        for (FX fx : fxList) {
            if (fx.isSelected) {
                ids.add(fx.fxId);
            }
        }
        return ids;
    }

    @Test
    public void eachDeckStartsWithEveryEffectInOrderAndKeepsItsOwnChoice() {
        Application app = RuntimeEnvironment.getApplication();

        List<FX> deckA = FxDao.getFxListForDeck(app, 0);
        assertEquals(FxCatalog.fxInfoByKey.size(), deckA.size());
        for (int i = 0; i < deckA.size(); i++) {
            assertEquals(i, (int) deckA.get(i).positionId);
        }
        assertEquals("A", deckA.get(0).fxId);
        assertEquals("[A]", selected(deckA).toString());

        FxDao.selectOnlyFx(app, "B", 0);
        FxDao.updatePosition(app, "Q", 0, 0);
        FxDao.updatePosition(app, "A", 0, 16);

        deckA = FxDao.getFxListForDeck(app, 0);
        assertEquals("[B]", selected(deckA).toString());
        assertEquals("Q", deckA.get(0).fxId);
        assertEquals("[A]", selected(FxDao.getFxListForDeck(app, 1)).toString());
    }
}
