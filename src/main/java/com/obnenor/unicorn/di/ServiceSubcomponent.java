/*
 * Dagger subcomponent contract for the four services that take field injection; each inject method
 * fills the members of a service instance that already exists.
 */
package com.obnenor.unicorn.di;

import com.obnenor.unicorn.service.NewRewordedArtService;
import com.obnenor.unicorn.service.SchedulerService;
import com.obnenor.unicorn.service.UCFirebaseMessagingService;
import com.obnenor.unicorn.service.UncoloredArtService;

import dagger.Subcomponent;

@Subcomponent
public interface ServiceSubcomponent {
    void inject(SchedulerService target);
    void inject(UncoloredArtService target);
    void inject(NewRewordedArtService target);
    void inject(UCFirebaseMessagingService target);
}
