/*
 * Declares the entry points of the app's dependency graph, which AppComponentImpl implements. The
 * inject methods fill fields of an object that already exists, such as an activity or view created
 * by Android. The get methods hand out the graph's shared instances to code that cannot be
 * injected. A component is obtained from AppComponentImpl.builder(), which needs a
 * RenvozaAppModule before build().
 */
package com.fensalia.miix.ahangmp3.config;

import android.app.Application;

import com.belberio.android.sdk.tagmanager.DjitTagManager;
import com.google.android.gms.analytics.Tracker;
import com.fensalia.miix.ahangmp3.activities.AutomixActivityApp;
import com.fensalia.miix.ahangmp3.activities.NewsletterHomeActivity;
import com.fensalia.miix.ahangmp3.activities.settings.FreeSettingsActivity;
import com.fensalia.miix.ahangmp3.appinvite.AppInvitesManager;
import com.fensalia.miix.ahangmp3.product.ProductManager;
import com.fensalia.miix.ahangmp3.v6.eq.EQPageView;
import com.fensalia.miix.ahangmp3.v6.fx.FxEffectContainerView;
import com.fensalia.miix.ahangmp3.v6.fx.ui.base.BaseFxView;
import com.fensalia.miix.ahangmp3.v6.sampler.FxListView;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerManager;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerPackListManager;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerPackLoader;
import com.fensalia.miix.ahangmp3.v6.sampler.SamplerPanelView;
import com.fensalia.miix.ahangmp3.v6.skin.ChangeSkinActivity;
import com.fensalia.miix.ahangmp3.v6.skin.SkinManager;
import com.fensalia.miix.ahangmp3.v6.store.SamplePackFileManager;
import com.fensalia.miix.ahangmp3.v6.store.SamplePackManager;
import com.fensalia.miix.ahangmp3.v6.store.StoreManager;

public interface AppComponent {

  /**
   * Takes an AutomixActivityApp, even though the parameter is named newsletterHomeActivity.
   */
  void injectAutomixActivity(AutomixActivityApp newsletterHomeActivity);

  void injectNewsletterHomeActivity(NewsletterHomeActivity newsletterHomeActivity);

  void injectRenvozaApp(RenvozaApp renvozaApp);

  void injectEQPageView(EQPageView eqPageView);

  void injectFxEffectContainerView(FxEffectContainerView targetFxEffectContainerView);

  /**
   * Takes the v6.fx FxListView; the v6.sampler FxListView has its own method,
   * injectSamplerFxListView.
   */
  void injectFxListView(com.fensalia.miix.ahangmp3.v6.fx.FxListView fxListView);

  void injectBaseFxView(BaseFxView baseFxView);

  void injectSamplerFxListView(FxListView fxListView);

  void injectSamplerPanelView(SamplerPanelView samplerPanelView);

  void injectChangeSkinActivity(ChangeSkinActivity changeSkinActivity);

  /**
   * Injects the nested Settings type, not FreeSettingsActivity itself.
   */
  void injectFreeSettingsActivity(FreeSettingsActivity.Settings settings);

  /**
   * Returns the RenvozaApp held by RenvozaAppModule, typed as Application.
   */
  Application getApplication();

  StoreManager getStoreManager();

  ProductManager getProductManager();

  SkinManager getSkinManager();

  AppInvitesManager getAppInvitesManager();

  DjitTagManager getTagManager();

  Tracker getTracker();

  /**
   * Returns the SamplerManager itself, not a provider, despite the method name.
   */
  SamplerManager getSamplerProvider();

  SamplePackManager getSamplePackManager();

  SamplePackFileManager getSamplePackFileManager();

  SamplerPackListManager getSamplerPackListManager();

  SamplerPackLoader getSamplerPackLoader();

  /**
   * Returns one shared controller, so acquire and release counts from all callers add up in the
   * same counter.
   */
  IdlePauseController getIdlePauseController();
}
