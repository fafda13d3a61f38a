/*
 * Produces a VibrationManager by passing a Context from its provider to
 * AppModule.provideDialogHelper. get() reads the Context anew on each call and delegates to the
 * static provideDatabase, which makes a null module result fail fast.
 */
package app.di2;

import android.content.Context;

import com.obnenor.unicorn.vibration.VibrationManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a VibrationManager that AppModule builds from a Context. StoreFactory takes this type as
 * input.
 */
public final class DatabaseFactory implements Provider {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public DatabaseFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static DatabaseFactory create(AppModule module, Provider<Context> contextProvider) {
    return new DatabaseFactory(module, contextProvider);
  }

  public static VibrationManager provideDatabase(AppModule module, Context context) {
    // The module method is provideDialogHelper even though its return type is VibrationManager.
    return Preconditions.checkNotNullFromProvides(module.provideDialogHelper(context));
  }

  @Override
  public VibrationManager get() {
    return provideDatabase(module, contextProvider.get());
  }
}
