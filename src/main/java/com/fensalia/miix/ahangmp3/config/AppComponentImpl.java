/*
 * Builds and holds the app's object graph. Builder.build() fills every unset module with a
 * default, the private constructor calls initialize() once, and initialize() wires Dagger Provider
 * and MembersInjector objects in dependency order. Each service provider is wrapped in
 * dagger.internal.ScopedProvider, which creates its instance on the first get() and returns that
 * same instance afterwards. One StoreManager, SkinManager and so on is therefore shared by every
 * injector and getter. The inject methods pass an existing activity, view or app object to its
 * members injector, which reads those shared providers, and the get methods return provider.get()
 * directly.
 */
package com.fensalia.miix.ahangmp3.config;

import android.app.Application;

import com.belberio.android.sdk.ads.core.AdManager;
import com.belberio.android.sdk.tagmanager.DjitTagManager;
import com.google.android.gms.analytics.Tracker;
import com.fensalia.miix.ahangmp3.ads.AdsModule;
import com.fensalia.miix.ahangmp3.ads.AdsModuleProvideAdManagerFactory;
import com.fensalia.miix.ahangmp3.activities.AutomixActivityApp;
import com.fensalia.miix.ahangmp3.activities.AutomixActivityMembersInjector;
import com.fensalia.miix.ahangmp3.activities.BaseActivityMembersInjector;
import com.fensalia.miix.ahangmp3.activities.NewsletterHomeActivity;
import com.fensalia.miix.ahangmp3.activities.settings.FreeSettingsActivity;
import com.fensalia.miix.ahangmp3.activities.settings.FreeSettingsActivityMembersInjector;
import com.fensalia.miix.ahangmp3.analytics.AnalyticsSetup;
import com.fensalia.miix.ahangmp3.analytics.TrackerProvider;
import com.fensalia.miix.ahangmp3.appinvite.AppInvitesManager;
import com.fensalia.miix.ahangmp3.appinvite.AppInvitesManagerProvider;
import com.fensalia.miix.ahangmp3.appinvite.AppInvitesModule;
import com.fensalia.miix.ahangmp3.product.ProductManager;
import com.fensalia.miix.ahangmp3.product.ProductManagerFactory;
import com.fensalia.miix.ahangmp3.product.ProductManagerProvider;
import com.fensalia.miix.ahangmp3.purchase.PurchaseManager;
import com.fensalia.miix.ahangmp3.purchase.PurchaseManagerFactory;
import com.fensalia.miix.ahangmp3.purchase.PurchaseModule;
import com.fensalia.miix.ahangmp3.storemanager.StoreManagerModule;
import com.fensalia.miix.ahangmp3.storemanager.StoreManagerProvider;
import com.fensalia.miix.ahangmp3.tagmanager.TagManagerModule;
import com.fensalia.miix.ahangmp3.tagmanager.TagManagerProvider;
import com.fensalia.miix.ahangmp3.v6.eq.EQPageView;
import com.fensalia.miix.ahangmp3.v6.eq.EQPageViewMembersInjector;
import com.fensalia.miix.ahangmp3.v6.fx.FxEffectContainerView;
import com.fensalia.miix.ahangmp3.v6.fx.FxEffectContainerViewMembersInjector;
import com.fensalia.miix.ahangmp3.v6.fx.FxListViewMembersInjector;
import com.fensalia.miix.ahangmp3.v6.fx.ui.base.BaseFxView;
import com.fensalia.miix.ahangmp3.v6.fx.ui.base.BaseFxView_MembersInjector;
import com.fensalia.miix.ahangmp3.v6.sampler.FxListView;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerLoaderModule;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerManager;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerManagerFactory;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerManagerModule;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerMembersInjector;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerPackListManager;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerPackLoader;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerPackLoaderFactory;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerPanelView;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerPanelViewMembersInjector;
import com.fensalia.miix.ahangmp3.v6.skin.ChangeSkinActivity;
import com.fensalia.miix.ahangmp3.v6.skin.ChangeSkinActivityMembersInjector;
import com.fensalia.miix.ahangmp3.v6.skin.SkinManager;
import com.fensalia.miix.ahangmp3.v6.skin.SkinManagerFactory;
import com.fensalia.miix.ahangmp3.v6.skin.SkinManagerModule;
import com.fensalia.miix.ahangmp3.v6.store.SamplePackFileManager;
import com.fensalia.miix.ahangmp3.v6.store.SamplePackFileManagerFactory;
import com.fensalia.miix.ahangmp3.v6.store.SamplePackFileModule;
import com.fensalia.miix.ahangmp3.v6.store.SamplePackManager;
import com.fensalia.miix.ahangmp3.v6.store.SamplePackManagerFactory;
import com.fensalia.miix.ahangmp3.v6.store.SamplerFactory;
import com.fensalia.miix.ahangmp3.v6.store.StoreManager;
import com.fensalia.miix.ahangmp3.v6.store.StoreModule;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class AppComponentImpl implements AppComponent {
  /**
   * Not wrapped in ScopedProvider: each get() asks RenvozaAppModule again, which returns the same
   * RenvozaApp it was built with.
   */
  private Provider<Application> applicationProvider;

  private Provider<ProductManager> productManagerProvider;

  /**
   * Reaches no getter or injector directly; it is passed only to the StoreManager and
   * PurchaseManager factories.
   */
  private Provider<AdManager> adManagerProvider;

  private Provider<StoreManager> storeManagerProvider;

  /**
   * Reaches only RenvozaApp, whose injector stores it in the prefs field.
   */
  private Provider<PurchaseManager> purchaseManagerProvider;

  /**
   * One scoped SamplerPackListManager feeds RenvozaApp's sampler field, the SamplePackManager
   * factory and getSamplerPackListManager(), so all three see the same object.
   */
  private Provider<SamplerPackListManager> samplerPackListProvider;

  private MembersInjector<RenvozaApp> renvozaAppMembersInjector;

  private Provider<Tracker> trackerProvider;

  private Provider<DjitTagManager> tagManagerProvider;

  private MembersInjector<BaseFxView> baseFxViewMembersInjector;

  private Provider<SkinManager> skinManagerProvider;

  private MembersInjector<ChangeSkinActivity> changeSkinActivityMembersInjector;

  private MembersInjector<AutomixActivityApp> automixActivityMembersInjector;

  private MembersInjector unusedMembersInjector;

  private MembersInjector<FxEffectContainerView> fxEffectContainerViewMembersInjector;

  private MembersInjector<FreeSettingsActivity.Settings> freeSettingsActivityMembersInjector;

  private Provider<AppInvitesManager> appInvitesManagerProvider;

  private MembersInjector baseActivityMembersInjector;

  /**
   * Two injectors serve two distinct FxListView classes: this one the v6.fx type, and
   * samplerFxListViewMembersInjector the v6.sampler type.
   */
  private MembersInjector<com.fensalia.miix.ahangmp3.v6.fx.FxListView> fxListViewMembersInjector;

  private MembersInjector<EQPageView> eqPageViewMembersInjector;

  private MembersInjector<SamplerPanelView> samplerPanelViewMembersInjector;

  private MembersInjector<FxListView> samplerFxListViewMembersInjector;

  private Provider<SamplePackFileManager> samplePackFileManagerProvider;

  private Provider<SamplerPackLoader> samplerPackLoaderProvider;

  private Provider<SamplePackManager> samplePackManagerProvider;

  private Provider<SamplerManager> samplerProvider;

  private Provider<IdlePauseController> idlePauseControllerProvider;

  /**
   * The Builder has already replaced every missing module except renvozaAppModule with a default,
   * so initialize never sees a null module.
   */
  private AppComponentImpl(Builder builder) {
    // Checked only when assertions are enabled; builder() is the only route to this private
    // constructor, and build() always passes itself.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Needed because MembersInjectors.noOp() is cast to a raw MembersInjector each time it is passed
   * as a parent injector.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Every other provider here depends on this one, so it must be assigned first. It resolves the
    // Application through RenvozaAppModule on each get().
    this.applicationProvider =
        ApplicationFactory.create(builder.renvozaAppModule);

    // Each provider must be assigned before any later create call that takes it, because create
    // receives the field's current value. Moving this line below the StoreManager line, for
    // example, would pass null into that factory.
    this.productManagerProvider =
        dagger.internal.ScopedProvider.create(
            ProductManagerProvider.create(
                builder.productManagerFactory, applicationProvider));

    this.adManagerProvider = dagger.internal.ScopedProvider.create(
        AdsModuleProvideAdManagerFactory.create(
            builder.adsModule, applicationProvider));

    // Takes the three providers assigned above, so the StoreManager shares the scoped
    // ProductManager and AdManager with every other user of those providers.
    this.storeManagerProvider =
        dagger.internal.ScopedProvider.create(
            StoreManagerProvider.create(
                builder.storeManagerModule,
                applicationProvider,
                productManagerProvider,
                adManagerProvider));

    // Built from the app and the same scoped AdManager provider the StoreManager uses.
    this.purchaseManagerProvider =
        dagger.internal.ScopedProvider.create(
            PurchaseManagerFactory.create(
                builder.purchaseModule, applicationProvider, adManagerProvider));

    // Built from storeModule through SamplerFactory; storeModule is used again for the
    // SamplePackManager, so both share one module instance.
    this.samplerPackListProvider =
        dagger.internal.ScopedProvider.create(
            SamplerFactory.create(
                builder.storeModule, applicationProvider));

    // The noOp parent injector means no BaseApplication members are injected ahead of the
    // RenvozaApp fields.
    this.renvozaAppMembersInjector =
        RenvozaAppMembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            storeManagerProvider,
            purchaseManagerProvider,
            samplerPackListProvider);

    // The Tracker and tag manager are needed by the BaseFxView injector below, which is why they
    // are created before it.
    this.trackerProvider =
        dagger.internal.ScopedProvider.create(
            TrackerProvider.create(
                builder.analyticsSetup, applicationProvider));

    this.tagManagerProvider =
        dagger.internal.ScopedProvider.create(
            TagManagerProvider.create(
                builder.tagManagerModule, applicationProvider));

    // Every BaseFxView injection reuses these four scoped providers, so all such views get the
    // same ProductManager, Tracker, tag manager and StoreManager.
    this.baseFxViewMembersInjector =
        BaseFxView_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            productManagerProvider,
            trackerProvider,
            tagManagerProvider,
            storeManagerProvider);

    // Created before the seven injectors below that read it, so the skin and automix activities,
    // the effect container, both FxListView types, the EQ page and the sampler panel all share one
    // SkinManager.
    this.skinManagerProvider =
      dagger.internal.ScopedProvider.create(
        SkinManagerFactory.create(
          builder.skinManagerModule, applicationProvider));

    this.changeSkinActivityMembersInjector =
      ChangeSkinActivityMembersInjector.create(
        (MembersInjector) MembersInjectors.noOp(),
        skinManagerProvider,
        productManagerProvider,
        storeManagerProvider);

    this.automixActivityMembersInjector =
      AutomixActivityMembersInjector.create(
        (MembersInjector) MembersInjectors.noOp(),
        skinManagerProvider);

    // The effect container gets both the skin and product managers, the same pair the v6.fx
    // FxListView injector receives below.
    this.fxEffectContainerViewMembersInjector =
        FxEffectContainerViewMembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            skinManagerProvider,
            productManagerProvider);

    // FreeSettingsActivity.Settings receives only the ProductManager.
    this.freeSettingsActivityMembersInjector =
        FreeSettingsActivityMembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            productManagerProvider);

    // The AppInvitesManager is reached through getAppInvitesManager() and through the BaseActivity
    // injector built next.
    this.appInvitesManagerProvider =
        dagger.internal.ScopedProvider.create(
            AppInvitesManagerProvider.create(builder.appInvitesModule, applicationProvider));

    this.baseActivityMembersInjector =
        BaseActivityMembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(), appInvitesManagerProvider);

    this.fxListViewMembersInjector =
        FxListViewMembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            skinManagerProvider,
            productManagerProvider);

    this.eqPageViewMembersInjector =
        EQPageViewMembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(), skinManagerProvider);

    this.samplerPanelViewMembersInjector =
        SamplerPanelViewMembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            skinManagerProvider);

    this.samplerFxListViewMembersInjector =
        SamplerMembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(), skinManagerProvider);

    // The file manager comes first because both the pack loader and the SamplePackManager below
    // take it.
    this.samplePackFileManagerProvider =
        dagger.internal.ScopedProvider.create(
            SamplePackFileManagerFactory.create(
                builder.samplePackFileModule, applicationProvider));

    // The loader reads the same scoped SamplePackFileManager that the SamplePackManager uses.
    this.samplerPackLoaderProvider =
        dagger.internal.ScopedProvider.create(
            SamplerPackLoaderFactory.create(
                builder.samplerLoaderModule,
                applicationProvider,
                samplePackFileManagerProvider));

    // Combines the file manager and the pack list, and shares storeModule with the SamplerFactory
    // call above.
    this.samplePackManagerProvider =
        dagger.internal.ScopedProvider.create(
            SamplePackManagerFactory.create(
                builder.storeModule,
                applicationProvider,
                samplePackFileManagerProvider,
                samplerPackListProvider));

    // Last of the sampler chain: it needs the loader and the pack manager, which in turn need the
    // file manager and the pack list. These lines can be reordered only if each provider still
    // precedes its users.
    this.samplerProvider =
        dagger.internal.ScopedProvider.create(
            SamplerManagerFactory.create(
                builder.samplerManagerModule,
                applicationProvider,
                samplerPackLoaderProvider,
                samplePackManagerProvider));

    // The only provider that takes no applicationProvider. IdlePauseModule builds the controller
    // on the first get(), and the scope keeps that one controller, so its count of active users is
    // shared by every caller of getIdlePauseController().
    this.idlePauseControllerProvider =
        dagger.internal.ScopedProvider.create(IdlePauseControllerFactory.create(
            builder.idlePauseModule));
  }

  @Override
  public void injectRenvozaApp(RenvozaApp renvozaApp) {
    // Fills store, prefs and sampler on the given app; a null app throws NullPointerException in
    // the injector.
    renvozaAppMembersInjector.injectMembers(renvozaApp);
  }

  @Override
  public void injectBaseFxView(BaseFxView objectInstance) {
    // Each call re-reads the four scoped providers, so injecting the same view again sets the same
    // instances again.
    baseFxViewMembersInjector.injectMembers(objectInstance);
  }

  @Override
  public void injectChangeSkinActivity(ChangeSkinActivity changeSkinActivity) {
    changeSkinActivityMembersInjector.injectMembers(changeSkinActivity);
  }

  @Override
  public void injectNewsletterHomeActivity(
      NewsletterHomeActivity objectInstance) {
    // No injector is stored for NewsletterHomeActivity; the no-op injector leaves the instance
    // unchanged.
    MembersInjectors.noOp().injectMembers(objectInstance);
  }

  @Override
  public void injectAutomixActivity(
          AutomixActivityApp newsletterHomeActivity) {
    // The parameter is an AutomixActivityApp despite its name; its injector is given only the
    // SkinManager provider.
    automixActivityMembersInjector.injectMembers(newsletterHomeActivity);
  }

  @Override
  public void injectFxEffectContainerView(FxEffectContainerView targetFxEffectContainerView) {
    fxEffectContainerViewMembersInjector.injectMembers(targetFxEffectContainerView);
  }

  @Override
  public void injectFreeSettingsActivity(FreeSettingsActivity.Settings settings) {
    // Receives the nested Settings object, not the activity itself.
    freeSettingsActivityMembersInjector.injectMembers(settings);
  }

  @Override
  public void injectFxListView(com.fensalia.miix.ahangmp3.v6.fx.FxListView fxListView) {
      // Takes the FxListView from the v6.fx package; the sampler package's FxListView goes through
      // injectSamplerFxListView instead.
      fxListViewMembersInjector.injectMembers(fxListView);
  }
  @Override
  public void injectEQPageView(EQPageView eqPageView) {
      eqPageViewMembersInjector.injectMembers(eqPageView);
  }


  @Override
  public void injectSamplerPanelView(SamplerPanelView samplerPanelView) {
      samplerPanelViewMembersInjector.injectMembers(samplerPanelView);
  }


  @Override
  public void injectSamplerFxListView(FxListView fxListView) {
      samplerFxListViewMembersInjector.injectMembers(fxListView);
  }

  @Override
  public Application getApplication() {
    // Calls RenvozaAppModule.getApplication() each time; ApplicationFactory throws
    // NullPointerException if the module holds no app.
    return applicationProvider.get();
  }

  @Override
  public StoreManager getStoreManager() {
    // Like the other getters, returns the instance held by the scoped provider, so repeated calls
    // give the same StoreManager.
    return storeManagerProvider.get();
  }

  @Override
  public ProductManager getProductManager() {
    return productManagerProvider.get();
  }

  @Override
  public SkinManager getSkinManager() {
    return skinManagerProvider.get();
  }

  @Override
  public AppInvitesManager getAppInvitesManager() {
    return appInvitesManagerProvider.get();
  }

  @Override
  public DjitTagManager getTagManager() {
    return tagManagerProvider.get();
  }

  @Override
  public Tracker getTracker() {
    return trackerProvider.get();
  }

  @Override
  public SamplerManager getSamplerProvider() {
    // The first call builds the SamplerManager from the loader and pack manager providers; later
    // calls return that same instance.
    return samplerProvider.get();
  }

  @Override
  public SamplePackManager getSamplePackManager() {
    return samplePackManagerProvider.get();
  }

  @Override
  public SamplePackFileManager getSamplePackFileManager() {
    // The same scoped instance that the pack loader and the SamplePackManager were built with.
    return samplePackFileManagerProvider.get();
  }

  @Override
  public SamplerPackListManager getSamplerPackListManager() {
    // The same instance that is injected into RenvozaApp's sampler field once that app has been
    // injected.
    return samplerPackListProvider.get();
  }

  @Override
  public SamplerPackLoader getSamplerPackLoader() {
    return samplerPackLoaderProvider.get();
  }

  @Override
  public IdlePauseController getIdlePauseController() {
    // The controller is built on the first call, so the Handler it creates is tied to the calling
    // thread's Looper.
    return idlePauseControllerProvider.get();
  }

  /**
   * Only renvozaAppModule can be set from outside. Every other module always gets its default
   * instance in build().
   */
  public static final class Builder {
    private RenvozaAppModule renvozaAppModule;

    private ProductManagerFactory productManagerFactory;

    private StoreManagerModule storeManagerModule;

    private PurchaseModule purchaseModule;

    private AppInvitesModule appInvitesModule;

    private AdsModule adsModule;

    private TagManagerModule tagManagerModule;

    private AnalyticsSetup analyticsSetup;

    private SkinManagerModule skinManagerModule;

    private SamplerManagerModule samplerManagerModule;

    private StoreModule storeModule;

    private SamplePackFileModule samplePackFileModule;

    private SamplerLoaderModule samplerLoaderModule;

    private IdlePauseModule idlePauseModule;

    private Builder() {
    }

    /**
     * renvozaAppModule is the only required module, because the Application provider cannot be
     * built without it. Calling build() before it is set throws IllegalStateException.
     */
    public AppComponent build() {
      // Checked first, so a missing app module fails here before any default module is created.
      if (renvozaAppModule == null) {
        throw new IllegalStateException("renvozaAppModule must be set");
      }
      // Calling build() twice on one Builder reuses the module objects created by the first call,
      // because these checks then see them as already set.
      if (this.productManagerFactory == null) {
        this.productManagerFactory = new ProductManagerFactory();
      }
      if (this.storeManagerModule == null) {
        this.storeManagerModule = new StoreManagerModule();
      }
      if (this.purchaseModule == null) {
        this.purchaseModule = new PurchaseModule();
      }
      if (this.appInvitesModule == null) {
        this.appInvitesModule = new AppInvitesModule();
      }
      if (this.adsModule == null) {
          this.adsModule = new AdsModule();
      }
      if (this.tagManagerModule == null) {
          this.tagManagerModule = new TagManagerModule();
      }

      if (this.analyticsSetup == null) {
        this.analyticsSetup = new AnalyticsSetup();
      }
      if (this.skinManagerModule == null) {
        this.skinManagerModule = new SkinManagerModule();
      }
      if (this.samplerManagerModule == null) {
          this.samplerManagerModule = new SamplerManagerModule();
      }
      if (this.storeModule == null) {
          this.storeModule = new StoreModule();
      }
      if (this.samplePackFileModule == null) {
          this.samplePackFileModule = new SamplePackFileModule();
      }
      if (this.samplerLoaderModule == null) {
          this.samplerLoaderModule = new SamplerLoaderModule();
      }
      if (this.idlePauseModule == null) {
        this.idlePauseModule = new IdlePauseModule();
      }
      // Each build() returns a new AppComponentImpl, so two calls give two separate graphs with
      // their own scoped instances, even though they share the module objects.
      return new AppComponentImpl(this);
    }


    /**
     * Null is rejected here with NullPointerException, so build() fails on this module only when
     * this setter was never called.
     */
    public Builder renvozaAppModule(RenvozaAppModule renvozaAppModule) {
      if (renvozaAppModule == null) {
        throw new NullPointerException("renvozaAppModule");
      }
      this.renvozaAppModule = renvozaAppModule;
      return this;
    }
  }
}
