/*
 * Call init once at startup to install RealmConfig's configuration as Realm's default. After that,
 * each read of realm returns a default instance opened with that configuration.
 */
package app.model

import timber.log.Timber
import android.content.Context
import com.obnenor.unicorn.App
import io.realm.Realm

/**
 * Wrapper around Realm
 */
object RealmManager {

    val realm: Realm
        get() {
            Timber.d("REALM_LOG %s", "Get Realm")
            return Realm.getDefaultInstance()
        }

    private fun initRealm(context: Context) {
        Realm.init(context)
        Realm.setDefaultConfiguration(RealmConfig.buildConfiguration())
    }

    fun init(app: App) {
        initRealm(app)
    }

    fun release() {

    }
}
