package com.obnenor.unicorn.utils

import f9.c_2

/**
 * Both boosters default to QteBoosterConf(), so QTEConfig() needs no arguments.
 */
data class QTEConfig (
    @c_2("bomb")
    val bombs: QteBoosterConf = QteBoosterConf(),
    @c_2("bucket")
    val bucket: QteBoosterConf = QteBoosterConf()
)
