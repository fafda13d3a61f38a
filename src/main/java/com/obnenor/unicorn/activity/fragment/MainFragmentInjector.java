/*
 * Stores AppPreferences into a MainFragment's rxPreferences field.
 */
package com.obnenor.unicorn.activity.fragment;

import com.obnenor.unicorn.utils.AppPreferences;

public final class MainFragmentInjector {
    public static void setRxPreferences(
            MainFragment instance,
            AppPreferences rxPreferences) {
        instance.rxPreferences = rxPreferences;
    }
}
