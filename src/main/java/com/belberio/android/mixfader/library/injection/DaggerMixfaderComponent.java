/*
 * Wires the library's object graph: it builds providers for the Application, the session
 * MixFaderManager and the MixfaderConnectManager, then one members injector per injectable type
 * from those providers. Both manager providers are ScopedProvider wrappers, so one component hands
 * the same session and the same connect manager to MixfaderManager and to every activity it
 * injects. Each inject overload only forwards to its matching injector. Instances come only from
 * the Builder, which needs an AppModule and falls back to a default ServiceModule.
 */
package com.belberio.android.mixfader.library.injection;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;

import com.belberio.android.mixfader.library.MixfaderManager;
import com.belberio.android.mixfader.library.MixfaderManagerMembersInjector;
import com.belberio.android.mixfader.library.calibration.CalibrationActivity;
import com.belberio.android.mixfader.library.calibration.CalibrationActivityMembersInjector;
import com.belberio.android.mixfader.library.manager.MixFaderManager;
import com.belberio.android.mixfader.library.manager.MixfaderConnectManager;
import com.belberio.android.mixfader.library.settings.MixfaderChooseJobActivity;
import com.belberio.android.mixfader.library.settings.MixfaderChooseJobActivityMembersInjector;
import com.belberio.android.mixfader.library.settings.MixfaderConnectionActivity;
import com.belberio.android.mixfader.library.settings.MixfaderConnectionActivityMembersInjector;
import com.belberio.android.mixfader.library.settings.MixfaderSettingsActivity;
import com.belberio.android.mixfader.library.settings.MixfaderSettingsActivityMembersInjector;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerMixfaderComponent implements MixfaderComponent {
  private Provider<Application> applicationProvider;
  private Provider<MixFaderManager> mixfaderProvider;
  private MembersInjector<CalibrationActivity> calibrationActivityMembersInjector;
  private MembersInjector<MixfaderChooseJobActivity> mixfaderChooseJobActivityMembersInjector;
  private Provider<MixfaderConnectManager> mixfaderConnectManagerProvider;
  private MembersInjector<MixfaderConnectionActivity> mixfaderConnectionActivityMembersInjector;
  private MembersInjector<MixfaderSettingsActivity> mixfaderSettingsActivityMembersInjector;
  private MembersInjector<MixfaderManager> mixfaderMembersInjector;

  private DaggerMixfaderComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: the application provider must exist before the session factory that reads it,
   * and each injector is created after the providers it captures, otherwise it would capture null.
   */
  private void initialize(final Builder builder) {
    this.applicationProvider = ApplicationFactory.create(builder.appModule);

    // ScopedProvider keeps the first MixFaderManager it obtains, so this component creates one
    // session and hands it to every injector below.
    this.mixfaderProvider =
        ScopedProvider.create(
            MixfaderFactory.create(builder.serviceModule, applicationProvider));

    // The supertype gets a no-op injector, so injection covers only what each activity's own
    // injector sets from the providers passed with it.
    this.calibrationActivityMembersInjector = CalibrationActivityMembersInjector.create(
        MembersInjectors.<AppCompatActivity>noOp(), mixfaderProvider);

    this.mixfaderChooseJobActivityMembersInjector =
        MixfaderChooseJobActivityMembersInjector.create(
            MembersInjectors.<MixfaderChooseJobActivity>noOp(), mixfaderProvider);

    // Also scoped, so the connection and settings activities and MixfaderManager share one connect
    // manager and therefore one scanned device list.
    this.mixfaderConnectManagerProvider =
        ScopedProvider.create(ConnectManagerFactory.create(builder.serviceModule));

    this.mixfaderConnectionActivityMembersInjector =
        MixfaderConnectionActivityMembersInjector.create(
            MembersInjectors.<MixfaderConnectionActivity>noOp(),
            mixfaderConnectManagerProvider,
            mixfaderProvider);

    this.mixfaderSettingsActivityMembersInjector =
        MixfaderSettingsActivityMembersInjector.create(
            MembersInjectors.<MixfaderSettingsActivity>noOp(),
            mixfaderProvider,
            mixfaderConnectManagerProvider);

    // MixfaderManager receives the same scoped providers, so the singleton API object and the
    // activities see the same session and connect manager.
    this.mixfaderMembersInjector =
        MixfaderManagerMembersInjector.create(
            mixfaderConnectManagerProvider, mixfaderProvider);
  }

  @Override
  public void inject(CalibrationActivity targetActivity) {
    calibrationActivityMembersInjector.injectMembers(targetActivity);
  }

  @Override
  public void inject(MixfaderChooseJobActivity activity) {
    mixfaderChooseJobActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MixfaderConnectionActivity activity) {
    mixfaderConnectionActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MixfaderSettingsActivity activity) {
    mixfaderSettingsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MixfaderManager targetActivity) {
    mixfaderMembersInjector.injectMembers(targetActivity);
  }

  public static final class Builder {
    private AppModule appModule;
    private ServiceModule serviceModule;

    private Builder() {
    }

    /**
     * A missing AppModule is an error because the Application provider depends on it; a missing
     * ServiceModule is replaced with a default one.
     */
    public MixfaderComponent build() {
      if (appModule == null) {
        throw new IllegalStateException("libMixFaderAppModule must be set");
      }
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      return new DaggerMixfaderComponent(this);
    }

    /**
     * Null is rejected here, so build only has to check whether this setter was ever called.
     */
    public Builder setAppModule(AppModule appModule) {
      if (appModule == null) {
        throw new NullPointerException("libMixFaderAppModule");
      }
      this.appModule = appModule;
      return this;
    }
  }
}
