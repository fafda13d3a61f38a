/*
 * Writes the given presenter straight into the fragment's presenter field.
 */
package com.obnenor.unicorn.intro;

public final class OnBoardingFragmentMembersInjector {
   public static void injectPresenter(OnBoardingFragment instance, OnBoardingPresenter presenter) {
      instance.presenter = presenter;
   }
}
