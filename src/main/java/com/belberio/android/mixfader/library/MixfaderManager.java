/*
 * Process-wide entry point that forwards each public call to a lazily created MixFaderManager
 * session. The first getInstance call creates the object and fills its fields through the
 * component held by MixfaderInjector, so MixfaderInjector.init must have run before that first
 * call. Because the session field is a Lazy, the session object itself is built only when the
 * first forwarding method calls get on it, and then reused.
 */
package com.belberio.android.mixfader.library;

import com.belberio.android.mixfader.library.injection.MixfaderComponent;
import com.belberio.android.mixfader.library.injection.MixfaderInjector;
import com.belberio.android.mixfader.library.listener.MixfaderConnectionListener;
import com.belberio.android.mixfader.library.listener.MixfaderSelectionListener;
import com.belberio.android.mixfader.library.manager.MixFaderManager;
import com.belberio.android.mixfader.library.manager.MixfaderConnectManager;

import dagger.Lazy;

/**
 * <p>
 * This class is the main API track.
 * </p>
 * It gives access to the session methods for this entire library.
 */
public class MixfaderManager {

    private static MixfaderManager instance;

    /**
     * Creates and injects the object only on the first call; every later call returns that same
     * object without touching the injector again.
     */
    public static MixfaderManager getInstance() {
        if (MixfaderManager.instance == null) {
            MixfaderManager.instance = new MixfaderManager();

            // inject ourselves
            final MixfaderComponent component = MixfaderInjector.get().getComponent();
            component.inject(MixfaderManager.instance);
        }
        return MixfaderManager.instance;
    }

    /**
     * Set by the members injector to a Lazy that obtains the session once on its first get and
     * returns the same object afterwards.
     */
    protected Lazy<MixFaderManager> session;

    private MixfaderManager() {
    }

    public void startScan() {
        session.get().unregisterAll();
    }

    public int getState() {
        return session.get().getMixFaderCount();
    }

    protected MixfaderConnectManager connectManager;

    public boolean addConnectionListener(final MixfaderConnectionListener l) {
        return session.get().addJobListener(l);
    }

    public boolean removeConnectionListener(final MixfaderConnectionListener l) {
        return session.get().removeJobListener(l);
    }

    public boolean removeSelectionListener(final MixfaderSelectionListener l) {
        return session.get().removeConnectionListener(l);
    }

    public boolean addSelectionListener(final MixfaderSelectionListener l) {
        return session.get().addConnectionListener(l);
    }

}
