/*
 * Gives each of the six listed service classes an inject overload. A service passes itself and the
 * static type selects the overload. A service not listed here cannot be injected through this
 * interface.
 */
package app.di

import com.obnenor.unicorn.service.AppGoInBackService
import com.obnenor.unicorn.service.GameNotificationService
import com.obnenor.unicorn.service.NewRewordedArtService
import com.obnenor.unicorn.service.SchedulerService
import com.obnenor.unicorn.service.UCFirebaseMessagingService
import com.obnenor.unicorn.service.UncoloredArtService

interface ServiceInjector {

    fun inject(service: NewRewordedArtService)
    fun inject(service: UncoloredArtService)
    fun inject(service: AppGoInBackService)
    fun inject(service: UCFirebaseMessagingService)
    fun inject(service: GameNotificationService)
    fun inject(service: SchedulerService)

}
