package app.gandalf.rules

import android.content.Context
import app.core.utils.JsonFileStore
import app.core.utils.joinPath
import com.obnenor.gandalf.model.CampaignsContext
import com.google.gson.Gson

/**
 * Files live under the app cache directory, which Android may clear, so a saved context can later
 * load as null.
 */
internal class CampaignContextStore(
    context: Context,
) : JsonFileStore(cacheDir = joinPath(context.cacheDir.absolutePath, "campaigns")) {

    private val gson = Gson()

    override fun getGson(): Gson = gson

    fun getCampaignsContext(): CampaignsContext? =
        loadFromFile(CampaignsContext::class.java, "context")

    fun saveCampaignsContext(context: CampaignsContext) =
        saveToFile(context, "context")
}
