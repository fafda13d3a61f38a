/*
 * Registers RealmConfig's configuration as Realm's default once, and hands out default Realm
 * instances. init must run before realm is read, and release does nothing.
 */
package com.obnenor.unicorn.model2

import android.content.Context
import com.obnenor.unicorn.App
import timber.log.Timber
import io.realm.Realm

object RealmManager {

    private fun initRealm(context: Context) {
        Realm.init(context)
        Realm.setDefaultConfiguration(
            RealmConfig.buildConfiguration()
        )
    }

    /**
     * Each read calls getDefaultInstance, which returns a reference-counted instance the caller
     * must close.
     */
    val realm: Realm get() {
        Timber.d("REALM_LOG %s", "Get Realm")
        return Realm.getDefaultInstance()
    }

    fun init(app: App) {
        initRealm(app)
    }

    @Suppress("EmptyFunctionBlock")
    fun release() {
    }

}
