/*
 * Singleton hub that keeps a list of subscribed SSSamplerController objects for each of the four
 * sampler ids and relays native sampler events to them. The constructor builds the lists and
 * registers the instance as the native listener, so getInstance must run before native callbacks
 * can reach any controller. Play and fader calls pass straight to the native layer. Preparation
 * results go to every controller, while fader changes go only to controllers of the matching id.
 * release empties the lists and drops the instance.
 */
package com.belberio.android.sdk.soundsystem.library.sampler;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("WeakerAccess")
public class SSSampler extends NativeSSSampler implements NativeSSSamplerListener {

    private static final String TAG = "SSSampler";

    public static final int NB_SUPPORTED_SAMPLERS = 4;

    private static SSSampler sInstance = null;

    /**
     * Indexed by sampler id from 0 to 3. It is null before the first getInstance call and after
     * release.
     */
    private static List<List<SSSamplerController>> sSSSamplerControllersList;

    /**
     * The per-id lists are copy-on-write, so callbacks can iterate them while controllers
     * subscribe or unsubscribe.
     */
    private static List<SSSamplerController> sSSSamplerControllersA;
    private static List<SSSamplerController> sSSSamplerControllersB;
    private static List<SSSamplerController> sSSSamplerControllersC;
    private static List<SSSamplerController> sSSSamplerControllersD;

    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread the native
     * callback came in on.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    /* #################################
     * #################################
     * ###  STATIC UTILITIES METHODS ###
     * #################################
     * #################################
     */

    public static void prepareSampler(int samplerIdentifier, String[] samplerSamplesNameList, int nBsamplerSamplesNames) {
        native_prepare_sampler(samplerIdentifier, samplerSamplesNameList, nBsamplerSamplesNames);
    }

    /**
     * Get {@link SSSamplerInterface} unique instance.
     */
    public static SSSampler getInstance() {
        if (sInstance == null) {
            synchronized (SSSampler.class) {
                sInstance = new SSSampler();
            }
        }

        return sInstance;
    }

    /**
     * Release {@link SSSamplerInterface} unique instance.
     */
    public static void release() {
        // The lists are null both before the first getInstance call and after an earlier release,
        // so either case throws here.
        if (sSSSamplerControllersList == null) {
            throw new IllegalStateException("SSSamplerInterface is already released.");
        }

        if (sInstance != null) {
            int max = sSSSamplerControllersList.size();
            for (int i = 0; i < max; i++) {
                List<SSSamplerController> currentList = sSSSamplerControllersList.get(i);
                int maxJ = currentList.size();
                // maxJ is read once, before any removal, so the loop runs once per controller
                // present at the start. For example, with two controllers it takes index 0 twice
                // and leaves the list empty.
                for (int j = 0; j < maxJ; j++) {
                    // unsuscribeController removes the controller from currentList, so the first
                    // entry is taken each time.
                    SSSamplerController controller = currentList.get(0);
                    SSSampler.getInstance().unsuscribeController(controller);
                }
                currentList.clear();
            }
            sSSSamplerControllersList.clear();
            sSSSamplerControllersList = null;
            sInstance = null;
        }
    }

    /* #################################
     * ## CONSTRUCTOR AND SUBSCRIPTIONS #
     * #################################
     */

    private SSSampler() {
        sSSSamplerControllersList = new ArrayList<>(NB_SUPPORTED_SAMPLERS);

        sSSSamplerControllersA = new CopyOnWriteArrayList<>();
        sSSSamplerControllersB = new CopyOnWriteArrayList<>();
        sSSSamplerControllersC = new CopyOnWriteArrayList<>();
        sSSSamplerControllersD = new CopyOnWriteArrayList<>();

        // Each list is added at an explicit index, so a sampler id is also the index of its
        // controller list.
        sSSSamplerControllersList.add(0, sSSSamplerControllersA);
        sSSSamplerControllersList.add(1, sSSSamplerControllersB);
        sSSSamplerControllersList.add(2, sSSSamplerControllersC);
        sSSSamplerControllersList.add(3, sSSSamplerControllersD);

        // From construction on, native callbacks are delivered to this instance.
        NativeSSSampler.setNativeListener(this);
    }

    public void suscribeController(SSSamplerController controller) {
        final int samplerIdentifier = controller.getSamplerId();
        // Valid ids run from 0 to NB_SUPPORTED_SAMPLERS - 1; id 4, for example, fails the second
        // check.
        if (samplerIdentifier < 0) {
            throw new IllegalArgumentException("You cannot subscribe a SSSamplerController with samplerId < 0");
        }

        if (samplerIdentifier >= NB_SUPPORTED_SAMPLERS) {
            throw new IllegalArgumentException("You cannot subscribe a SSSamplerController with samplerId > 4");
        }

        List<SSSamplerController> currentDeckList = sSSSamplerControllersList.get(samplerIdentifier);
        // A controller already in its list is neither added again nor re-linked, so subscribing
        // twice has no effect.
        if (!currentDeckList.contains(controller)) {
            currentDeckList.add(controller);
            controller.setInterface(this);
        }
    }

    public void unsuscribeController(SSSamplerController controller) {
        // The controller's link to this instance is cleared first, and its id then selects the
        // list it is removed from.
        controller.setInterface(null);

        int samplerIdentifier = controller.getSamplerId();
        List<SSSamplerController> currentList = sSSSamplerControllersList.get(samplerIdentifier);

        currentList.remove(controller);
    }

    /* ######################################
     * ######################################
     *               GETTERS
     * ######################################
     * ################################### */

    public List<SSSamplerController> getSamplersControllersForId(int samplerIdentifier) {
        if (samplerIdentifier < 0) {
            throw new IllegalArgumentException("You cannot retrieve a SSSamplerController with samplerIdentifier < 0");
        }

        if (samplerIdentifier >= NB_SUPPORTED_SAMPLERS) {
            throw new IllegalArgumentException("You cannot retrieve a SSSamplerController with samplerIdentifier > 4");
        }

        // Returns the shared list itself, so the caller sees later subscriptions and removals.
        return sSSSamplerControllersList.get(samplerIdentifier);
    }


	/* ###########################
     *      NATIVES METHODS
     * ###########################
	 */

    public void playSample(int samplerIdentifier, int sampleIndex) {
        native_play_sample(samplerIdentifier, sampleIndex);
    }

    public void setSamplerFader(int samplerIdentifier, float fader) {
        native_set_sampler_fader(samplerIdentifier, fader);
    }

    public float getSamplerFader(int samplerIdentifier) {
        return native_get_sampler_fader(samplerIdentifier);
    }

    /* ###########################
     *      INTERFACE METHODS
     * ###########################
     */

    @Override
    public void onSamplerPreparationSucceeded(int samplerIdentifier) {
        // Preparation results go to every subscribed controller of all four ids, not only those
        // matching samplerIdentifier. Each controller's callback manager then posts them to the
        // main thread.
        for (List<SSSamplerController> controllers : sSSSamplerControllersList) {
            for (SSSamplerController controller : controllers) {
                controller.getSSSamplerControllerCallbackManager().onSamplerPreparationSucceeded(samplerIdentifier);
            }
        }
    }

    @Override
    public void onSamplerPreparationFailed(int samplerIdentifier, int error) {
        for (List<SSSamplerController> controllers : sSSSamplerControllersList) {
            for (SSSamplerController controller : controllers) {
                controller.getSSSamplerControllerCallbackManager().onSamplerPreparationFailed(samplerIdentifier, error);
            }
        }
    }

    @Override
    public void onSamplerFaderChanged(int samplerIdentifier, float fader) {
        // Only controllers subscribed under the same id are notified, and the id is used directly
        // as the list index.
        List<SSSamplerController> controllers = sSSSamplerControllersList.get(samplerIdentifier);
        for (SSSamplerController controller : controllers) {
            controller.getSSSamplerControllerCallbackManager().onSamplerFaderChanged(samplerIdentifier, fader);
        }
    }

    /**
     * Loads the next source on the sampler from the main thread.
     *
     * @param samplerIdentifier      sampler id to add extractor to
     * @param extractorIndex         track extractors index
     * @param nextExtractorIndex     nextExtractorIndex of the samplers to add extractor to
     */
    @Override
    public void onSamplerLoaderSourceLoaded(final int samplerIdentifier, final int extractorIndex, final int nextExtractorIndex) {
        // Sources are loaded one at a time: each loaded source posts, on the main thread, a
        // request for the following one with the next index raised by one. A report carrying next
        // index 2, for example, asks for 3.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                NativeSSSampler.native_load_source(samplerIdentifier, extractorIndex, nextExtractorIndex + 1);
            }
        });
    }
}
