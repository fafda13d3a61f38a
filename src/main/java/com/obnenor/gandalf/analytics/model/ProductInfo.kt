package com.obnenor.gandalf.analytics.model

/** A purchased product as the store reported it; the price is the store's text. */
data class ProductInfo(val productId: String, val price: String, val currency: String)
