package app.di2;

import android.content.Context;

import app.dialog.DialogHelper;

import javax.inject.Provider;

/**
 * Supplies a DialogHelper that AppModule builds from a Context. StoreFactory takes this type as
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

  public static DialogHelper provideDatabase(AppModule module, Context context) {
    return pf.b_2.d(module.provideDialogHelper(context));
  }

  @Override
  public DialogHelper get() {
    // The module is called on every get().
    return provideDatabase(module, contextProvider.get());
  }
}
