package com.belberio.android.mixfader.library.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.belberio.android.mixfader.library.R;
import com.belberio.android.mixfader.library.injection.InjectedActivity;
import com.belberio.android.mixfader.library.injection.MixfaderComponent;
import com.belberio.android.mixfader.library.manager.MixFaderManager;
import com.belberio.android.mixfader.library.manager.Mixfader;
import com.belberio.android.mixfader.library.model.MixfaderRole;
import com.belberio.android.mixfader.library.utils.Preconditions;

import javax.inject.Inject;

/**
 * Lets the user pick a role and, for every role but 0, a deck for one mixfader, and hands the
 * choice back to the caller as a result; it never applies the role itself.
 */
public class MixfaderChooseJobActivity extends InjectedActivity
    implements ChooseDeckDialog.DeckSelectionListener
{
    //region internal fields

    /**
     * The request code used to start this activity for result.
     */
    public static final int MIXFADER_CHOOSE_JOB_REQUEST_CODE = 97;
    /**
     * The key to identify which mixfader selected.
     */
    public static final String INTENT_EXTRA_MIXFADER_SERIAL_NUMBER = "MixfaderChooseJobActivity" +
        ".INTENT_EXTRA_MIXFADER_SERIAL_NUMBER";
    /**
     * The key for the mixfader's new role to modify.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String INTENT_EXTRA_MIXFADER_NEW_JOB = "MixfaderChooseJobActivity" +
        ".INTENT_EXTRA_MIXFADER_NEW_JOB";
    /**
     * They key for the deck to modify.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String INTENT_EXTRA_MIXFADER_DECK = "MixfaderChooseJobActivity" +
        ".INTENT_EXTRA_MIXFADER_DECK";

    private JobAdapter jobAdapter;
    private String serialNumber;

    //endregion

    //region injected fields

    @Inject
    MixFaderManager mixfaderRepository;

    //endregion

    //region startFor methods

    /**
     * Start activity for the mixfader serial number in parameter.
     *
     * @param context the left activity which start this activity.
     * @param serialNumber the identifier for the mixfader to change the role.
     * @param requestId the request identifier to start the activityForResult.
     */
    public static void start(
        @NonNull final Activity context,
        @NonNull final String serialNumber,
        final int requestId)
    {
        // The caller must be an Activity because the result comes back through
        // startActivityForResult.
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(serialNumber);

        Intent intent = new Intent(context, MixfaderChooseJobActivity.class);
        intent.putExtra(INTENT_EXTRA_MIXFADER_SERIAL_NUMBER, serialNumber);
        context.startActivityForResult(intent, requestId);
    }

    //endregion

    //region Override methods

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mixfader_choose_job);

        // Must run before setupRecyclerView, which looks the mixfader up by the serial number read
        // here.
        readIntentExtras();

        setupToolbar();
        setupRecyclerView();
    }

    @Override
    protected void inject(final MixfaderComponent mixfaderComponent)
    {
        mixfaderComponent.inject(this);
    }

    //endregion

    //region OnClick listener

    private JobAdapter.JobListener jobListener = new JobAdapter.JobListener()
    {
        @Override
        public void onJobSelected(final int role, final int deck)
        {
            // Role 0 needs no deck; the other roles ask for one
            if (role != 0)
            {
                // Display ChooseDeckDialog to ask what deck you want to be applied
                ChooseDeckDialog chooseDeckDialog = ChooseDeckDialog.newInstance(role, deck);
                chooseDeckDialog.show(getSupportFragmentManager(), "MixfaderChooseDeckDialog");
            }
            else
            {
                // Role 0 always returns deck -1; the caller accepts -1 only together with role 0.
                returnResult(role, -1);
            }
        }
    };

    @Override
    public void onDeckSelected(final int role, final int deck)
    {
        // Return mixfader selected role
        returnResult(role, deck);
    }

    @Override
    public void onDismiss()
    {
        // Do nothing
    }

    //endregion

    //region Setup methods

    /**
     * Recover extras data from intent.
     * If data doesn't exist or if extras not exists throw an exception.
     */
    private void readIntentExtras()
    {
        Bundle intentExtras = getIntent().getExtras();
        // Throws when the activity was opened without start(), so serialNumber is never read from
        // a missing bundle.
        checkIntentExtras(intentExtras);

        serialNumber = intentExtras.getString(INTENT_EXTRA_MIXFADER_SERIAL_NUMBER);
    }

    /**
     * Setup toolbar component.
     */
    private void setupToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Check the parameters of the bundle passed to the startFor static method.
     *
     * @param intentExtras the bundle to check.
     */
    private void checkIntentExtras(Bundle intentExtras)
    {
        if (intentExtras == null ||
            !intentExtras.containsKey(INTENT_EXTRA_MIXFADER_SERIAL_NUMBER))
        {
            // Failing fast here keeps a null serial number from reaching the repository lookup and
            // the result intent.
            throw new IllegalStateException("Use StartFor static method to start activity");
        }
    }

    /**
     * Initializing the recyclerView to choose the deck.
     */
    private void setupRecyclerView()
    {
        // Init the list of mixfaders
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Recover mixfader role -> maybe null
        Mixfader mixfader = mixfaderRepository.findBySerialNumber(serialNumber);
        // -1 stands for no current role or deck, used when the serial number matches no known
        // mixfader, for example a device only seen by the scan.
        int role = -1;
        int currentDeck = -1;
        if (mixfader != null)
        {
            currentDeck = mixfader.getJob().getGroup();
            role = mixfader.getJob().getPosition();
        }

        jobAdapter = new JobAdapter(this, MixfaderRole.getRoles(), role, currentDeck, jobListener);
        recyclerView.setAdapter(jobAdapter);
    }

    /**
     * Finish the current activity and populate the result intent.
     *
     * @param role the role selected by the user.
     * @param deck the deck selected by the user.
     */
    public void returnResult(final int role, final int deck)
    {
        // Reuses the launching intent, so every extra it carried goes back to the caller along
        // with the three written here.
        Intent resultIntent = getIntent();
        // The serial number is written back so the caller knows which mixfader the role applies
        // to.
        resultIntent.putExtra(INTENT_EXTRA_MIXFADER_SERIAL_NUMBER, serialNumber);
        resultIntent.putExtra(INTENT_EXTRA_MIXFADER_NEW_JOB, role);
        resultIntent.putExtra(INTENT_EXTRA_MIXFADER_DECK, deck);

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    //endregion

    //region MenuItem select clicks

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }

    //endregion
}
