/*
 * Creative subtype holding a URL, an optional background and showButtonTimeout; the attributes map
 * is passed on to Creative's constructor.
 */
package com.obnenor.gandalf.model.internal

import com.obnenor.gandalf.model.CreativeBackground

class PlayableCreative(
    val showButtonTimeout: Int,
    val url: String,
    val background: CreativeBackground?,
    attributes: Map<String, Any>
) : Creative(attributes)
