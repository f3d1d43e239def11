/*
 * Shows a full-screen error when the sound system fails to load. A caller passes an integer error
 * code through start, and onCreate maps that code to a message string and hands it to a dialog
 * fragment. When the fragment reports that it was destroyed, the activity finishes, so closing the
 * dialog also closes this screen.
 */
package com.fensalia.miix.ahangmp3.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fensalia.miix.ahangmp3.R;
import com.fensalia.miix.ahangmp3.config.AppNotCompatibleDialogFragment;

public class AppNotCompatibleActivity extends AppCompatActivity implements AppNotCompatibleDialogFragment.Callback
{

   

    public static void start(Context context, int errorId)
    {
        Intent intent = new Intent(context, AppNotCompatibleActivity.class);
        intent.putExtra("AppNotCompatibleActivity.KEY.error_message_key", errorId);

        // Starting an activity from a context that is not an activity, such as a service or the
        // application, needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP is added only in that same case.
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_error_loading_lib);

        Bundle extras = getIntent().getExtras();

        // Only start writes this extra, so launching the activity any other way fails here instead
        // of showing a meaningless message.
        if (!extras.containsKey("AppNotCompatibleActivity.KEY.error_message_key"))
        {
            throw new IllegalStateException(
                    "Must use AppNotCompatibleActivity#startActivity(context,int to start this Activity.");
        }

        String errorText;
        // Codes 0, 1 and 2 select specific messages; any other value, for example 7, falls through
        // to the generic load error text.
        switch (extras.getInt("AppNotCompatibleActivity.KEY.error_message_key"))
        {
            case 0:
                errorText = getResources().getString(R.string.load_soundsystem_error_avcodec_send_packed);
                break;
            case 1:
                errorText = getResources().getString(R.string.load_soundsystem_error_has_text_relocations);
                break;
            case 2:
                errorText = getResources().getString(R.string.load_soundsystem_error_missing_dt_hash);
                break;
            default:
                errorText = getResources().getString(R.string.load_soundsystem_error);
                break;
        }

        showErrorDialog(errorText);
    }

    private void showErrorDialog(String errorText)
    {
        AppNotCompatibleDialogFragment dialogFragment = AppNotCompatibleDialogFragment.newInstance(errorText);
        dialogFragment.setCallback(this);
        dialogFragment.show(getSupportFragmentManager(), "AppNotCompatibleDialogFragment");
    }

    @Override
    public void onDialogDestroyed()
    {
        finish();
    }
}
