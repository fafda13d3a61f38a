/*
 * Declares one inject method for each of five service classes and no getters. Each method takes
 * the service as its only argument and returns nothing, so anything it supplies is set on that
 * service.
 */
package com.obnenor.unicorn.di.component

import com.obnenor.unicorn.service.AppGoInBackService
import com.obnenor.unicorn.service.GameNotificationService
import com.obnenor.unicorn.service.NewRewordedArtService
import com.obnenor.unicorn.service.UCFirebaseMessagingService
import com.obnenor.unicorn.service.UncoloredArtService

interface ServiceComponent {
    fun injectFirebaseMessagingService(ucFirebaseMessagingService : UCFirebaseMessagingService)
    fun injectGameNotificationService(gameNotificationService: GameNotificationService)
    fun injectUncoloredArtService(uncoloredArtService: UncoloredArtService)
    fun injectNewRewordedArtService(newRewordedArtService: NewRewordedArtService)
    fun injectAppGoInBackService(appGoInBackService: AppGoInBackService)
}
