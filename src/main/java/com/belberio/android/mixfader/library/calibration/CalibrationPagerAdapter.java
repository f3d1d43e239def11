package com.belberio.android.mixfader.library.calibration;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belberio.android.mixfader.library.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter holding a list of views.
 */
public class CalibrationPagerAdapter extends PagerAdapter {

    //region FIELDS

    /**
     * Views displayed by the pager
     */
    private final List<View> views;

    //endregion

    //region CONSTRUCTORS

    /**
     * Default constructor
     */
    public CalibrationPagerAdapter() {
        // Pages exist only in this list; getCount follows it, so views must be added before the
        // pager reads the adapter.
        views = new ArrayList<>();
    }

    //endregion

    //region METHODS - OVERRIDE

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, so identity comparison matches a page to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A position equal to the size passes this check and then fails in get with
        // IndexOutOfBoundsException.
        if (position > views.size()) {
            throw new IllegalStateException("instantiateItem(): wrong position " + position + " > "
                    + views.size());
        }

        final View view = views.get(position);
        // The same view object is reused; destroyItem must remove it before it can be added to a
        // container again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }


    //endregion

    //region METHODS

    /**
     * @param view the view to add. This cannot be null.
     */
    void addView(View view) {
        // Null is rejected here because instantiateItem would otherwise add a null child.
        Preconditions.checkNotNull(view);

        views.add(view);
    }

    //endregion

}
