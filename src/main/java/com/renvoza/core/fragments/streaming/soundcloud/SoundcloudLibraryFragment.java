/*
 * Hosts the SoundCloud library as tabbed pages from ForMePagerAdapter, with an options menu that
 * offers login when the connectable source of source 3 is not connected, and logout or user
 * switching when it is. onCreateView finds the tab strip and pager, sets up the toolbars and
 * pager, warns when there is no network, and then builds the clipping header. Activity results
 * make the pager adapter and tab strip re-read their pages before the superclass handles the
 * result.
 */
package com.renvoza.core.fragments.streaming.soundcloud;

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
import com.belberio.android.sdk.soundcloudsource.library.SoundCloudLibrary;
import com.renvoza.core.AppConfig;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.adapters.pager.ForMePagerAdapter;
import com.renvoza.core.fragments.PagerMusicSourceLibraryFragment;
import com.renvoza.core.selection.PlayerControls;
import com.renvoza.core.selection.ToolbarHost;
import com.renvoza.core.share.AppUtils;
import com.renvoza.core.share.PurchaseNavigator;

public class SoundcloudLibraryFragment extends PagerMusicSourceLibraryFragment {

    public static SoundcloudLibraryFragment newInstance(int musicSource) {
        SoundcloudLibraryFragment f = new SoundcloudLibraryFragment();

        Bundle args = createArguments(musicSource);
        f.setArguments(args);
        return f;
    }

    public SoundcloudLibraryFragment() {
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		final View root = inflater.inflate(AppResourceIds.LayoutRes.library_soundcloud, container, false);

        readSourceIdArgument();

		// tabStrip and viewPager must be found before setupPager, and setupFragment adds tabStrip
		// to the clipping header, so this order matters.
		tabStrip = (PagerSlidingTabStrip) root.findViewById(AppResourceIds.IdRes.pagerTabs);
		viewPager = (ViewPager) root.findViewById(AppResourceIds.IdRes.view_pager);

        initToolbars(root);

		setupPager();

        // The popup is only a warning; the pager and header are still built without a network.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            PurchaseNavigator.showNoInternetPopup(getActivity(), getActivity().getSupportFragmentManager());
        }

        setupFragment();

        ((AppCompatActivity) getActivity())
                .getSupportActionBar()
                .setBackgroundDrawable(new ColorDrawable(getResources().getColor(AppResourceIds.ColorIds.action_bar_background)));

		return root;
	}

	private void setupPager() {
        // pagerAdapter has to exist before the inherited setupViewPager runs.
        pagerAdapter = new ForMePagerAdapter(getActivity(), getChildFragmentManager());

		setupViewPager();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Connection state is read each time the menu is built, so the inflated menu matches the
		// state at that moment.
		boolean connected = ((SoundCloudLibrary) AppConfig.getInstance().getSource(3)).getConnectableSource().isConnected();

		if (connected) {
			inflater.inflate(AppResourceIds.MenuRes.menu_library_soundcloud_connected, menu);
		} else {
			inflater.inflate(AppResourceIds.MenuRes.menu_library_soundcloud_not_connected, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each of the three SoundCloud actions is handled with source id 3 and reports true; any
		// other item falls through to the superclass.
		boolean isActionHandled;

		if (item.getItemId() == AppResourceIds.IdRes.menu_library_action_settings_login_soundcloud) {
            connectSource(3);
            isActionHandled = true;
        } else if (item.getItemId() == AppResourceIds.IdRes.menu_library_action_settings_logout_soundcloud) {
            disconnectSource(3);
            isActionHandled = true;
        } else if (item.getItemId() == AppResourceIds.IdRes.menu_library_action_settings_switch_user_soundcloud) {
            reconnectSource(3);
            isActionHandled = true;
		} else {
            isActionHandled = super.onOptionsItemSelected(item);
        }

		return isActionHandled;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Adapter first, then tab strip, since the strip takes its tabs from the pager's adapter.
		pagerAdapter.notifyDataSetChanged();
		tabStrip.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof PlayerControls) {
            ((PlayerControls) activity).previous();
        }
    }

    @Override
    protected void setupFragment() {
        // ClippingHeader is constructed with the negated scroll dimension cast to int; for
        // example, a 120 px dimension gives -120.
        pageOffset = getResources().getDimensionPixelSize(AppResourceIds.DimenRes.lib_tab_maxscroll);
        clippingHeader = new ClippingHeader((int) -pageOffset);

        // The toolbar and tab strip are added to the clipping header only when the host is a
        // ToolbarHost.
        if (getActivity() instanceof ToolbarHost) {
            clippingHeader.addClippedView(mainToolbar);
            clippingHeader.addClippedView(tabStrip);
        }
    }

    @Override
    public void initToolbars(View v) {
        super.initToolbars(v);
        ((AppCompatActivity) getActivity())
                .getSupportActionBar()
                .setTitle(getString(AppResourceIds.StringIds.music_source_name_soundcloud));

        ((AppCompatActivity) getActivity())
                .getSupportActionBar()
                .setBackgroundDrawable(new ColorDrawable(getResources().getColor(AppResourceIds.ColorIds.action_bar_background)));
    }
}
