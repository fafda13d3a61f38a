/*
 * Saves and loads a single CampaignsContext as JSON in a "campaigns" folder under the app's cache
 * directory, using a plain Gson instance; reading and writing both use the same "context" file
 * name.
 */
package app.gandalf.rules

import android.content.Context
import app.core.utils.JsonFileStore
import com.obnenor.gandalf.utils.joinPath
import com.obnenor.gandalf.model.CampaignsContext
import com.google.gson.Gson

internal class CampaignContextStore(
    context: Context,
) : JsonFileStore(context.cacheDir.absolutePath.joinPath("campaigns")) {

    override val gson = Gson()

    fun getCampaignsContext(): CampaignsContext? =
        loadFromFile(CampaignsContext::class.java, "context")

    fun saveCampaignsContext(context: CampaignsContext) =
        saveToFile(context, "context")
}
