/*
 * Shows a support form with a category spinner, a text box and a send button, then hands the
 * chosen category and the typed text to SupportMailer. start packs the support address, the
 * category list and the extra body text into the intent. onCreate reads them back, wires both the
 * keyboard Done action and the button to sendFeedback, and fills the spinner. sendFeedback rejects
 * short messages and otherwise appends the extra text to the message before mailing.
 */
package com.belberio.android.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.android.sdk.support.utils.Preconditions;
import com.belberio.android.sdk.support.utils.ViewHelper;

/**
 * Opened through start, which supplies the three extras this screen needs in onCreate.
 */
public class SupportActivity extends AppCompatActivity {

    protected EditText editText;
    protected Spinner spinner;
    protected Button sendButton;
    protected String email;
    /**
     * Appended after the user's message in each sent mail; when the screen is opened through
     * SupportMailer.Builder, it holds the device report between the scissor separator lines.
     */
    protected String extraInfo;

    protected ArrayAdapter<String> adapter;

    public static void start(Context context, String email, String[] categories, String extraInfo) {
        Intent intent = new Intent(context, SupportActivity.class);
        intent.putExtra("SupportActivity.Extras.EXTRA_CATEGORIES", categories);
        intent.putExtra("SupportActivity.Extras.EXTRA_EMAIL", email);
        intent.putExtra("SupportActivity.Extras.EXTRA_BODY_EXTRA_INFORMATION", extraInfo);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as an application or service context.
        if (context instanceof Activity == false) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R2.layout.support_lib_activity_support);

        Intent thisIntent = getIntent();
        // All three extras must be present, not just the categories, or the screen fails at
        // creation with IllegalArgumentException.
        if (!thisIntent.hasExtra("SupportActivity.Extras.EXTRA_CATEGORIES") ||
                !thisIntent.hasExtra("SupportActivity.Extras.EXTRA_EMAIL") ||
                !thisIntent.hasExtra("SupportActivity.Extras.EXTRA_BODY_EXTRA_INFORMATION")) {
            throw new IllegalArgumentException("No categories were found. Please use SupportActivity#start(Context, String, String[], String)");
        }
        String[] categories = thisIntent.getStringArrayExtra("SupportActivity.Extras.EXTRA_CATEGORIES");
        this.email = thisIntent.getStringExtra("SupportActivity.Extras.EXTRA_EMAIL");
        this.extraInfo = thisIntent.getStringExtra("SupportActivity.Extras.EXTRA_BODY_EXTRA_INFORMATION");

        this.spinner = (Spinner) ViewHelper.findView(this, R2.id.activity_support_spinner);
        this.editText = (EditText) ViewHelper.findView(this, R2.id.activity_support_edit_text);
        this.sendButton = (Button) ViewHelper.findView(this, R2.id.activity_support_btn_send);

        ViewHelper.setOnEditorActionListener(editText, new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean processed = false;
                // Only the Done action is consumed; returning false for any other action leaves it
                // to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendFeedback();
                    processed = true;
                }
                return processed;
            }
        });

        ViewHelper.setOnClickListener(sendButton, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFeedback();
            }
        });

        // The category strings become the spinner rows in the given order, so the first entry is
        // the category selected at first.
        this.adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        this.adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ViewHelper.setSpinnerAdapter(this.spinner, this.adapter);
    }

    protected void sendFeedback() {
        Preconditions.checkNotNull(spinner);
        Preconditions.checkNotNull(editText);

        String message = this.editText.getText().toString();
        // A message needs at least 45 characters, spaces included: with 44 typed characters the
        // too-short toast shows and nothing is sent, while 45 go through.
        if (TextUtils.isEmpty(message) || message.length() < 45) {
            Toast.makeText(this, R2.string.activity_support_error_message_too_short, Toast.LENGTH_SHORT).show();
            return;
        }

        // The adapter holds only Strings, so the selected item is one of the category array
        // entries.
        String category = (String) this.spinner.getSelectedItem();

        SupportMailer.sendEmail(this, email, category, message + extraInfo);
    }
}
