/*
 * Base activity that keeps the screen on and runs a PermissionHelper with the subclass's
 * permissions, then initializes the sound system off the UI thread once the helper asks for
 * loading. Control flows onCreate → PermissionHelper.start → onLoadRequested → startLoading →
 * SoundSystemInitTask in the background → onPostExecute → onInitFinished → onSoundSystemReady. On
 * first launch the subclass's default settings are written along with a first-launch flag; on
 * later launches saved settings are loaded instead. Subclasses supply the layout, permissions,
 * settings persistence and the ready callback.
 */
package com.renvoza.core.activities;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeck;
import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;
import com.belberio.android.sdk.soundsystem.library.soundsystem.SoundSystem;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntable;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;
import com.belberio.android.sdk.soundsystem.library.utils.initializer.SoundSystemDefaultValues;
import com.belberio.android.sdk.soundsystem.library.utils.initializer.SoundSystemInitializer;
import com.belberio.android.sdk.soundsystem.library.utils.initializer.SoundSystemReloadResetParam;
import com.renvoza.core.AppConfig;
import com.renvoza.core.R;
import com.renvoza.core.automix.AutomixManager;
import com.renvoza.core.automix.DeckManager;
import com.renvoza.core.permissions.PermissionHelper;
import com.renvoza.core.preferences.SoundSystemConfig;

public abstract class BaseSoundSystemActivity
    extends AppCompatActivity
    implements PermissionHelper.LoadListener, PermissionHelper.PermissionListener
{
    /**
     * Created in onCreate and registered as both listeners; permission results are forwarded to
     * it, and its load callback is onLoadRequested.
     */
    protected PermissionHelper mPermissionHelper;
    /**
     * Wall-clock milliseconds at which the latest load started, set in startLoading; nothing in
     * this class reads it.
     */
    protected long mFetchStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        // Keep the screen turned on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Init our helper
        mPermissionHelper = new PermissionHelper(this, getPermissions());
        // Both listeners are attached before start(), so a callback raised while starting still
        // reaches this activity.
        mPermissionHelper.setPermissionListener(this);
        mPermissionHelper.setLoadListener(this);
        mPermissionHelper.start();
    }

    @Override
    public void onLoadRequested()
    {
        // Passes true, so every load requested by the helper clears the caches first.
        startLoading(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper gets every result and decides, from the grants, whether loading may go on.
        mPermissionHelper.handleRequestResult(requestCode, permissions, grantResults);
    }

    /**
     * Records the start time, optionally clears caches, then runs the init task on the thread-pool
     * executor rather than AsyncTask's serial default, so it is not queued behind other tasks.
     */
    private void startLoading(boolean cleanCache)
    {
        mFetchStartTime = System.currentTimeMillis();

        // Clean cache if requested
        if(cleanCache)
        {
            clearCaches();
        }

        new SoundSystemInitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void clearCaches()
    {
        AppConfig.getInstance().clearCaches(getApplicationContext());
    }

    /**
     * Subclass hook applied to the initializer's reload-reset parameters, only when the sound
     * system is not yet started; the default enables pitch.
     */
    protected void applyReloadParams(SoundSystemReloadResetParam params)
    {
        params.setPitch(true);
    }

    private class SoundSystemInitTask
            extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected Void doInBackground(Void... params)
        {
            return initInBackground(params);
        }
        /**
         * Runs on the worker thread: prepares settings, initializes the sound system if needed,
         * wires controllers and releases the automix and deck managers.
         */
        protected Void initInBackground(Void... params)
        {
            Resources resources = BaseSoundSystemActivity.this.getResources();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // Built on every run; replaced by saved settings on a later launch. When the sound
            // system is already started the block below is skipped, and these fresh defaults go to
            // the turntable.
            SoundSystemConfig config = createDefaultSettings();

            if(!SoundSystem.isSoundSystemStarted())
            {
                SoundSystemInitializer initializer = SoundSystemInitializer.getDefaultSoundSystemInitializer();
                applyReloadParams(initializer.getReloadResetParams());

                // Write defaults or load previous parameters
                boolean isFirstStart = preferences.getBoolean(resources.getString(R.string.pref_first_launch), true);
                if(isFirstStart)
                {
                    SharedPreferences.Editor editor = preferences.edit();
                    saveDefaultSettings(editor, config);
                    editor.putBoolean(resources.getString(R.string.pref_first_launch), false);
                    // apply() updates the in-memory preferences at once and writes to disk
                    // asynchronously.
                    editor.apply();
                }
                else
                {
                    config = loadSavedSettings();
                }

                // Init sound system with updated defaults
                SoundSystemDefaultValues defaultValues = initializer.getDefaultValues();
                // The initializer's defaults are read, overwritten from the config and set back,
                // so init sees the merged values.
                config.applyDefaultValues(defaultValues);
                initializer.setDefaultValues(defaultValues);

                SoundSystem.getInstance().init(initializer);
            }

            // Fetch instances
            SSDeck deck = SSDeck.getInstance();
            SSTurntable turntable = SSTurntable.getInstance();

            // Create controllers
            SSDeckController pulsorController = new SSDeckController(BaseSoundSystemActivity.this, 0);
            SSDeckController pulsorController1 = new SSDeckController(BaseSoundSystemActivity.this, 1);
            SSTurntableController turntableController = new SSTurntableController(BaseSoundSystemActivity.this);

            // Register controllers
            turntable.suscribeController(turntableController);
            deck.subscribeController(pulsorController);
            deck.subscribeController(pulsorController1);

            // Apply settings to the turntable controller
            config.applyToTurntable(turntableController);

            // Release any previous utils
            AutomixManager.release();
            DeckManager.release();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // Runs on the UI thread once the background work has returned.
            onInitFinished(aVoid);
        }

        protected void onInitFinished(Void aVoid)
        {
            DeckManager manager = DeckManager.getInstance(getApplicationContext());
            // The BPM refresh is requested before the subclass is told the sound system is ready.
            manager.refreshBpmWhenReady();

            onSoundSystemReady();
        }
    }

    /**
     * saveDefaultSettings is called only on first launch, createDefaultSettings on every init,
     * loadSavedSettings on the later launches.
     */
    protected abstract void saveDefaultSettings(SharedPreferences.Editor editor, SoundSystemConfig config);
    protected abstract SoundSystemConfig createDefaultSettings();
    protected abstract SoundSystemConfig loadSavedSettings();
    protected abstract int getLayoutResId();
    protected abstract void onSoundSystemReady();
    protected abstract String[] getPermissions();
}
