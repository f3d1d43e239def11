/*
 * Lays out a grid of sample pads two columns wide, with four pads on phones and eight on tablets,
 * and pages through the presenter's sample list one grid at a time. setPresenter must run before
 * setDeck. setDeck reads the deck's saved page index, fetches the samples and creates the pad
 * views, and measuring and layout index into those pads. nextPage advances and stores the page.
 * refreshSamples and updatePads rebind the existing pads to the current page's samples without
 * recreating them.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.fensalia.miix.ahangmp3.AppAttrs;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.v6.store.Sample;

import java.util.ArrayList;
import java.util.List;

public class PadContainerLayout extends ViewGroup {

    private SharedPreferences prefs;

    private float verticalGap;
    private float horizontalGap;
    private Rect bounds;
    private int padWidth;
    private int padHeight;
    /**
     * Pad views in grid order; pad i shows samples[pageIndex * padCount + i].
     */
    private List<SamplePad> pads = new ArrayList<>();
    private int deck;
    private SamplerPresenter presenter;
    private List<Sample> samples;
    private int padCount = 4;
    private int pageIndex = 0;

    public PadContainerLayout(Context context) {
        super(context);
        bounds = new Rect();

        initView(context, null);
    }

    public PadContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        bounds = new Rect();

        initView(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int leftPadding = getPaddingLeft();
        int topPadding = getPaddingTop();
        // Right and bottom edges of the area inside the padding; the added and subtracted left and
        // top padding cancel out.
        int rightPadding = getMeasuredWidth() - getPaddingRight() - getPaddingLeft() + leftPadding;
        int bottomPadding = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() + topPadding;
        bounds.set(leftPadding, topPadding, rightPadding, bottomPadding);
        if (!isInEditMode()) {
            // Two columns share the width minus one gap, and padCount / 2 rows share the height
            // minus a gap between each pair of rows. With a 400 by 300 area, gaps of 10 and four
            // pads, this gives pads 195 wide and (300 - 10) / 2 = 145 high.
            padWidth = (int) ((bounds.width() - horizontalGap) / 2.0f);
            //noinspection IntegerDivisionInFloatingPointContext
            padHeight = (int) ((bounds.height() - verticalGap * (padCount / 2 - 1)) / (padCount / 2));

            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(padWidth, MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(padHeight, MeasureSpec.EXACTLY);
            for (int i = 0; i < padCount; i++) {
                SamplePad padView = pads.get(i);
                padView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int row = 0;
        for (int i = 0; i < padCount; i++) {
            // The row steps up on every even index after the first, so indexes 0 and 1 land in row
            // 0, and 2 and 3 in row 1.
            if (i != 0 && i % 2 == 0)
                row++;
            SamplePad child = pads.get(i);

            // Odd indexes go in the right column, offset by one pad width plus the gap. For
            // example, index 3 with padWidth 195 and gap 10 starts 205 pixels right of bounds.left
            // and one pad height plus a gap below bounds.top.
            int leftMarginWithPadding = (int) (bounds.left + (i % 2 != 0 ? padWidth + horizontalGap : 0));
            int topMarginWithPadding = (int) (bounds.top + (row * (padHeight + verticalGap)));

            child.layout(leftMarginWithPadding, topMarginWithPadding, leftMarginWithPadding + padWidth, topMarginWithPadding + padHeight);
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        Resources res = getResources();
        // Set before any pad exists, since setDeck and onMeasure size their loops by it.
        padCount = res.getBoolean(R.bool.isTablet) ? 8 : 4;
    }

    void setPresenter(SamplerPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * A deck of 0 maps to the deck A preference key and any other value to deck B.
     * presenter.getSamples() needs at least (pageIndex + 1) * padCount entries, or samples.get
     * throws.
     */
    void setDeck(int deck) {
        this.deck = deck;

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String key = this.deck == 0 ? "PadContainerLayout.KEY_SAMPLER_PAGE_INDEX_DECK_A"
                : "PadContainerLayout.KEY_SAMPLER_PAGE_INDEX_DECK_B";
        pageIndex = prefs.getInt(key, 0);
        samples = presenter.getSamples();

        int start = pageIndex * padCount;
        int end = start + padCount;
        for (int i = start; i < end; i++) {
            SamplePad child;
            child = new SamplePad(getContext(), samples.get(i), this.deck);
            child.setPresenter(presenter);
            pads.add(child);
            addView(child);
        }
    }

    /**
     * Rebinds the pads to a freshly fetched sample list and makes them unclickable until
     * enablePads is called.
     */
    void refreshSamples() {
        samples = presenter.getSamples();

        int start = pageIndex * padCount;
        int end = start + padCount;
        int i2 = 0;
        for (int i = start; i < end; i++, i2++) {
            pads.get(i2).setSample(samples.get(i));
            pads.get(i2).setClickable(false);
        }
    }

    void enablePads() {
        for (SamplePad child : pads) {
            child.setClickable(true);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AppAttrs.Styleable.PadContainerLayout, 0, 0);

        try {
            // Attribute 0 sets the deck, which setDeck later replaces; the gap defaults are the
            // fields' current values, zero at this point.
            deck = a.getInt(0, 0);
            horizontalGap = a.getDimension(1, horizontalGap);
            verticalGap = a.getDimension(2, verticalGap);
        } finally {
            a.recycle();
        }
    }

    public void nextPage() {
        // Only whole pages are counted, so 20 samples with 8 pads gives 2 pages; after the last
        // page the index wraps to 0.
        int pages = samples.size() / padCount;
        if (pageIndex == pages - 1)
            pageIndex = 0;
        else
            pageIndex++;

        savePageIndex(pageIndex);

        updatePads();
    }

    @SuppressLint("CommitPrefEdits")
    private void savePageIndex(int pageIndex) {
        String key = this.deck == 0 ? "PadContainerLayout.KEY_SAMPLER_PAGE_INDEX_DECK_A"
                : "PadContainerLayout.KEY_SAMPLER_PAGE_INDEX_DECK_B";
        // commit writes synchronously, so the index is stored before the pads are rebound; setDeck
        // reads the same key back.
        prefs.edit().putInt(key, pageIndex).commit();
    }

    private void updatePads() {
        int start = pageIndex * padCount;
        int end = start + padCount;
        int i2 = 0;
        for (int i = start; i < end; i++, i2++) {
            pads.get(i2).setSample(samples.get(i));
        }
    }

}
