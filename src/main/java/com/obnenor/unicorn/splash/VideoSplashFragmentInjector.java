package com.obnenor.unicorn.splash;

/**
 * Writes the presenter straight into the fragment's field.
 */
public final class VideoSplashFragmentInjector {
  public static void setPresenter(VideoSplashFragment instance, VideoSplashPresenter presenter) {
    instance.presenter = presenter;
  }
}
