/*
 * Holds two booster settings that Gson reads from the JSON keys "bomb" and "bucket".
 */
package com.obnenor.unicorn.utils

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a key missing from the JSON keeps a fresh QteBoosterConf.
 */
data class QTEConfig (
    @SerializedName("bomb")
    val bombs: QteBoosterConf = QteBoosterConf(),
    @SerializedName("bucket")
    val bucket: QteBoosterConf = QteBoosterConf()
)
