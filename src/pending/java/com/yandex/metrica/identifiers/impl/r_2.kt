/*
 * Gets an object from connectionController.a and puts its a() and c() values into an f_2 labelled
 * huawei inside an OK g_2. Any throwable instead yields IDENTIFIER_PROVIDER_UNAVAILABLE with a
 * message.
 */
package com.yandex.metrica.identifiers.impl

import android.content.Context
import android.os.IBinder
import androidx.annotation.VisibleForTesting

class r_2 @VisibleForTesting constructor(private val connectionController: e_2<v_2>) : i_2 {

    /**
     * The default wiring hands e_2 s_2.a(), the binder converter and the label huawei.
     */
    constructor() : this(
        e_2(
            s_2.a(),
            { binder: IBinder ->
                // Uses the local service interface when available, otherwise wraps the binder in a proxy
                val localInterface = binder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService")
                if (localInterface is v_2) localInterface else t_2(binder)
            },
            "huawei"
        )
    )

    override fun a(context: Context): g_2 {
        return try {
            connectionController.a(context).run {
                g_2(
                    l_2.OK,
                    f_2(
                        "huawei",
                        a(),
                        c()
                    )
                )
            }
        } catch (et: j_2) {
            // j_2 falls back to the fixed text only when its message is null.
            g_2(
                l_2.IDENTIFIER_PROVIDER_UNAVAILABLE,
                null,
                et.message ?: "unknown exception during binding huawei services"
            )
        } catch (et: Throwable) {
            // A null message from any other throwable shows up as the text null.
            g_2(
                l_2.IDENTIFIER_PROVIDER_UNAVAILABLE,
                null,
                "exception while fetching hoaid: ${et.message}"
            )
        } finally {
            try {
                // Errors here are swallowed so that they cannot replace the returned result.
                connectionController.b(context)
            } catch (ignored: Throwable) {
                // Pass
            }
        }
    }
}
