package com.obnenor.unicorn.utils

import com.obnenor.unicorn.App

/**
 * Fills App's injected members through appComponent.
 */
fun App.inject() {
    appComponent.injectApp(this)
}
