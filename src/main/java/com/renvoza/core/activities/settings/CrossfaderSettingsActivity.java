/*
 * Lets the user pick a crossfader curve from a list of titles, each shown with a curve image, then
 * stores the choice and applies it to the first turntable controller. onCreate fetches the
 * turntable and sets up the toolbar and list. On a tap, saveCurve writes the one-based curve
 * number to the default shared preferences and to the turntable, then the activity finishes with
 * RESULT_OK. CurveAdapter maps each list position to a fixed drawable, so the title array and the
 * drawable switch must stay in the same order.
 */
package com.renvoza.core.activities.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableInterface;
import com.renvoza.core.AppResourceIds;

public class CrossfaderSettingsActivity extends AppCompatActivity {

    private SSTurntableInterface turntable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResourceIds.LayoutRes.activity_crossfader_settings);

        // Takes the controller at index 0, so an empty controller list throws here; saveCurve
        // later relies on this field.
        turntable =
                (SSTurntableInterface) SSTurntable.getInstance().getTurntableControllers().get(0);
        setupToolbar();

        ListView curvesListView = (ListView) findViewById(android.R.id.list);
        // The effects_titles array decides how many rows appear, and each of its positions needs a
        // matching case in getCurveDrawable.
        String[] crossfaderModeList = getResources().getStringArray(
                AppResourceIds.ArrayRes.effects_titles);
        CurveAdapter curveAdapter = new CurveAdapter(this,
                AppResourceIds.LayoutRes.preference_image, crossfaderModeList);
        curvesListView.setAdapter(curveAdapter);
        curvesListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result intent carries no data, so the chosen curve exists only in the
                // preferences and on the turntable.
                saveCurve(position);
                Intent resultIntent = new Intent();
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(AppResourceIds.IdRes.toolbar);
        toolbar.setTitle(getResources().getString(
                AppResourceIds.StringIds.settings_crossfader_curves));
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void saveCurve(int curve) {
        // Converts the zero-based list position to the one-based number that is stored and sent to
        // the turntable: tapping the third row, position 2, saves 3.
        curve = curve + 1;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
        sharedPrefsEditor.putInt(
                getResources().getString(AppResourceIds.StringIds.prefKeyCrossfaderCurves), curve);
        // apply writes asynchronously, so the preference may not be on disk yet when the activity
        // finishes; the turntable is updated right after either way.
        sharedPrefsEditor.apply();
        turntable.setCrossfaderMode(curve);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The up arrow enabled in setupToolbar finishes without saving, which leaves the
            // default RESULT_CANCELED as the result.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * getView is fully overridden, so rows are built here from the preference_image layout rather
     * than by ArrayAdapter's default row handling.
     */
    private class CurveAdapter extends ArrayAdapter<String> {
        public CurveAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            String effectTitle = getItem(position);
            ViewHolder vh;

            // Rows are recycled: a new row is inflated once and its title and image views are
            // cached in a ViewHolder tag, while a reused row reads that tag and skips the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        AppResourceIds.LayoutRes.preference_image, null, false);
                vh = new ViewHolder();
                vh.title = (TextView) convertView.findViewById(AppResourceIds.IdRes.title);
                vh.curveImage = (ImageView) convertView.findViewById(
                        AppResourceIds.IdRes.crossfader_curve);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.title.setText(effectTitle);
            vh.curveImage.setImageDrawable(getCurveDrawable(position));

            return convertView;
        }

        /**
         * Positions 0 through 7 each map to one curve drawable, in the same order as the titles
         * array; any other position throws IllegalStateException, so the array must not hold more
         * than eight titles.
         */
        private Drawable getCurveDrawable(int position) {
            Drawable drawable;

            switch (position) {
                case 0:
                    drawable = android.support.v4.content.ContextCompat.getDrawable(getContext(),
                            AppResourceIds.DrawableRes.crossfader_curve_standard);
                    break;
                case 1:
                    drawable = android.support.v4.content.ContextCompat.getDrawable(getContext(),
                            AppResourceIds.DrawableRes.crossfader_curve_transition);
                    break;
                case 2:
                    drawable = android.support.v4.content.ContextCompat.getDrawable(getContext(),
                            AppResourceIds.DrawableRes.crossfader_curve_dipped);
                    break;
                case 3:
                    drawable = android.support.v4.content.ContextCompat.getDrawable(getContext(),
                            AppResourceIds.DrawableRes.crossfader_curve_constantpower);
                    break;
                case 4:
                    drawable = android.support.v4.content.ContextCompat.getDrawable(getContext(),
                            AppResourceIds.DrawableRes.crossfader_curve_slowfade);
                    break;
                case 5:
                    drawable = android.support.v4.content.ContextCompat.getDrawable(getContext(),
                            AppResourceIds.DrawableRes.crossfader_curve_slowcut);
                    break;
                case 6:
                    drawable = android.support.v4.content.ContextCompat.getDrawable(getContext(),
                            AppResourceIds.DrawableRes.crossfader_curve_fastcut);
                    break;
                case 7:
                    drawable = android.support.v4.content.ContextCompat.getDrawable(getContext(),
                            AppResourceIds.DrawableRes.crossfader_curve_scratchcut);
                    break;
                default:
                    throw new IllegalStateException("This position should not exist");
            }

            return drawable;
        }

        private class ViewHolder {
            public TextView title;
            public ImageView curveImage;
        }
    }
}
