/*
 * Shows one sampler's panel: a header label, a close button and a drag-reorderable list of sample
 * packs, and forwards the user's actions to a SamplerPresenter. The constructor injects
 * dependencies, inflates the layout and picks a deck color. The setup, initTitle and setupList
 * entry points must all run before the view is attached, because attaching reads the adapter, the
 * close button and the label. From attach to detach the view observes the SkinManager and keeps
 * the presenter's listeners registered. A skin change recolors the close button, the label and the
 * selected-pack highlight through the shared color field.
 */
package com.fensalia.miix.ahangmp3.v6.sampler;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;
import com.fensalia.miix.ahangmp3.v6.skin.SkinManager;
import com.fensalia.miix.ahangmp3.v6.store.SamplePack;
import com.fensalia.miix.ahangmp3.v6.touch.ItemMoveCallback;

import java.util.List;

public class FxListView extends LinearLayout implements SkinManager.SkinObserver
{
    /**
     * Assigned by the injection call in init; it is not private so the injector can set it
     * directly.
     */
    SkinManager skinManager;
    private Context context;
    private ImageView closeButton;
    private TextView selectFxLabel;
    private SamplerPackAdapter adapter;
    private SamplerPresenter presenter;
    /**
     * Last skin applied; null until applySkin first runs, so the first attach applies whatever the
     * current skin is.
     */
    private SkinBase skin;

    /**
     * Called after a drag and drop; the presenter persists the new pack order.
     */
    private SamplerPackAdapter.OnPackOrderChangedListener orderListener = new
        SamplerPackAdapter.OnPackOrderChangedListener() {
            @Override public void onOrderChanged(List<SamplePack> samplePacks)
            {
                presenter.savePackOrder(samplePacks);
            }
        };
    /**
     * A header click asks the presenter to resume, and a pack click makes that pack the
     * presenter's selected pack.
     */
    private SamplerPackAdapter.SamplerPackListener packListener = new SamplerPackAdapter
        .SamplerPackListener() {
        @Override public void onHeaderClick()
        {
            presenter.onResume();
        }

        @Override public void onPackClick(SamplePack pack)
        {
            presenter.setPack(pack);
        }


    };

    /**
     * Accent color shared by the title, the close icon and the adapter's selection; init sets it
     * from the deck resources and applySkin replaces it.
     */
    private int color;

    public FxListView(Context context, SamplerPresenter presenter)
    {
        super(context);
        init(context, presenter);
    }


    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registering as an observer before reading the current skin means a skin change made
        // during attach is not missed.
        skinManager.addObserver(this);
        presenter.registerListeners();
        // Needs setupList to have created the adapter already, otherwise this throws a
        // NullPointerException.
        refreshPacks();
        SkinBase currentSkin = skinManager.getCurrentSkin();
        // Compares by reference, so an unchanged skin skips a full recolor and rebind.
        if (currentSkin != skin) {
            applySkin(currentSkin);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Undoes attach in reverse order before the base class detaches.
        presenter.unregisterListeners();
        skinManager.removeObserver(this);
        super.onDetachedFromWindow();
    }

    @Override public void onSkinChanged(SkinBase skin)
    {
        applySkin(skin);
    }

    private void init(Context context, SamplerPresenter presenter)
    {
        this.context = context;
        this.presenter = presenter;

        // Inject dependencies.
        ((RenvozaApp) this.context.getApplicationContext())
            .getComponent()
            .injectSamplerFxListView(this);

        // Init view content.
        LayoutInflater.from(context)
            .inflate(R.layout.platine_center_fx_list, this, true);

        // Set padding
        int padding = getResources().getDimensionPixelOffset(R.dimen
            .platine_center_fx_and_list_container_padding);
        // Only horizontal padding; the top and bottom stay at zero.
        setPadding(padding, 0, padding, 0);
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));

        // Init color
        color = ContextCompat.getColor(this.context, 0 == presenter.getSamplerId() ?
            R.color.primary_color_deck_A :
            R.color.primary_color_deck_B);

        setOrientation(VERTICAL);
    }

    /**
     * Builds the close button with the current color, then asks the presenter to refresh the rest
     * of the view.
     */
    void setup()
    {
        initCloseButton();
        presenter.refreshView();
    }


    void initTitle()
    {
        selectFxLabel = (TextView) findViewById(R.id.tv_select_fx);
        selectFxLabel.setTextColor(color);
        // The label shows the presenter's pack name in the deck color.
        selectFxLabel.setText(presenter.getPackName());
    }

    private void applySkin(SkinBase skin)
    {
        this.skin = skin;
        // Deck 0 reads skin key 1 and the other deck reads key 2, the same split that init uses
        // for the resource colors.
        setBackgroundResource(skin.getResourceId(504));
        color = ContextCompat.getColor(context, 0 == presenter.getSamplerId() ? skin
            .getResourceId(1) :
            skin.getResourceId(2));
        closeButton.setColorFilter(color);
        selectFxLabel.setTextColor(color);
        adapter.setSelectedColor(color);
        // Rebinds every row so each one picks up the new selected color.
        adapter.notifyDataSetChanged();
    }

    private void initCloseButton()
    {
        closeButton = (ImageView) this.findViewById(R.id.btn_close);

        // The icon is tinted once here with the color known at this time; applySkin later tints
        // through the ImageView instead.
        int iconColor = color;
        Drawable closeIcon = AppCompatDrawableManager.get()
            .getDrawable(context,
                R.drawable.ic_close2);

        int sizeCloseIcon = getResources().getDimensionPixelOffset(R.dimen
            .platine_center_fx_list_close_size);
        closeIcon.setBounds(0, 0, sizeCloseIcon, sizeCloseIcon);

        // SRC_ATOP paints only the icon's opaque pixels and keeps its alpha.
        closeIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);

        closeButton.setImageDrawable(closeIcon);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                presenter.hideSamplerPanel();
            }
        });
    }

    /**
     * Each call replaces the adapter and attaches a new drag helper to the same RecyclerView.
     */
    void setupList(int initialOrder, List<SamplePack> list,
                   boolean displayNewPastille, SamplePack selectedSamplePack)
    {
        RecyclerView listView = (RecyclerView) findViewById(R.id.list_fx);
        // Lets the RecyclerView skip re-measuring itself when the adapter contents change.
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // set the adapter
        adapter = new SamplerPackAdapter(getContext(),
            initialOrder,
            list,
            displayNewPastille);
        adapter.setSelectedPack(selectedSamplePack);
        adapter.setListener(packListener);
        adapter.setOrderListener(this.orderListener);
        listView.setAdapter(adapter);

        // call back for drag and drop
        ItemMoveCallback drapDropCallback = new ItemMoveCallback(adapter);
        ItemTouchHelper drapDropHelpler = new ItemTouchHelper(drapDropCallback);
        drapDropHelpler.attachToRecyclerView(listView);

        // The adapter also holds the helper, not just the RecyclerView.
        adapter.setItemTouchHelper(drapDropHelpler);
    }

    void refreshPacks()
    {
        // Takes a fresh pack list from the presenter and rebinds every row.
        adapter.setPacks(presenter.getPacksForPositions());
        adapter.notifyDataSetChanged();
    }

    void dismissNewPastille()
    {
        adapter.setDisplayNewPastille(false);
        // Only the first row is rebound after the flag is turned off.
        adapter.notifyItemChanged(0);
    }

    void setSelectedPack(SamplePack pack)
    {
        adapter.setSelectedPack(pack);
        adapter.notifyDataSetChanged();
    }

}
