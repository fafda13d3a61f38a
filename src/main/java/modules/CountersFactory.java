/*
 * Wraps AppModule2.provideAdCounters in a Provider; each get() reads the Context provider, calls
 * the module and throws if it returns null.
 */
package modules;

import android.content.Context;
import app.di2.AppModule2;
import com.obnenor.unicorn.utils.AdCounters;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the AdCounters that AppModule2 builds from a Context.
 */
public final class CountersFactory {
  private CountersFactory() {
  }

  public static Provider<AdCounters> create(AppModule2 module, Provider<Context> contextProvider) {
    // A fresh module call per get(); no instance is kept.
    return () -> Preconditions.checkNotNullFromProvides(module.provideAdCounters(
        contextProvider.get()));
  }
}
