/*
 * Creative keyed by screenId, built for the "screen" and "hardcoded" types.
 */
package com.obnenor.gandalf.model.internal

class CustomCreative(val screenId: String, attributes: Map<String, Any>) : Creative(attributes)
