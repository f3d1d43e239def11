package com.renvoza.core.fragments.local;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.R;
import com.renvoza.core.activities.library.FolderNavigationActivity;
import com.renvoza.core.adapters.pager.LibraryPagerAdapter;
import com.renvoza.core.fragments.PagerMusicSourceLibraryFragment;
import com.renvoza.core.selection.ToolbarHost;
import com.renvoza.core.share.MusicSourceHelper;

/**
 * Device library screen: pages of tracks, scratch samples, artists, albums, playlists and mixes of
 * the source, under a header that clips away while the lists scroll; its menu opens the search and
 * the folder browser.
 */
public class LocalLibraryFragment extends PagerMusicSourceLibraryFragment {

    public static LocalLibraryFragment newInstance(int sourceId) {
        LocalLibraryFragment fragment = new LocalLibraryFragment();
        fragment.setArguments(createArguments(sourceId));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // The paged library layout of the streaming sources: toolbars, tabs and pager.
        View view = inflater.inflate(R.layout.library_deezer, container, false);
        readSourceIdArgument();

        tabStrip = view.findViewById(R.id.pagerTabs);
        viewPager = view.findViewById(R.id.view_pager);

        initToolbars(view);

        pagerAdapter = new LibraryPagerAdapter(getActivity(), sourceId, getChildFragmentManager());
        setupViewPager();
        setupFragment();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, AppResourceIds.IdRes.menu_library_action_search, Menu.NONE, android.R.string.search_go)
                .setIcon(android.R.drawable.ic_menu_search)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, R.id.menu_library_action_folders, Menu.NONE, R.string.menu_library_folders);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_library_action_folders) {
            // Started by the library, which closes with the result of a track loaded from a folder.
            getActivity().startActivityForResult(new Intent(getActivity(), FolderNavigationActivity.class), 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setupFragment() {
        pageOffset = getResources().getDimensionPixelSize(R.dimen.lib_tab_maxscroll);
        clippingHeader = new ClippingHeader((int) -pageOffset);
        if (getActivity() instanceof ToolbarHost) {
            clippingHeader.addClippedView(mainToolbar);
            clippingHeader.addClippedView(tabStrip);
        }
    }

    @Override
    public void initToolbars(View view) {
        super.initToolbars(view);
        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setTitle(MusicSourceHelper.getMusicSourceName(getActivity(), sourceId));
    }
}
