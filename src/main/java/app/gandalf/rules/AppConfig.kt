package app.gandalf.rules

import android.content.Context
import com.obnenor.gandalf.model.config.Application
import com.obnenor.gandalf.model.config.Device
import com.obnenor.gandalf.model.config.User

/**
 * What the token request tells the server of the app, the device and the user.
 */
class AppConfig(
    application: Context,
    private val app: Application,
    val user: User,
    private val isNewUser: Boolean
) {
    private val device = Device(application)

    fun application(): Application = app

    fun device(): Device = device

    fun user(): User = user

    /**
     * The config a token is issued for: the app and its version. A new version makes
     * [app.network2.TokenManager] drop the stored token and ask for a new one.
     */
    fun configKey(): String = "${app.name}:${app.version}"

    /** Users of their first session form their own segment. */
    fun segmentTag(): String? = if (isNewUser) "new_user" else null

    /** No test campaigns are asked for. */
    fun tokenFlag(): Boolean? = null
}
