/*
 * Shows the registered mixfaders in a settings list and routes every row action through one
 * listener to other screens or to the repository. onCreate builds the adapter from the
 * repository's current mixfaders. "Add" first asks to enable Bluetooth under request 234, and a
 * successful answer opens the connection screen. Role changes come back from
 * MixfaderChooseJobActivity and are written to the repository before the list redraws. The
 * activity joins the repository's job listeners in onStart and leaves in onDestroy, and each
 * disconnect event removes that mixfader's row on the UI thread. A custom item decoration draws
 * grey separators and top spacing between rows.
 */
package com.belberio.android.mixfader.library.settings;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.belberio.android.mixfader.library.R;
import com.belberio.android.mixfader.library.calibration.CalibrationActivity;
import com.belberio.android.mixfader.library.injection.InjectedActivity;
import com.belberio.android.mixfader.library.injection.MixfaderComponent;
import com.belberio.android.mixfader.library.listener.MixfaderConnectionListener;
import com.belberio.android.mixfader.library.manager.MixFaderManager;
import com.belberio.android.mixfader.library.manager.Mixfader;
import com.belberio.android.mixfader.library.manager.MixfaderConnectManager;
import com.belberio.android.mixfader.library.model.MixfaderRole;
import com.belberio.android.mixfader.library.utils.BluetoothUtils;
import com.belberio.android.mixfader.library.utils.Preconditions;

import javax.inject.Inject;

public class MixfaderSettingsActivity extends InjectedActivity implements MixfaderConnectionListener
{
    //region starter

    /**
     * Start this activity
     *
     * @param context the starting context.
     */
    public static void startSettings(@NonNull final Context context)
    {
        Preconditions.checkNotNull(context);
        context.startActivity(new Intent(context, MixfaderSettingsActivity.class));
    }

    //endregion

    //region injected fields

    /**
     * The local repository to store the list of mixfader registered by user.
     */
    @Inject
    MixFaderManager mixfaderRepository;
    /**
     * The scanner to recover mixfader and current peripheral.
     */
    @Inject
    MixfaderConnectManager scanner;

    //endregion

    //region internal fields

    /**
     * The request code used to start the mixfader addition.
     */
    private static final int MIXFADER_ADDING_REQUEST_CODE = 123;
    /**
     * The highest cut point value sent to a mixfader.
     */
    private static final float MAX_CUT_POINT = 63.0F;

    /**
     * Kept as a field so the Snackbar in onActivityResult has a view to attach to.
     */
    private RecyclerView settingsList;
    private MixfaderSettingsAdapter settingsAdapter;
    private int dividerMargin;

    //endregion

    //region override methods

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mixfader_settings);

        // setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Setup settings list
        settingsList = (RecyclerView) findViewById(R.id.mixfader_settings_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        settingsList.setLayoutManager(layoutManager);
        settingsAdapter =
            new MixfaderSettingsAdapter(this, mixfaderRepository.getMixFaders(), settingsListener);
        settingsList.setAdapter(settingsAdapter);
        // The decoration reads dividerMargin in getItemOffsets, not when it is added, so setting
        // the margin on the next line still takes effect.
        settingsList.addItemDecoration(dividerDecoration);

        dividerMargin = getResources().getDimensionPixelOffset(R.dimen.padding_default_half);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        mixfaderRepository.addJobListener(this);
    }

    @Override
    protected void onDestroy()
    {
        mixfaderRepository.removeJobListener(this);

        super.onDestroy();
    }

    @Override
    protected void inject(final MixfaderComponent mixfaderComponent)
    {
        mixfaderComponent.inject(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Home closes the screen directly; no result is set.
                finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Any other result code, such as refusing to enable Bluetooth, is ignored and the list
        // stays as it was.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == 234)
            {
                // Bluetooth is now on, so this continues the same addition flow as onAddClick's
                // else branch.
                MixfaderConnectionActivity.startForAddition(this, MIXFADER_ADDING_REQUEST_CODE);
            }
            else if (requestCode == MIXFADER_ADDING_REQUEST_CODE)
            {
                if (data != null)
                {
                    String[] selectedSerials =
                        data.getStringArrayExtra(MixfaderConnectionActivity
                            .INTENT_EXTRA_SERIAL_ID_MIXFADER_SELECTED);
                    // Serials the repository no longer knows are skipped, so only mixfaders still
                    // registered get a row.
                    for (String selectedSerial : selectedSerials)
                    {
                        Mixfader foundMixfader =
                            mixfaderRepository.findBySerialNumber(selectedSerial);
                        if (foundMixfader != null)
                        {
                            settingsAdapter.addItem(foundMixfader);
                        }
                    }
                }
            }
            else if (requestCode == MixfaderChooseJobActivity.MIXFADER_CHOOSE_JOB_REQUEST_CODE)
            {
                // The extras come from MixfaderChooseJobActivity.returnResult; the deck is -1 when
                // role 0 was chosen, since that role asks for no deck.
                String serialNumber =
                    data.getStringExtra(MixfaderChooseJobActivity.INTENT_EXTRA_MIXFADER_SERIAL_NUMBER);
                int jobPosition =
                    data.getIntExtra(MixfaderChooseJobActivity.INTENT_EXTRA_MIXFADER_NEW_JOB, -1);
                int jobGroup =
                    data.getIntExtra(MixfaderChooseJobActivity.INTENT_EXTRA_MIXFADER_DECK, -1);

                // The position and group are turned back into a role object before it is stored on
                // the mixfader.
                MixfaderRole role = new MixfaderRole(jobPosition, jobGroup, this);
                Mixfader mixfader =
                    mixfaderRepository.findBySerialNumber(serialNumber);
                if (mixfader != null)
                {
                    mixfader.setJob(role);
                    // The role is saved back to the repository, then every row is rebound so the
                    // new role label shows.
                    mixfaderRepository.registerMixFader(mixfader);
                    settingsAdapter.notifyDataSetChanged();
                }
                else
                {
                    // The mixfader vanished from the repository while the role screen was open, so
                    // the choice is dropped and the user is told.
                    Snackbar
                        .make(settingsList,
                            getApplicationContext()
                                .getString(R.string
                                    .settings_mixfader_disconnected_during_job_update),
                            Snackbar.LENGTH_LONG)
                        .show();
                }
            }
        }
    }

    /**
     * Connections add no rows here; rows are added only from the addition screen's result.
     */
    @Override
    public void onMixfaderConnected(final Mixfader mixfader)
    {
    }

    @Override
    public void onMixfaderDisconnected(final Mixfader mixfader)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Notify content has changed
                settingsAdapter.removeItem(mixfader);
            }
        });
    }

    //endregion

    //region Settings list listener

    private MixfaderSettingsAdapter.SettingsListener settingsListener =
        new MixfaderSettingsAdapter.SettingsListener()
        {
            @Override
            public void onAddClick()
            {
                // Request 234 brings the answer back to onActivityResult, which starts the
                // addition screen once Bluetooth is on.
                if (!BluetoothUtils.isBluetoothEnabled())
                {
                    // If Bluetooth isn't enable ask to user for enable it
                    Intent enableBtIntent =
                        new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 234);
                }
                else
                {
                    MixfaderConnectionActivity.startForAddition(MixfaderSettingsActivity.this,
                        MIXFADER_ADDING_REQUEST_CODE);
                }
            }

            @Override
            public void onAssociationClick(final Mixfader mixfader)
            {
                // The serial travels out in the intent and comes back with the chosen role under
                // this same request code.
                int requestId = MixfaderChooseJobActivity.MIXFADER_CHOOSE_JOB_REQUEST_CODE;
                MixfaderChooseJobActivity.start(MixfaderSettingsActivity.this,
                    mixfader.getSerial(), requestId);
            }

            @Override
            public void onDisconnectClick(final Mixfader mixfader)
            {
                // No row is removed here; rows leave the list only through onMixfaderDisconnected.
                mixfaderRepository.unregisterMixFader(mixfader);
            }

            @Override
            public void onCalibrationClick(final Mixfader mixfader)
            {
                CalibrationActivity.start(MixfaderSettingsActivity.this, mixfader.getSerial());
            }

            @Override
            public void onCutPointChanged(final Mixfader mixfader, final float position)
            {
                // Maps the slider position onto 1..63, never below 1: 0.5 gives 31.5, truncated to
                // 31; 0.0 gives 1; 1.0 gives 63.
                int filterValue = (int) Math.max(1.0F, MAX_CUT_POINT * position);
                // Both arguments get the same value, so one slider sets both at once.
                mixfader.setValue(filterValue, filterValue);
            }

            @Override
            public void onDirectionChanged(final Mixfader mixfader, final boolean value)
            {
                // The boolean from the direction control is passed through unchanged as the
                // signal-enabled flag.
                mixfaderRepository.setSignalEnabled(mixfader, value);
            }
        };

    //endregion

    //region Recycler dividers

    private RecyclerView.ItemDecoration dividerDecoration =
        new RecyclerView.ItemDecoration()
        {
            private Paint linePaint = new Paint();

            {
                linePaint.setColor(Color.GRAY);
            }

            @Override
            public void onDrawOver(
                @NonNull final Canvas c,
                @NonNull final RecyclerView parent,
                @NonNull final RecyclerView.State state)
            {
                final int childCount = parent.getChildCount();
                // Stops one short of the last child so no line is drawn under the bottom row; with
                // zero or one visible child nothing is drawn.
                for (int i = 0; i < childCount - 1; i++)
                {
                    final View view = parent.getChildAt(i);
                    // The line sits on the row's bottom edge and spans from x 0 to the row's
                    // measured width.
                    c.drawLine(0, view.getBottom(), view.getMeasuredWidth(), view
                        .getBottom(), linePaint);
                }
            }

            @Override
            public void getItemOffsets(
                @NonNull final Rect outRect,
                @NonNull final View view,
                @NonNull final RecyclerView parent,
                @NonNull final RecyclerView.State state)
            {
                int position = parent.getChildAdapterPosition(view);
                // Only the first adapter item gets no top gap; a view with no adapter position
                // (-1) also gets the margin.
                if (position != 0)
                {
                    outRect.set(0, dividerMargin, 0, 0);
                }
            }
        };

    //endregion
}
