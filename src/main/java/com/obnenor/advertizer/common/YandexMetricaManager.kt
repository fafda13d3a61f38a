/*
 * Wraps the YandexMetrica analytics SDK so that it is activated at most once per instance, and
 * silently drops events reported before init has run.
 */
package com.obnenor.advertizer.common

import android.app.Application

import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class YandexMetricaManager(private val app: Application) {

    private var isInitialized: Boolean = false

    fun init(apiKey: String) {
        // Repeat calls return here, so the first apiKey passed wins.
        if (isInitialized) return

        val configBuilder = YandexMetricaConfig.newConfigBuilder(apiKey)
        val config = configBuilder.build()
        YandexMetrica.activate(app, config)
        YandexMetrica.enableActivityAutoTracking(app)
        // Activity tracking is switched on and location tracking is switched off in the same step.
        YandexMetrica.setLocationTracking(false)

        isInitialized = true
    }

    fun trackEvent(event: String, params: Map<String, Any>? = null) {
        if (!isInitialized) return

        YandexMetrica.reportEvent(event, params)
    }
}
