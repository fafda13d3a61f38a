/*
 * Keeps the campaigns context as JSON in a campaigns folder under the app's cache directory,
 * serialized with Gson. readContext and writeContext use the same fixed key, "context", so reads
 * load what writes stored.
 */
package com.obnenor.gandalf.storage

import android.content.Context
import com.obnenor.gandalf.model.CampaignsContext
import com.obnenor.gandalf.utils.JsonStorage
import com.obnenor.gandalf.utils.joinPath
import com.google.gson.Gson

internal class CampaignsContextStore(context: Context) :
    JsonStorage(context.cacheDir.absolutePath.joinPath("campaigns")) {

    override val gson: Gson = Gson()

    fun readContext(): CampaignsContext? =
        load(CampaignsContext::class.java, "context")

    fun writeContext(context: CampaignsContext) {
        save(context, "context")
    }
}
