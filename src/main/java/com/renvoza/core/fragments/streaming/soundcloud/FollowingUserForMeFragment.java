/*
 * Shows the accounts the signed-in SoundCloud user follows, in a list that grows as the user
 * scrolls to the bottom. loadNextPage registers libraryListener and requests followings from
 * offset. updateUsers applies both the returned result and any result delivered later to
 * onMyFollowings, and that callback unregisters the listener afterwards. Every result is read as
 * the full list up to now: only the users beyond the adapter's count are appended, and offset and
 * hasMore follow the result's size and total. onScroll clears hasMore before it requests, so
 * scrolling cannot start a second request until a result brings new users.
 */
package com.renvoza.core.fragments.streaming.soundcloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.andraskindler.quickscroll.QuickScroll;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.soundcloudsource.library.SoundCloudLibrary;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.adapters.UserLibraryAdapter;
import com.renvoza.core.fragments.ScrollingFragment;
import com.sdk.android.djit.datamodels.User;
import com.sdk.android.djit.source.MusicSourceListener;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.Source.Result;

public class FollowingUserForMeFragment extends ScrollingFragment {

    protected MusicSource library;

    /**
     * Listener that is notified when there is changes in the library.
     */
    protected MusicSourceListener libraryListener;
    /**
     * Number of users received so far, passed as the starting position of the next request.
     */
    protected int offset;
    /**
     * Holds whether the source reports more users than received; it is reset to false before each
     * scroll request and raised only by a result that appends users.
     */
    protected boolean hasMore;
    protected UserLibraryAdapter adapter;

    public static FollowingUserForMeFragment newInstance(int musicSource, int paddingTop, int paddingSide) {
        FollowingUserForMeFragment fragment = new FollowingUserForMeFragment();

        Bundle args = new Bundle();
        // onCreate reads this same key back, so newInstance is the only supported way to build the
        // fragment.
        args.putInt("FollowingUserForMeFragment.Args.ARG_MUSIC_SOURCE", musicSource);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_TOP", paddingTop);
        args.putInt("ScrollingFragment.Args.ARG_PADDING_SIDE", paddingSide);
        fragment.setArguments(args);

        return fragment;
    }

    public FollowingUserForMeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Fails fast when the arguments lack the music source key.
        if (!args.containsKey("FollowingUserForMeFragment.Args.ARG_MUSIC_SOURCE")) {
            throw new IllegalStateException("Missing arg, music source not found. Please use newInstance()");
        }
        int musicSource = args.getInt("FollowingUserForMeFragment.Args.ARG_MUSIC_SOURCE");

        // retrieve Soundcloud library
        library = MultiSourceManager.getInstance().getSource(musicSource);

        // Self-removing callback: after applying the result it unregisters, and the next
        // loadNextPage registers it again.
        libraryListener = new MusicSourceListener() {

            @Override
            public void onMyFollowings(Result<User> result) {
                updateUsers(result);

                library.unregister(libraryListener);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(AppResourceIds.LayoutRes.fragment_following_for_me, container, false);

        setupEmptyView(root, getString(AppResourceIds.StringIds.fragment_user_empty_view));

        // Rebuilt with every view, so the list is repopulated from the first user whenever the
        // view is recreated.
        adapter = new UserLibraryAdapter(getActivity(), library);

        final View emptyView = root.findViewById(AppResourceIds.IdRes.layout_empty_view);

        listView = (ListView) root.findViewById(AppResourceIds.IdRes.list_fast_scroll_list);
        quickScroll = (QuickScroll) root.findViewById(AppResourceIds.IdRes.list_fast_scroll_quickscroll);
        fastScrollLayout = root.findViewById(AppResourceIds.IdRes.list_fast_scroll);

        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(this);
        listView.setPadding(0, paddingTop, 0, 0);
        quickScroll.setPadding(0, paddingTop, 0, 0);
        fastScrollLayout.setPadding(paddingSide, 0, paddingSide, 0);

        quickScroll.init(4, listView, adapter, 1);
        quickScroll.setHandlebarColor(getResources().getColor(AppResourceIds.ColorIds.platine_general_grey),
                getResources().getColor(AppResourceIds.ColorIds.application_orange_color),
                getResources().getColor(AppResourceIds.ColorIds.transparent));

        // The first request starts from position 0, and scroll loading stays off until a result
        // says more exist.
        offset = 0;
        hasMore = false;

        updateUsers(loadNextPage());

        return root;
    }

    protected void updateUsers(Result<User> usersResult) {
        int status = usersResult.getResultCode();
        // Each result holds every user up to now. With 40 users shown and a result of 60, sublist
        // 40 to 59 is appended, offset becomes 60, and hasMore is false only when getTotal()
        // equals 60. Status 42, or no growth, skips all of this.
        if (status != 42 && usersResult.getResultList().size() > adapter.getCount()) {
            adapter.addUsers(usersResult.getResultList().subList(adapter.getCount(), usersResult.getResultList().size()));
            adapter.notifyDataSetChanged();
            offset = usersResult.getResultList().size();
            hasMore = usersResult.getTotal() != usersResult.getResultList().size();
        }

        updateEmptyState(status);
    }

    private Result<User> loadNextPage() {
        // The listener is attached before the request so that a later delivery reaches
        // onMyFollowings; the library must be a SoundCloudLibrary for the cast.
        library.register(libraryListener);

        return ((SoundCloudLibrary) library).getMyFollowings(offset);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Triggers when the last visible position reaches the row count. For example, 10 rows with
        // first visible 4 and 6 visible gives 4 + 6 >= 10. An empty list never triggers a load.
        if (hasMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            hasMore = false;
            updateUsers(loadNextPage());
        }
    }

    @Override
    protected void setupEmptyView(View root, String message) {
        super.setupEmptyView(root, message);
        emptyReloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A reload continues from offset and keeps the users already listed.
                updateUsers(loadNextPage());
            }
        });
    }
}
