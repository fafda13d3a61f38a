/*
 * Root singleton-scoped Dagger component; each method creates a child subcomponent for activities,
 * fragments or services from the module passed to it.
 */
package com.obnenor.unicorn.di;

import com.obnenor.unicorn.di2.EmptyAppModule;
import com.obnenor.unicorn.di2.EmptyDataModule;
import com.obnenor.unicorn.di2.ImageLoaderModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component
public interface AppComponent {
    MainActivitySubcomponent mainActivitySubcomponent(EmptyAppModule module);
    FragmentSubcomponent fragmentSubcomponent(EmptyDataModule module);
    ServiceSubcomponent serviceSubcomponent(ImageLoaderModule module);
}
