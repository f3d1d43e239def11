/*
 * Shows the DJ tools store: a header plus effect, skin and precueing sections inside a scroll
 * view, and a get-for-free label. When its view is created, it builds a StorePresenter through a
 * generated component and hands it to each section. It then lets the presenter parse the fragment
 * arguments, start the full version purchase and handle a deep link, in that order. The
 * presenter's listener is attached in onStart and detached in onStop, and public getters expose
 * the sections.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;

public class StoreDjToolsFragment extends Fragment {

    /**
     * component is read when a click happens, not when this listener is created, so it sees the
     * presenter assigned in onViewCreated.
     */
    private View.OnClickListener freeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            component.onGetForFreeClicked();
        }
    };

    private StorePresenter component;
    private StoreDjToolsHeader header;
    private StoreDjToolsListFx fxList;
    private StoreDjToolsListSkins skinsList;
    private StoreDjToolsPrecueing precueingList;
    private ScrollView scrollView;
    private TextView freeLabel;

    static Fragment newInstance(Bundle extras) {
        Fragment fragment = new StoreDjToolsFragment();
        // These arguments are what readIntentExtras parses in onViewCreated.
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        // With a null parent, layout parameters on the layout's root are ignored and the view is
        // not attached here.
        return inflater.inflate(R.layout.fragment_store_dj_tools, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        header = (StoreDjToolsHeader) view.findViewById(R.id.store_dj_tools_header);
        fxList = (StoreDjToolsListFx) view.findViewById(R.id.store_dj_tools_fx);
        skinsList = (StoreDjToolsListSkins) view.findViewById(R.id.store_dj_tools_skins);
        precueingList = (StoreDjToolsPrecueing) view.findViewById(R.id.store_dj_tools_precueing);
        scrollView = (ScrollView) view.findViewById(R.id.store_dj_tools_scrollview);

        freeLabel = (TextView) view.findViewById(R.id.store_get_for_free);
        freeLabel.setOnClickListener(freeClickListener);

        // A new component and presenter are built each time the view is created.
        component = DaggerDjToolsStoreComponent.builder()
                .setDjToolsStoreModule(new DjToolsStoreModule(this))
                .setAppComponent(RenvozaApp.getInstance(getActivity()).getComponent())
                .build()
                .getStoreComponent();

        // Sections get the presenter before the three presenter calls below run.
        fxList.setup(component);
        header.setup(component);
        skinsList.setup(component);
        precueingList.setup(component);

        // parse extra
        component.readIntentExtras(getArguments());

        component.startFullVersionPurchase();

        component.handleDeepLink();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // findItem returns null when the menu lacks this id, so the store menu must already
        // contain it.
        MenuItem promoItem = menu.findItem(R.id.menu_store_promocode);
        promoItem.setVisible(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        component.attachListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        component.detachListener();
    }

    public void scrollToPrecueing() {
        // scroll to precueing list after layout setting completed
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so the scroll happens only once; before layout, getTop
                // would still be 0.
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollView.scrollTo(0, precueingList.getTop());
            }
        });
    }

    public StoreDjToolsHeader getHeader() {
        return header;
    }

    public StoreDjToolsListFx getFxList() {
        return fxList;
    }

    public StoreDjToolsListSkins getSkinsList() {
        return skinsList;
    }

    public StoreDjToolsPrecueing getPrecueingList() {
        return precueingList;
    }

    void hideFreeLabel() {
        // The click listener is dropped along with hiding the label, so a click can no longer
        // reach the presenter.
        freeLabel.setOnClickListener(null);
        freeLabel.setVisibility(View.GONE);
    }

}
