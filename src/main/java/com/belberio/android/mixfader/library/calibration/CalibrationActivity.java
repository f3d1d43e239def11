/*
 * Drives the calibration screen for one mixfader. The serial number passed through start, or
 * restored from saved state, selects the device from the injected MixFaderManager, and the
 * activity listens to its buttons, position and mode until onDestroy. A three-page ViewPager shows
 * the start page, the progress page and the end page in that order, and button events from the
 * device move between the pages and update the progress text. Position changes reach the
 * crossfader view through one shared runnable. Tracking starts at once when start is pressed on a
 * connected device, or two seconds after the device later reports connection state 1.
 */
package com.belberio.android.mixfader.library.calibration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belberio.android.mixfader.library.R;
import com.belberio.android.mixfader.library.injection.MixfaderInjector;
import com.belberio.android.mixfader.library.manager.MixFaderManager;
import com.belberio.android.mixfader.library.manager.Mixfader;
import com.belberio.android.mixfader.library.utils.Preconditions;

public class CalibrationActivity extends AppCompatActivity implements Mixfader.ButtonListener,
        Mixfader.ModeListener, Mixfader.PositionListener, CalibrationEndView.EndCalibrationCallback,
        CalibrationInitialView.StartCalibrationCallback {

    MixFaderManager manager;
    private Mixfader mixFader;
    private TextView nameView;
    private MixFaderCrossFaderView crossFaderView;
    private ViewPager viewPager;
    private CalibrationPagerAdapter pagerAdapter;
    private boolean hasLaunchedCalibration;
    private CalibrationProgressView progressView;
    /**
     * One runnable is reused for every position update: setProgress stores the latest value and
     * run applies it on the UI thread, so if several updates arrive before it runs, each run shows
     * only the most recent value.
     */
    private final ProgressListener progressUpdater = new ProgressListener() {

        private float progress;

        @Override
        public void setProgress(float progress) {
            this.progress = progress;
        }

        @Override
        public void run() {
            if (crossFaderView != null) {
                crossFaderView.setProgress(progress);
            }
        }
    };

    /**
     * Launches the screen for the given serial number; both arguments must be non-null.
     * FLAG_ACTIVITY_NEW_TASK is added when the context is not an Activity, because Android
     * requires it to start an activity from any other kind of context.
     */
    public static void start(Context context, String mixFaderSerialNumber) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(mixFaderSerialNumber);

        Intent intent = new Intent(context, CalibrationActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("CalibrationActivity.Args.ARG_MIX_FADER_SERIAL_NUMBER", mixFaderSerialNumber);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mix_fader_calibration);
        // Injection must happen here, before the manager field is read below.
        MixfaderInjector.get().getComponent().inject(this);

        Bundle args = getIntent().getExtras();

        boolean hasArgMixFader = args != null
                && args.containsKey("CalibrationActivity.Args.ARG_MIX_FADER_SERIAL_NUMBER");

        // On first creation the serial comes from the intent; on recreation it comes from the
        // value written in onSaveInstanceState, so the same device is looked up again.
        if ((savedInstanceState == null && hasArgMixFader)) {
            mixFader = manager.findBySerialNumber(
                    args.getString("CalibrationActivity.Args.ARG_MIX_FADER_SERIAL_NUMBER"));
        } else if (savedInstanceState != null) {
            mixFader
                    = manager.findBySerialNumber(
                    savedInstanceState.getString("CalibrationActivity.Saved.SAVED_MIX_FADER_SERIAL_NUMBER"));
        }

        // The screen cannot work without a device, so an unknown or missing serial fails at once,
        // with both candidate serials in the message.
        if (mixFader == null) {
            throw new IllegalStateException("mMixFader is null: "
                    + (savedInstanceState != null
                    ? savedInstanceState.getString("CalibrationActivity.Saved.SAVED_MIX_FADER_SERIAL_NUMBER") : "")
                    + " "
                    + (hasArgMixFader ? args.getString("CalibrationActivity.Args.ARG_MIX_FADER_SERIAL_NUMBER") : ""));
        }

        mixFader.addButtonListener(this);
        mixFader.addPositionListener(this);
        mixFader.addModeListener(this);

        // Views must be bound before setupPages, which writes to nameView and viewPager.
        bindViews();

        setupToolbar();
        setupPages();
    }

    @Override
    protected void onDestroy() {
        // Mirrors the three add calls in onCreate so the device stops calling back into a
        // destroyed activity.
        mixFader.removeButtonListener(this);
        mixFader.removePositionListener(this);
        mixFader.removeModeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This value is read back in onCreate when the activity is recreated.
        outState.putString("CalibrationActivity.Saved.SAVED_MIX_FADER_SERIAL_NUMBER", mixFader.getSerial());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it also cancels a running
        // calibration.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Leaving the screen while the device is still tracking stops tracking through the manager
        // first.
        if (manager.isCalibrating(mixFader)) {
            manager.cancelCalibration(mixFader);
        }
        super.onBackPressed();
    }

    @Override
    public void onStartCalibrationButtonClicked(View v) {
        Preconditions.checkNotNull(v);

        Log.d("AAAAAAAAAAAAAAA", "onStartCalibrationButtonClicked : isConnected : " + mixFader.isConnected());

        // A connected device starts tracking now; otherwise the flag lets
        // onMixFaderConnectionStateChanged start it later.
        if (mixFader.isConnected()) {
            Log.d("AAAAAAAAAAAAAAA", "onStartCalibrationButtonClicked : AAAAAAAAAAAAAA ");
            manager.startTracking(mixFader);
        } else {
            Log.d("AAAAAAAAAAAAAAA", "onStartCalibrationButtonClicked : BBBBBBBBBBBBBB ");
            // Calibration starts once the mixfader reports it is connected.
            hasLaunchedCalibration = true;
        }
    }

    /**
     * Called by the end page; finishing the activity leads to onDestroy, which removes the device
     * listeners.
     */
    @Override
    public void onEndCalibrationClicked(View v) {
        finish();
    }

    @Override
    public void onButtonChanged(final Mixfader changedMixFader, final int buttonEvent) {
        // Button events may arrive off the main thread, so the call re-posts itself to the UI
        // thread and returns, because the cases below touch views.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onButtonChanged(changedMixFader, buttonEvent);
                }
            });
            return;
        }

        // Page indices follow setupPages: 0 is the start page, 1 the progress page, and the last
        // page (count - 1, here 2) the end page.
        switch (buttonEvent) {
            case 0:
                Log.d("AAAAAAAAAAAAAAA", "CALIBRATION_IDLE");
                break;
            case 1:
                Log.d("AAAAAAAAAAAAAAA", "CALIBRATION_START");
                // The case logged as CALIBRATION_START switches to the progress page and asks the
                // user to move the fader right.
                viewPager.setCurrentItem(1);
                progressView.setTextProgress(
                        R.string.activity_mix_fader_calibration_in_progress_move_right);
                break;
            case 2:
                Log.d("AAAAAAAAAAAAAAA", "CALIBRATION_LEFT_DONE");
                progressView.setTextProgress(R.string.activity_mix_fader_calibration_in_progress_move_left);
                break;
            case 3:
                Log.d("AAAAAAAAAAAAAAA", "CALIBRATION_RIGHT_DONE");
                progressView.setTextProgress(R.string.activity_mix_fader_calibration_in_progress_move_left);
                break;
            case 4:
                Log.d("AAAAAAAAAAAAAAA", "CALIBRATION_FAIL");
                // A failed calibration shows a toast and closes the screen.
                Toast.makeText(this, R.string.activity_mix_fader_calibration_in_progress_failed,
                        Toast.LENGTH_SHORT).show();
                finish();
                break;
            case 5:
                Log.d("AAAAAAAAAAAAAAA", "CALIBRATION_CANCELLED");
                break;
            case 6:
                Log.d("AAAAAAAAAAAAAAA", "CALIBRATION_END");
                // Jumps to the end page only when it is not already showing.
                if (viewPager.getCurrentItem() != pagerAdapter.getCount() - 1) {
                    viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPositionChanged(Mixfader changedMixFader, float value) {
        if (mixFader != null) {
            // Only events from the device this screen was opened for update the slider; values
            // from other registered mixfaders are ignored.
            if (changedMixFader.getSerial().equals(mixFader.getSerial())) {
                progressUpdater.setProgress(value);
                runOnUiThread(progressUpdater);
            }
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_mix_fader_calibration_toolbar);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void bindViews() {
        nameView = (TextView) findViewById(R.id.activity_mix_fader_calibration_name);
        crossFaderView = (MixFaderCrossFaderView) findViewById(R.id.activity_mix_fader_calibration_slider);
        viewPager = (ViewPager) findViewById(R.id.activity_mix_fader_calibration_view_pager);
    }

    /**
     * Builds the pages in display order, wires this activity as the start and end callbacks, and
     * keeps progressView for text updates and delayed posts.
     */
    private void setupPages() {
        this.nameView.setText(mixFader.getName());

        pagerAdapter = new CalibrationPagerAdapter();

        CalibrationInitialView initialView = new CalibrationInitialView(this);
        initialView.setStartCalibrationButtonCallback(this);

        progressView = new CalibrationProgressView(this);

        CalibrationEndView endView = new CalibrationEndView(this);
        endView.setEndCalibrationCallback(this);

        pagerAdapter.addView(initialView);
        pagerAdapter.addView(progressView);
        pagerAdapter.addView(endView);

        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onMixFaderConnectionStateChanged(Mixfader mixFader, int connectionState) {
        Log.d("AAAAAAAAAAAAAAA", "onMixFaderConnectionStateChanged : connectionState : " + connectionState + " mHasLaunchCalibration : " + hasLaunchedCalibration);
        // State 1 starts tracking only if the user already pressed start while the device was
        // disconnected. The start is posted with a 2000 ms delay on progressView and uses
        // CalibrationActivity.this.mixFader, because the parameter shadows the field.
        if (connectionState == 1 && hasLaunchedCalibration) {
            Log.d("AAAAAAAAAAAAAAA", "mHasLaunchCalibration : " + hasLaunchedCalibration);
            progressView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    manager.startTracking(CalibrationActivity.this.mixFader);
                }
            }, 2000);
        }
    }

    /**
     * A Runnable that carries a progress value, set just before the runnable is posted.
     */
    public interface ProgressListener extends Runnable {

        void setProgress(float progress);
    }
}
