/*
 * Maps an IBinder to c_2 through b_2.w; k holds a shared instance.
 */
package com.yandex.metrica.identifiers.impl

import android.os.IBinder

internal class n_2 internal constructor() : (IBinder) -> c_2 {

    override fun invoke(it: IBinder): c_2 = b_2.w(it)

    companion object {
        @JvmField
        val k = n_2()
    }
}
