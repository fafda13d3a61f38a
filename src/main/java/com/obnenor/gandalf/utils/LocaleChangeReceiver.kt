/*
 * Broadcast receiver that clears the stored auth token in GeneralPrefs for any intent it receives,
 * without reading the intent; a null context makes it do nothing.
 */
package com.obnenor.gandalf.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obnenor.gandalf.storage.GeneralPrefs
import com.obnenor.gandalf.utils.device.storageConfig

class LocaleChangeReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return
        GeneralPrefs(context, storageConfig(context)).clearAuthToken()
    }
}
