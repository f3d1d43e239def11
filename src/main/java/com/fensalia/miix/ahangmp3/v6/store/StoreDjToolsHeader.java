/*
 * Store header that shows the DJ tools buy button and an optional promotion line over a header
 * image, and sizes its own height to keep that image's aspect ratio. Clicks on the buy button call
 * the presenter given to setup. setup must therefore run before the first click, or the listener
 * dereferences a null presenter. showPrice and showUnlocked switch the button and the promo line
 * between their states.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensalia.miix.ahangmp3.R;

public class StoreDjToolsHeader extends LinearLayout {

    private TextView promoText;

    private BuyButton buyButton;

    private StorePresenter presenter;

    private int imageWidth;
    private int imageHeight;

    private OnClickListener buyClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            presenter.purchaseCurrentItem("store");
        }
    };

    public StoreDjToolsHeader(Context context) {
        super(context);

        initViews(context);
    }

    public StoreDjToolsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public void setup(StorePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * A null or empty strikePrice selects the plain price and hides the promo line. Otherwise the
     * button receives both strings, and the promo line shows percent formatted through
     * store_promo_percent.
     */
    public void showPrice(String price, String strikePrice, int percent) {
        if (strikePrice == null || strikePrice.isEmpty()) {
            buyButton.showPrice(price);
            promoText.setVisibility(View.GONE);
        } else {
            buyButton.showPriceWithStrike(strikePrice, price);
            promoText.setText(getResources().getString(R.string.store_promo_percent, percent));
            promoText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing the listener stops any further purchase calls once the item is owned.
     */
    public void showUnlocked() {
        promoText.setVisibility(View.GONE);
        buyButton.setOnClickListener(null);
        buyButton.showUnlocked();
    }

    private void initViews(Context context) {
        LayoutInflater
                .from(context)
                .inflate(R.layout.store_dj_tools_header, this, true);

        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        int defaultSpace = getResources().getDimensionPixelOffset(R.dimen.default_space);
        setPadding(0, defaultSpace, 0, defaultSpace);

        // The intrinsic size is stored for onMeasure, which divides by imageWidth. The drawable
        // therefore needs a positive intrinsic width.
        Drawable background = ContextCompat.getDrawable(context, R.drawable.header_store);
        imageWidth = background.getIntrinsicWidth();
        imageHeight = background.getIntrinsicHeight();
        setBackground(background);

        buyButton = findViewById(R.id.store_dj_tools_header_buy_button);
        buyButton.setOnClickListener(buyClickListener);

        promoText = findViewById(R.id.store_dj_tools_header_promo);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height follows the image aspect ratio. For a 1000 by 400 image and a measured width of
        // 720, the ratio is 0.72 and the height becomes 288. The children keep the measurement
        // super gave them under the original height spec.
        float ratio = (float) getMeasuredWidth() / (float) imageWidth;
        setMeasuredDimension(getMeasuredWidth(), (int) (imageHeight * ratio));
    }
}
