/*
 * Collects an email address on a screen with one text field and returns it to the activity that
 * started this one. On resume the keyboard is opened after a short delay. The keyboard's send
 * action puts the typed text in the result intent with RESULT_OK and finishes. A back event from
 * the field or the toolbar up button hides the keyboard and finishes without setting a result, so
 * the caller gets RESULT_CANCELED.
 */
package com.renvoza.core.ui.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.share.KeyboardUtils;
import com.renvoza.core.views.EditTextBackEvent;

public class NewsletterFormActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate, before onResume posts to it.
     */
    protected EditTextBackEvent editText;
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResourceIds.LayoutRes.activity_newsletter_form);

        initEditText();
        initToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Make keyboard appear with a short delay
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(editText);
            }
        }, 50);
    }

    protected void initEditText() {
        editText = (EditTextBackEvent) findViewById(AppResourceIds.IdRes.activity_newsletter_form_edittext);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the send action is handled here; returning false leaves every other action
                // to the default handling.
                if(actionId == EditorInfo.IME_ACTION_SEND) {
                    //send the email back to the calling activity
                    Intent data = new Intent();
                    // The caller must read the address under this exact extra key.
                    data.putExtra("NewsletterFormActivity.email", editText.getText().toString());
                    setResult(RESULT_OK, data);

                    KeyboardUtils.hideKeyboard(editText);
                    finish();

                    return true;
                }
                return false;
            }
        });
        editText.setOnEditTextImeBackListener(new EditTextBackEvent.OnImeBackListener() {
            @Override
            public void onImeBack(EditTextBackEvent ctrl, String text) {
                // The back event reported by the field closes the screen, and the typed text is
                // dropped.
                KeyboardUtils.hideKeyboard(editText);
                finish();
            }
        });
    }

    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(AppResourceIds.IdRes.activity_newsletter_form_tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The empty title leaves only the up arrow showing in the toolbar.
        getSupportActionBar().setTitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back from the field: it hides the keyboard and closes without
        // a result.
        if (item.getItemId() == android.R.id.home) {
            KeyboardUtils.hideKeyboard(editText);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
