/*
 * Wraps IdlePauseModule as a Dagger Factory that calls the module anew on each get();
 * AppComponentImpl scopes it, so only one controller is made there.
 */
package com.fensalia.miix.ahangmp3.config;

import dagger.internal.Factory;

public final class IdlePauseControllerFactory implements Factory<IdlePauseController> {
  private final IdlePauseModule module;

  public IdlePauseControllerFactory(IdlePauseModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public IdlePauseController get() {
    IdlePauseController controller = module.provideIdlePauseController();
    // A module that returns null fails here at once with NullPointerException.
    if (controller == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return controller;
  }

  public static Factory<IdlePauseController> create(IdlePauseModule module) {
    return new IdlePauseControllerFactory(module);
  }
}
