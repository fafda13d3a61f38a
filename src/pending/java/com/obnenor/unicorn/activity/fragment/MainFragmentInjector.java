package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.utils.UserPreferences;

/**
 * Only rxPreferences is set, by a plain field assignment.
 */
public final class MainFragmentInjector {
    public static void setRxPreferences(
            MainFragment instance,
            UserPreferences rxPreferences) {
        instance.rxPreferences = rxPreferences;
    }
}
