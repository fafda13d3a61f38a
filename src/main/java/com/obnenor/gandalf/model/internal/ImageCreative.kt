/*
 * Image creative with optional portrait and landscape sources. showButtonTimeout is 0 when the
 * model gave none.
 */
package com.obnenor.gandalf.model.internal

import com.obnenor.gandalf.model.CreativeBackground

class ImageCreative(
    val showButtonTimeout: Int,
    val portrait: String? = null,
    val landscape: String? = null,
    val background: CreativeBackground?,
    attributes: Map<String, Any>
) : Creative(attributes)
