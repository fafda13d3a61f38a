/*
 * Holds a product id and its non-null context map, compared by content.
 */
package com.obnenor.gandalf.model

data class InAppProduct(val productId: String, val productContext: Map<String, Any>)
