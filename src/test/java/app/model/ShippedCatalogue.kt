package app.model

import android.content.Context
import app.artwork.sync.AssetPresetSync
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.PreferencesStore
import io.realm.Realm

/**
 * For tests: the default Realm holding the shipped asset catalogue, as after the app's first start.
 */
object ShippedCatalogue {
    fun prefs(context: Context) = AppPreferences(
        context.getSharedPreferences("uc_app", Context.MODE_PRIVATE),
        PreferencesStore(context.getSharedPreferences("uc_tweak", Context.MODE_PRIVATE)))

    fun load(context: Context) {
        Realm.init(context)
        Realm.setDefaultConfiguration(RealmConfig.buildConfiguration())
        AssetPresetSync(context, prefs(context)).sync3().blockingGet()
    }

    fun clear() {
        Realm.deleteRealm(RealmConfig.buildConfiguration())
    }
}
