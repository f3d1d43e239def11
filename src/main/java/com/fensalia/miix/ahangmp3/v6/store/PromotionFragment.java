/*
 * Screen where the user types a promo code. It also serves as the PromoView that receives the
 * outcome. When the view is created, it builds a component with a PromoModule wrapping itself, so
 * the presenter's callbacks come back here. Pressing done or enter with text hides the field,
 * shows progress and submits the code. The presenter then calls showSuccess() or
 * showInvalidCode(), which restore the widgets. Focus changes on the field show and hide the soft
 * keyboard.
 */
package com.fensalia.miix.ahangmp3.v6.store;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.config.RenvozaApp;

public class PromotionFragment extends Fragment implements View.OnFocusChangeListener, EditText.OnEditorActionListener, PromoView {

    private TextView promoValidateView;
    private ProgressBar progressBar;
    private ViewGroup promoTextEditPart;
    private EditText promoEditText;

    private InputMethodManager inputMethodManager;
    private PromoPresenter presenter;

    public static PromotionFragment newInstance() {
        return new PromotionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is needed for onPrepareOptionsMenu below to be called at all.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem promoItem = menu.findItem(R.id.menu_store_promocode);
        // The promo code entry is hidden while this screen is shown, since the user is already on
        // it.
        promoItem.setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so it is not attached here. The Fragment
        // framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_promotion, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The presenter is created here and not in onCreate because PromoModule needs this
        // fragment as its view. It must exist before any editor action, since onEditorAction uses
        // it.
        PresenterProvider presenterProvider = PromotionStoreComponent.builder()
                .promotionModule(new PromoModule(this))
                .appComponent(RenvozaApp.getInstance(getActivity()).getComponent())
                .build();
        this.presenter = presenterProvider.getPresenter();

        this.inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        this.promoValidateView = (TextView) view.findViewById(R.id.promo_validate);
        this.progressBar = (ProgressBar) view.findViewById(R.id.promo_progress);

        this.promoTextEditPart = (ViewGroup) view.findViewById(R.id.promo_text_edit_part);
        this.promoEditText = (EditText) view.findViewById(R.id.promo_edit_text);
        this.promoEditText.setOnFocusChangeListener(this);
        this.promoEditText.setOnEditorActionListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Gaining focus shows the keyboard and losing focus hides it. The error path in
            // onEditorAction relies on this.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(promoEditText.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // When actionId is IME_ACTION_DONE, the condition short-circuits and the event is never
        // read. This matters because Android passes a null event for IME actions.
        if ((actionId == EditorInfo.IME_ACTION_DONE || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                && !TextUtils.isEmpty(textView.getText().toString())) {
            // The field stays hidden and the progress bar visible until the presenter calls
            // showSuccess() or showInvalidCode().
            progressBar.setVisibility(View.VISIBLE);
            promoEditText.setVisibility(View.GONE);

            presenter.submitPromoCode(textView.getText().toString());
        } else {
            promoEditText.setHint(R.string.promo_hint_error_no_code);
            // Clearing focus and then requesting it fires onFocusChange twice, which hides and
            // then shows the keyboard again so the user sees the error hint.
            promoEditText.clearFocus();
            promoEditText.requestFocus();
        }

        // Returning false leaves the action unconsumed, so the system's default handling still
        // runs.
        return false;
    }

    @Override
    public void showSuccess() {
        progressBar.setVisibility(View.GONE);
        promoValidateView.setVisibility(View.VISIBLE);
        promoTextEditPart.setVisibility(View.GONE);
    }

    @Override
    public void showInvalidCode() {
        // This undoes the state set on submit: the field is visible again and cleared, and the
        // progress bar is hidden.
        promoEditText.setVisibility(View.VISIBLE);
        promoEditText.getText().clear();
        promoEditText.setHint(R.string.promo_hint_invalid_promo_code);
        promoEditText.requestFocus();
        progressBar.setVisibility(View.GONE);
    }
}
