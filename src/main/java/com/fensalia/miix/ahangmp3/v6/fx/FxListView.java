package com.fensalia.miix.ahangmp3.v6.fx;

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

import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.renvoza.core.fonts.FontManager;
import com.renvoza.core.share.SoundSystemManager;
import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.product.ProductManager;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;
import com.fensalia.miix.ahangmp3.v6.fx.database.FxDao;
import com.fensalia.miix.ahangmp3.v6.fx.model.FX;
import com.fensalia.miix.ahangmp3.v6.skin.SkinBase;
import com.fensalia.miix.ahangmp3.v6.skin.SkinManager;
import com.fensalia.miix.ahangmp3.v6.touch.ItemMoveCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Panel listing the effects of one deck. It registers with the sound system and the skin manager
 * only while attached, and writes selection and order changes straight to the database.
 */
public class FxListView extends LinearLayout implements SoundSystemManager.PositionListener, SkinManager.SkinObserver {

    /**
     * Listener de clic sur des elements de l'interface.
     */
    public interface OnFxListClickListener {

        /**
         * Appele quand l'effet est choisi.
         *
         * @param selectedFx l'effet choisi.
         */
        void onFxSelected(FX selectedFx);

        /**
         * Appele quand l'utilisateur veut
         * enlever la liste d'effets de l'interface.
         */
        void onCloseClicked();
    }

    /**
     * Keys are the single-letter effect ids used by the adapter. It is refilled on attach and on
     * every position tick, and cleared on detach.
     */
    private final Map<String, Boolean> activeEffects = new HashMap<>();

    /**
     * Manager pour observer les changements de theme.
     */
    SkinManager skinManager;

    /**
     * Pour interagir entre les {@link com.fensalia.miix.ahangmp3.product.ProductManager settings} et l'UI.
     */
    ProductManager settings;
    private Context context;
    private ImageView closeButton;
    private TextView titleView;
    //la liste des effets
    private List<FX> fxList;
    //l'effet selectionne
    private FX selectedFx;
    private FxAdapter adapter;
    private int themeColor;
    private OnFxListClickListener listener;
    private SkinBase skin;
    private SSDeckController deckController;
    private int deckId;

    /**
     * deckId 0 means deck A, and any other value uses the deck B colour. fxList and selectedFx are
     * handed to the adapter as given.
     */
    public FxListView(Context context, int deckId, List<FX> fxList, FX selectedFx) {
        super(context);
        setup(context, deckId, fxList, selectedFx);
    }

    private void setup(Context context, int deckId, List<FX> fxList, FX selectedFx) {
        this.context = context;
        this.fxList = fxList;
        this.selectedFx = selectedFx;
        this.deckId = deckId;
        ((RenvozaApp) context.getApplicationContext()).getComponent().injectFxListView(this);
        //initialisation de la vue
        LayoutInflater.from(context).inflate(R.layout.platine_center_fx_list, this, true);

        //le padding est le meme pour la liste et pour le titre
        int sidePadding = getResources().getDimensionPixelOffset(R.dimen.platine_center_fx_and_list_container_padding);
        // Vertical padding is zero, so the title and the list share only the side inset.
        setPadding(sidePadding, 0, sidePadding, 0);

        //on applique un fond noir a la zone de la liste
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));

        //on garde en memoire la couleur d'accentuation d'un theme pour le pas avoir rapeller a chaque reinitialisation
        themeColor = ContextCompat.getColor(context, deckId == 0 ? R.color.primary_color_deck_A : R.color.primary_color_deck_B);

        // Assumes the sound system already has at least one controller for this deck; an empty
        // list makes get(0) throw.
        this.deckController = (SSDeckController) SSDeck.getInstance().getDeckControllersForId(this.deckId).get(0);

        setOrientation(LinearLayout.VERTICAL);

        // titre de la liste
        titleView = (TextView) findViewById(R.id.tv_select_fx);
        // The title takes the deck colour at once. A skin colour replaces it later in
        // onAttachedToWindow.
        titleView.setText(getResources().getString(R.string.platine_center_fx_list_title));
        titleView.setTextColor(themeColor);
        FontManager.getInstance().applyBoldTypeface(titleView);
        // on initialise le bouton de fermeture
        setupCloseButton();

        // on initialise la liste
        setupRecyclerView(context);
    }

    /**
     * Registration happens here and not in the constructor, so a view that is built but never
     * attached is never kept by the managers.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SoundSystemManager.getInstance().addListener(this);
        skinManager.addObserver(this);

        // skin is null on the first attach, so the skin is always applied then. After a detach it
        // holds the skin current at that moment, so it is only re-applied if the theme changed
        // while detached.
        SkinBase currentSkin = skinManager.getCurrentSkin();
        if (currentSkin != skin) {
            applySkin(currentSkin);
        }

        // on initialise si les effets sont actives ou pas
        refreshActiveStates();
        // The adapter is handed the same map instance, so later refreshes of activeEffects are
        // seen by it too.
        adapter.setActiveEffects(activeEffects);
        adapter.setSelectedFx(selectedFx);

    }

    /**
     * on initialise si les effets sont actives ou pas
     */
    private void refreshActiveStates() {
        // Each letter key must match the fxId the adapter looks up. Letters with no entry (E, G,
        // K) simply have no active state.
        activeEffects.put("A", deckController.isEchoActive());
        activeEffects.put("B", deckController.isFlangerActive());
        activeEffects.put("C", deckController.isLoopActive());
        activeEffects.put("D", deckController.isReverseActive());
        activeEffects.put("F", deckController.isAbsorbActive());
        activeEffects.put("H", deckController.isResonatorActive());
        activeEffects.put("I", deckController.isGateActive());
        activeEffects.put("J", deckController.isRollFilterActive());
        activeEffects.put("L", deckController.isPhaserActive());
        activeEffects.put("M", deckController.isBeatGridActive());
        activeEffects.put("N", deckController.isBlissActive());
        activeEffects.put("O", deckController.isCvTkFilterActive());
        activeEffects.put("P", deckController.isDvTkFilterActive());
        activeEffects.put("Q", deckController.isReverbActive());
    }

    /**
     * Unregistering here balances onAttachedToWindow. Otherwise the singletons would keep calling
     * a view that is gone.
     */
    @Override
    protected void onDetachedFromWindow() {
        SoundSystemManager.getInstance().removeListener(this);
        activeEffects.clear();
        skinManager.removeObserver(this);
        // Keeping the current skin lets the next attach skip applySkin when nothing changed.
        skin = skinManager.getCurrentSkin();
        super.onDetachedFromWindow();
    }

    /**
     * on initialise le bouton de fermeture
     */
    private void setupCloseButton() {
        closeButton = (ImageView) findViewById(R.id.btn_close);
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, R.drawable.ic_close2);
        int size = getResources().getDimensionPixelOffset(R.dimen.platine_center_fx_list_close_size);
        // Bounds are set explicitly so the drawable has the close-button size from the dimension
        // resource.
        drawable.setBounds(0, 0, size, size);
        // SRC_ATOP tints only the opaque pixels of the icon with the deck colour.
        drawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        closeButton.setImageDrawable(drawable);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClicked();
                }
            }
        });
    }

    /**
     * Permet d'initialiser la liste d'effets.
     *
     * @param context le contexte
     */
    private void setupRecyclerView(Context context) {
        RecyclerView listFx = (RecyclerView) findViewById(R.id.list_fx);

        //le view conteneur pour le RecyclerView
        listFx.setHasFixedSize(true);

        //LayoutManager pour gerer la position des views dans le recycler view
        LinearLayoutManager lm = new LinearLayoutManager(context);
        listFx.setLayoutManager(lm);

        // The adapter shares the fxList instance, so moves made by drag and drop reorder this
        // view's list as well.
        adapter = new FxAdapter(context, fxList, selectedFx, selectionListener, reorderListener, settings,deckId);
        listFx.setAdapter(adapter);

        //support de drag and drop
        ItemMoveCallback callback = new ItemMoveCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(listFx);
        // The adapter keeps the helper, presumably to start drags from its own handle views.
        adapter.setItemTouchHelper(itemTouchHelper);

    }

    /**
     * Listener de selection d'un effet.
     */
    private FxAdapter.SelectionListener selectionListener = new FxAdapter.SelectionListener() {
        @Override
        public void onSelectionChanged(FX previousFx, FX newFx) {

            // previousFx is null when nothing was selected before. newFx must not be null.
            if (previousFx != null) {
                //l'effet precedemment selectionne sera d'abord desectionne
                FxDao.updateSelected(context, previousFx.fxId, previousFx.deckId, false);
            }
            //la mise a jour vers la base de donnees
            FxDao.updateSelected(context, newFx.fxId, newFx.deckId, true);

            //on garde l'effet selectionne en memoire
            selectedFx = newFx;

            // on appelle le listener OnFxListClickListener
            if (listener != null) {
                listener.onFxSelected(newFx);
            }
        }

    };

    /**
     * Listener de reordonnement d'un effet.
     */
    private FxAdapter.ReorderListener reorderListener = new FxAdapter.ReorderListener() {
        // Persists the full order: each effect's positionId becomes its index, so positions stay
        // contiguous from 0. For example, moving the third of four effects to the top rewrites all
        // four rows.
        @Override
        public void onReorder(List<FX> fxs) {
            int size = fxs.size();
            for (int i = 0; i < size; i++) {
                FX fx = fxs.get(i);
                //mise a jour vers la base de donnees
                FxDao.updatePosition(getContext(), fx.fxId, fx.deckId, i);
            }
        }

    };

    // pour gerer le changement d'effets d'un autre part de l'UI
    public void setSelectedFx(FX fx) {
        this.selectedFx = fx;
        this.adapter.setSelectedFx(fx);
    }

    /**
     * Called for every deck on each position update. Only this view's deck triggers a refresh and
     * a full rebind.
     */
    @Override
    public void onPosition(int deckId) {
        if (this.deckId == deckId) {
            refreshActiveStates();
            adapter.setActiveEffects(activeEffects);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSkinChanged(SkinBase newSkin) {
        applySkin(newSkin);
    }

    private void applySkin(final SkinBase skin) {
        this.skin = skin;
        // Skin resource 1 gives the deck A colour and resource 2 the deck B colour.
        themeColor = ContextCompat.getColor(context, this.deckId == 0 ? skin.getResourceId(1) : skin.getResourceId(2));
        closeButton.setColorFilter(themeColor);
        titleView.setTextColor(themeColor);
        adapter.setThemeColor(themeColor);
    }

    /**
     * Ajouter un contenu d' OnFxListClickListener a la liste d'effet.
     *
     * @param listener le listener a attacher
     */
    public void setOnClickFxListContainer(OnFxListClickListener listener) {
        this.listener = listener;
    }
}
