/*
 * Shows the automix settings screen: a preference list from an XML resource, placed in a container
 * under a toolbar whose navigation button finishes the activity. The nested fragment builds the
 * list and, on tablets only, pads it horizontally.
 */
package com.renvoza.core.activities.automix;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvoza.core.AppResourceIds;

public class AutomixSettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_preference);
        final Toolbar toolbar = (Toolbar) findViewById(AppResourceIds.IdRes.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Replaces rather than adds to the container, so the list appears once; the container id
        // must exist in the layout set just above.
        SettingsFragment fragment = new SettingsFragment();
        getFragmentManager().beginTransaction()
                .replace(AppResourceIds.IdRes.containerPreferenceFragment, fragment)
                .commit();
    }

    /**
     * Static so the framework can recreate it without an outer activity instance.
     */
    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(AppResourceIds.XmlRes.activity_automix_settings);
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                 final Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            Resources resources = getResources();
            // The view can be null, so the padding step is skipped then; phones keep the default
            // layout.
            if (view != null && resources.getBoolean(AppResourceIds.BoolResources.isTablet)) {
                // On tablets, add horizontal padding to the container holding the preference list
                ListView list = (ListView) view.findViewById(android.R.id.list);
                ViewGroup parent = (ViewGroup) list.getParent();
                // Padding goes on the list's parent, not the list, so both sides get the same
                // offset and the top and bottom stay at 0.
                int horizontalPadding = resources.getDimensionPixelOffset(AppResourceIds.DimenRes.paddingSettings);
                parent.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            }
            return view;
        }
    }
}
