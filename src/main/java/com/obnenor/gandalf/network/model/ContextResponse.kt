/*
 * Gson target for a context reply. The "result" field is read into context, which stays an empty
 * CampaignsContext when the field is absent.
 */
package com.obnenor.gandalf.network.model

import com.obnenor.gandalf.model.CampaignsContext
import com.google.gson.annotations.SerializedName

class ContextResponse {
    @SerializedName("id")           var id: String? = null
    @SerializedName("result")       var context: CampaignsContext = CampaignsContext()
}
