/*
 * Declares one inject overload per type that receives fields from the library graph;
 * DaggerMixfaderComponent implements it and routes each overload to a members injector built from
 * shared scoped providers. The overload is chosen by the static type of the argument.
 */
package com.belberio.android.mixfader.library.injection;

import com.belberio.android.mixfader.library.MixfaderManager;
import com.belberio.android.mixfader.library.calibration.CalibrationActivity;
import com.belberio.android.mixfader.library.settings.MixfaderChooseJobActivity;
import com.belberio.android.mixfader.library.settings.MixfaderConnectionActivity;
import com.belberio.android.mixfader.library.settings.MixfaderSettingsActivity;

/**
 * Component
 */
public interface MixfaderComponent {

    void inject(MixfaderManager mixfaderManager);

    void inject(CalibrationActivity calibrationActivity);

    void inject(MixfaderChooseJobActivity mixfaderActivity);

    void inject(MixfaderConnectionActivity mixfaderActivity);

    void inject(MixfaderSettingsActivity mixfaderActivity);

}
