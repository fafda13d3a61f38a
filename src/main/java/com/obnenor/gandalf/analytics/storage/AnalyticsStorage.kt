/*
 * Stores the analytics EventsMap as JSON under the key "analytics_events", in an "analytics"
 * folder inside the app's cache directory, which the system may clear.
 */
package com.obnenor.gandalf.analytics.storage

import android.content.Context
import com.obnenor.gandalf.analytics.events.EventsMap
import com.obnenor.gandalf.utils.JsonStorage
import com.obnenor.gandalf.utils.joinPath
import com.google.gson.Gson

class AnalyticsStorage(context: Context) :
    JsonStorage(context.cacheDir.absolutePath.joinPath("analytics")) {
    override val gson: Gson = Gson()

    fun loadEvents(): EventsMap? {
        return load(
            EventsMap::class.java,
            "analytics_events",
        )
    }

    fun saveEvents(events: EventsMap) {
        // Locking on the storage instance keeps two saves from writing the same file at once.
        synchronized(this) {
            save(events, "analytics_events")
        }
    }
}
