/*
 * Store purchase button that inflates its layout, centres its children and switches between three
 * states: an unlocked label, a plain price, or a current price next to a struck-out one. Each show
 * method sets the visibility of every child and the background, so whichever call came last
 * decides what is displayed.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fensalia.miix.ahangmp3.R;

public class BuyButton extends LinearLayout {

    private TextView strikePrice;
    private TextView currentPrice;
    private ProgressBar loader;

    public BuyButton(Context context) {
        super(context);

        initView(context);
    }

    public BuyButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater
                .from(context)
                .inflate(R.layout.store_buy_button, this, true);

        setGravity(Gravity.CENTER);

        loader = findViewById(R.id.buy_btn_loader);
        strikePrice = findViewById(R.id.buy_strike_price);
        currentPrice = findViewById(R.id.buy_current_price);
    }

    /**
     * Hides both price parts except the current-price view, which is reused to show the unlocked
     * text. Click handling is left to the owner of the view.
     */
    public void showUnlocked() {
        strikePrice.setVisibility(View.GONE);
        loader.setVisibility(View.GONE);
        currentPrice.setVisibility(View.VISIBLE);
        currentPrice.setText(getResources().getString(R.string.store_dj_tools_item_unlocked));

        setBackgroundResource(R.drawable.store_bg_item_unlocked);
    }

    public void showPrice(String price) {
        loader.setVisibility(View.GONE);
        strikePrice.setVisibility(View.GONE);
        currentPrice.setVisibility(View.VISIBLE);
        currentPrice.setText(price);

        setBackgroundResource(R.drawable.store_full_btn);
    }

    /**
     * The parameter currentPrice shadows the field, so this.currentPrice refers to the TextView
     * while the bare name is the String. strikedPrice always goes to the strike view.
     */
    public void showPriceWithStrike(String currentPrice, String strikedPrice) {
        loader.setVisibility(View.GONE);
        strikePrice.setVisibility(View.VISIBLE);
        this.currentPrice.setVisibility(View.VISIBLE);
        this.currentPrice.setText(currentPrice);
        strikePrice.setText(strikedPrice);

        setBackgroundResource(R.drawable.store_full_btn);
    }
}
