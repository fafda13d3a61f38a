/*
 * Install identifier. On construction an empty GeneralPrefs.clientId is filled with a random UUID,
 * and getId then reads back whatever clientId holds.
 */
package com.obnenor.gandalf.utils

import com.obnenor.gandalf.storage.GeneralPrefs
import java.util.UUID

class InstallId(private val storage: GeneralPrefs) {

    init {
        if (storage.clientId.isEmpty()) {
            val randomId = UUID.randomUUID().toString()
            storage.clientId = randomId
        }
    }

    fun getId(): String = storage.clientId
}
