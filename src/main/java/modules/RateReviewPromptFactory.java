/*
 * Wraps AppModule2's rate-review provision in a lazy Provider. Each get() reads AppPreferences
 * from its provider, asks the module for a prompt, and throws if the module returns null.
 */
package modules;

import app.di2.AppModule2;
import com.obnenor.unicorn.utils.AppPreferences;
import com.obnenor.unicorn.utils.RateReviewPrompt;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the RateReviewPrompt that AppModule2 builds from AppPreferences.
 */
public final class RateReviewPromptFactory {
  private RateReviewPromptFactory() {
  }

  public static Provider<RateReviewPrompt> create(AppModule2 module,
      Provider<AppPreferences> preferencesProvider) {
    // Nothing is cached here, so every get() calls the module again.
    return () -> Preconditions.checkNotNullFromProvides(module.provideRateReviewPrompt(
        preferencesProvider.get()));
  }
}
