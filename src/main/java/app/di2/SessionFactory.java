/*
 * Produces a RateReviewPresenter from GandalfAnalytics, a RateReviewPrompt and an AnalyticsTracker
 * via ActivityModule.provideRateReviewPresenter. get() pulls each input from its provider on every
 * call and routes them through the static provideSession, which raises a NullPointerException if
 * the module returns null.
 */
package app.di2;

import app.monetization.GandalfAnalytics;
import app.monetization.RateReviewPresenter;

import com.obnenor.unicorn.utils.RateReviewPrompt;

import analytics.AnalyticsTracker;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionFactory implements Provider {
  private final ActivityModule module;

  /**
   * Supplies GandalfAnalytics, the first module argument.
   */
  private final Provider<GandalfAnalytics> userProvider;

  /**
   * Supplies the RateReviewPrompt, the second module argument.
   */
  private final Provider<RateReviewPrompt> tokenProvider;

  /**
   * AnalyticsTracker input, a type ConfigFactory and StoreFactory also consume.
   */
  private final Provider<AnalyticsTracker> trackerProvider;

  public SessionFactory(ActivityModule module, Provider<GandalfAnalytics> userProvider,
      Provider<RateReviewPrompt> tokenProvider, Provider<AnalyticsTracker> trackerProvider) {
    this.module = module;
    this.userProvider = userProvider;
    this.tokenProvider = tokenProvider;
    this.trackerProvider = trackerProvider;
  }

  public static SessionFactory create(ActivityModule module, Provider<GandalfAnalytics> userProvider,
      Provider<RateReviewPrompt> tokenProvider, Provider<AnalyticsTracker> trackerProvider) {
    return new SessionFactory(module, userProvider, tokenProvider, trackerProvider);
  }

  /**
   * Parameters map by position onto provideRateReviewPresenter, and the result passes through
   * Preconditions.checkNotNullFromProvides.
   */
  public static RateReviewPresenter provideSession(ActivityModule module, GandalfAnalytics user,
      RateReviewPrompt token, AnalyticsTracker tracker) {
    return Preconditions.checkNotNullFromProvides(module.provideRateReviewPresenter(user, token, tracker));
  }

  @Override
  public RateReviewPresenter get() {
    // The three providers run left to right, matching the parameter order of provideSession.
    return provideSession(module, userProvider.get(), tokenProvider.get(), trackerProvider.get());
  }
}
