package com.fensalia.miix.ahangmp3.v6.fx;

import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.v6.fx.model.FX;
import com.fensalia.miix.ahangmp3.v6.fx.model.FxInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The effects of a deck, by their one-letter id, in their default order. A to E are free, F to Q
 * are sold in the store.
 */
public class FxCatalog {

    public static final Map<String, FxInfo> fxInfoByKey = new LinkedHashMap<>();

    static {
        add("A", "Echo", R.layout.platine_fx_grid_view, R.drawable.ico_fx);
        add("B", "Flanger", R.layout.platine_fx_grid_view, R.drawable.ico_fx);
        add("C", "Loop", R.layout.platine_fx_loop_view, R.drawable.ico_fx);
        add("D", "Reverse", R.layout.platine_fx_button_view, R.drawable.ico_fx);
        add("E", "Hot cues", R.layout.platine_fx_hot_cue_view, R.drawable.ico_fx);
        add("F", "Filter", R.layout.platine_fx_filter_view, R.drawable.ic__filter);
        add("G", "Roll", R.layout.platine_fx_roll_view, R.drawable.ic__roll);
        add("H", "Steel", R.layout.platine_fx_grid_view, R.drawable.ic__steel);
        add("I", "Gate", R.layout.platine_fx_grid_view, R.drawable.ic__gate);
        add("J", "Roll filter", R.layout.platine_fx_roll_view, R.drawable.ic__roll_flt);
        add("K", "Double beat", R.layout.platine_fx_double_beat_view, R.drawable.ic__dbl_flipping);
        add("L", "Phaser", R.layout.platine_fx_grid_view, R.drawable.ic__phaser);
        add("M", "Beatgrid", R.layout.platine_fx_beatgrid_view, R.drawable.ic__beatgrid);
        add("N", "Color noise", R.layout.platine_fx_grid_view, R.drawable.ic__color_noise);
        add("O", "Band pass", R.layout.platine_fx_curve_view, R.drawable.ic__tk_conv);
        add("P", "Band stop", R.layout.platine_fx_curve_view, R.drawable.ic__tk_div);
        add("Q", "Reverb", R.layout.platine_fx_grid_view, R.drawable.ic_reverb);
    }

    private static void add(String key, String name, int layoutId, int iconResId) {
        fxInfoByKey.put(key, new FxInfo(key, name, layoutId, iconResId));
    }

    /**
     * The default rows of both decks: every effect in catalogue order, the first one selected.
     */
    public static List<FX> createFxList() {
        List<FX> fxList = new ArrayList<>();
        for (int deckId = 0; deckId < 2; deckId++) {
            int position = 0;
            for (String key : fxInfoByKey.keySet()) {
                fxList.add(new FX(key, deckId, position == 0, position));
                position++;
            }
        }
        return fxList;
    }
}
