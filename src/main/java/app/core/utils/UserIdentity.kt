/*
 * Keeps a stable user id: at creation an empty stored id is replaced by a random UUID, which every
 * later read returns.
 */
package app.core.utils

import com.obnenor.gandalf.storage.GeneralPrefs as AppStorage
import java.util.UUID

class UserIdentity(private val storage: AppStorage) {

    init {
        if (storage.getUserId().isEmpty()) {
            storage.setUserId(UUID.randomUUID().toString())
        }
    }

    fun getUserId(): String {
        return storage.getUserId()
    }
}
