/*
 * Subcomponent that fills injected fields of existing main and billing activity instances.
 */
package com.obnenor.unicorn.di;

import com.obnenor.unicorn.activity.BillingActivity;
import com.obnenor.unicorn.activity.MainActivity;

import dagger.Subcomponent;

@Subcomponent
public interface MainActivitySubcomponent {
    void inject(MainActivity target);
    void inject(BillingActivity target);
}
