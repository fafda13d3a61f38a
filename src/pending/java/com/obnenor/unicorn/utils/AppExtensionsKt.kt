package com.obnenor.unicorn.utils

import com.obnenor.unicorn.App

/**
 * Fills App's injected members through the app injector of appComponent.
 */
fun App.inject() {
    appComponent.appInjector().inject(this)
}
