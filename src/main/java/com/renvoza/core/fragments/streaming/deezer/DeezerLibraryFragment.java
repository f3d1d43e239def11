/*
 * Shows the Deezer library as tabbed pages, with an options menu that follows the connection state
 * and a header that clips the toolbar and tab strip. The user profile is requested in onCreate and
 * again in refreshContent. onActivityResult and refreshContent both refresh the pages and tabs,
 * and refreshContent also rebuilds the menu so the login and logout items match the current
 * connection. The pager, tab strip and header are fields inherited from
 * PagerMusicSourceLibraryFragment and are set up in onCreateView.
 */
package com.renvoza.core.fragments.streaming.deezer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.belberio.android.sdk.deezersource.library.DeezerSource;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.AppConfig;
import com.renvoza.core.R;
import com.renvoza.core.adapters.pager.StreamingPagerAdapter;
import com.renvoza.core.fragments.PagerMusicSourceLibraryFragment;
import com.renvoza.core.selection.PlayerControls;
import com.renvoza.core.selection.ToolbarHost;
import com.renvoza.core.share.AppUtils;
import com.renvoza.core.share.PurchaseNavigator;

public class DeezerLibraryFragment extends PagerMusicSourceLibraryFragment {

    public static DeezerLibraryFragment newInstance(int sourceId) {
        DeezerLibraryFragment fragment = new DeezerLibraryFragment();
        fragment.setArguments(createArguments(sourceId));
        return fragment;
    }

    public DeezerLibraryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only issues the profile request; loadLibrary discards the returned result.
        loadLibrary();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.library_deezer, container, false);
        readSourceIdArgument();

        tabStrip = (PagerSlidingTabStrip)view.findViewById(R.id.pagerTabs);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);

        initToolbars(view);

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        pagerAdapter = new StreamingPagerAdapter(getActivity(), getChildFragmentManager());
        setupViewPager();

        // Being offline only shows a popup; the pager and header are still built.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            PurchaseNavigator.showNoInternetPopup(
                    getActivity(),
                    getActivity().getSupportFragmentManager());
        }

        setupFragment();

        ((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.action_bar_background)));

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is chosen when it is created, so after a connection change it stays stale until
        // refreshContent invalidates it.
        DeezerSource deezerLibrary = (DeezerSource) AppConfig.getInstance().getSource(2);
        if (deezerLibrary.getConnectableSource().isConnected()) {
            inflater.inflate(R.menu.menu_library_deezer_connected, menu);
        } else {
            inflater.inflate(R.menu.menu_library_deezer_not_connected, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Login, logout and switch-user map to connect, disconnect and reconnect of source 2 and
        // return true. Any other item goes to the base class.
        if (item.getItemId() ==R.id.menu_library_action_settings_login_deezer) {
            connectSource(2);
        } else if (item.getItemId() == R.id.menu_library_action_settings_logout_deezer) {
            disconnectSource(2);
        } else if (item.getItemId() == R.id.menu_library_action_settings_switch_user_deezer) {
            reconnectSource(2);
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A PlayerControls host gets previous() when this attaches, the counterpart of next() in
        // DeezerConnectionLibraryFragment.
        if (activity instanceof PlayerControls) {
            ((PlayerControls) activity).previous();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pages and tabs are refreshed before the result goes to the base class, so they show
        // the source state as it is after the returning activity.
        pagerAdapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void refreshContent() {
        // Does nothing until onCreateView has created the adapter and tab strip, so it is safe to
        // call before the view exists.
        if (pagerAdapter != null && tabStrip != null) {
            loadLibrary();
            pagerAdapter.notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
            getActivity().invalidateOptionsMenu();
        }
    }

    public void loadLibrary() {
        DeezerSource deezerLibrary =
                (DeezerSource) MultiSourceManager.getInstance().getSource(2);
        deezerLibrary.getMe();
    }

    @Override
    protected void setupFragment() {
        // The header gets the negated tab scroll dimension; for example, a value of 48 pixels
        // becomes -48.
        pageOffset = getResources().getDimensionPixelSize(R.dimen.lib_tab_maxscroll);

        clippingHeader = new ClippingHeader((int) -pageOffset);

        // The toolbar and tab strip are added only when the host is a ToolbarHost; otherwise the
        // header clips no views.
        if (getActivity() instanceof ToolbarHost) {
            clippingHeader.addClippedView(mainToolbar);
            clippingHeader.addClippedView(tabStrip);
        }

    }

    @Override
    public void initToolbars(View v) {
        super.initToolbars(v);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.music_source_name_deezer));
        ((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.action_bar_background)));
    }
}
