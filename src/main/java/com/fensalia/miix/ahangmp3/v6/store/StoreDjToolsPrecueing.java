/*
 * Store card for the precueing item, made of a header, an image that keeps its drawable's aspect
 * ratio, an information link and a price button. setup takes the first precueing product from the
 * presenter. It shows the product as unlocked if its sku is among the owned keys or the full pack
 * is owned; otherwise it shows the price and enables the purchase click. onSkuUnlocked later
 * switches the card to unlocked when a matching sku arrives. The information link is wired at
 * construction, so setup must run before it is tapped.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensalia.miix.ahangmp3.R;

public class StoreDjToolsPrecueing extends LinearLayout {

    private TextView price;
    private View header;
    private FrameLayout imageContainer;
    private StorePresenter presenter;
    private int imageWidth;
    private int imageHeight;
    private ProductInfo product;
    private LinearLayout.LayoutParams headerParams;

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves both views and dispatches on view id. Any other id is ignored.
            switch (view.getId()) {
                case R.id.store_precueing_price:
                    presenter.purchasePrecueing("store");
                    break;
                case R.id.store_precueing_information:
                    presenter.openFaq();
                    break;
            }
        }
    };

    public StoreDjToolsPrecueing(Context context) {
        super(context);

        initViews(context);
    }

    public StoreDjToolsPrecueing(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.store_dj_tools_precueing, this, true);

        setOrientation(VERTICAL);

        price = findViewById(R.id.store_precueing_price);
        header = findViewById(R.id.store_container_header);

        Drawable background = ContextCompat.getDrawable(context, R.drawable.store_card_precueing);
        imageWidth = background.getIntrinsicWidth();
        imageHeight = background.getIntrinsicHeight();
        imageContainer = findViewById(R.id.store_img_precueing);
        imageContainer.setBackground(background);

        // Kept so that onMeasure can add the header's top and bottom margins to the total height.
        headerParams = (LinearLayout.LayoutParams) header.getLayoutParams();

        findViewById(R.id.store_precueing_information).setOnClickListener(clickListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children first. The image container is then measured again with an
        // exact height taken from the image aspect ratio: a width of 600 on a 1200 by 800 image
        // gives a ratio of 0.5 and a height of 400.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = imageContainer.getMeasuredWidth();
        float ratio = (float) width / (float) imageWidth;
        imageContainer.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (imageHeight * ratio), MeasureSpec.EXACTLY));

        int h = header.getMeasuredHeight();

        // Total height is the header height plus the image height plus the header's vertical
        // margins, for example 120 + 400 + 16 + 16 = 552.
        setMeasuredDimension(
                widthMeasureSpec,
                h + imageContainer.getMeasuredHeight() + headerParams.topMargin + headerParams.bottomMargin);
    }

    public void setup(StorePresenter presenter) {
        this.presenter = presenter;

        // Only the first precueing item is used, so an empty list makes get(0) throw.
        product = this.presenter.getPrecueingItems().get(0);
        boolean owned = false;
        // The loop keeps scanning after a match; owned can only switch from false to true.
        for (String key : presenter.getOwnedKeys()) {
            if (product.getSku().equals(key)) {
                owned = true;
            }
        }

        // The unlocked branch sets no click listener here, so the price view gets no purchase
        // action from this call.
        if (owned || StoreManager.hasFullPackOwned(getContext())) {
            price.setText(getResources().getString(R.string.store_dj_tools_item_unlocked));
            price.setBackgroundResource(R.drawable.store_precueing_unlocked);
        } else {
            price.setText(product.getPrice());
            price.setBackgroundResource(R.drawable.store_precueing_price);
            price.setOnClickListener(clickListener);
        }
    }

    public void onSkuUnlocked(String sku) {
        // product is assigned in setup, so this must run after setup, and sku must be non-null
        // because equals is called on it. Clearing the listener stops further purchase attempts.
        if (sku.equals(product.getSku())) {
            price.setText(getResources().getString(R.string.store_dj_tools_item_unlocked));
            price.setBackgroundResource(R.drawable.store_precueing_unlocked);
            price.setOnClickListener(null);
        }
    }
}
