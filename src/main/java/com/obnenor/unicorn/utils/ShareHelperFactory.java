/*
 * Turns a Context provider into a ShareHelper provider; each get() builds a new ShareHelper from
 * the context the provider gives then.
 */
package com.obnenor.unicorn.utils;

import android.content.Context;
import javax.inject.Provider;

/**
 * Builds a ShareHelper from a Context.
 */
public final class ShareHelperFactory {
  private ShareHelperFactory() {
  }

  public static Provider<ShareHelper> create(Provider<Context> contextProvider) {
    return () -> new ShareHelper(contextProvider.get());
  }
}
