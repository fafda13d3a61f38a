package com.obnenor.gandalf.model.internal

/**
 * A campaign's audience by purchased products: "exclude" sets hide it, "include" sets are needed
 * for it; an empty set puts no condition.
 */
data class PurchaseLimits(
    val excludeIfAllPurchased: Set<String>,
    val excludeIfAnyPurchased: Set<String>,
    val includeIfAllPurchased: Set<String>,
    val includeIfAnyPurchased: Set<String>
) {
    fun isCorresponds(purchased: Set<String>): Boolean {
        if (excludeIfAllPurchased.isNotEmpty() && purchased.containsAll(excludeIfAllPurchased)) return false
        if (excludeIfAnyPurchased.any { it in purchased }) return false
        if (includeIfAllPurchased.isNotEmpty() && !purchased.containsAll(includeIfAllPurchased)) return false
        if (includeIfAnyPurchased.isNotEmpty() && includeIfAnyPurchased.none { it in purchased }) return false
        return true
    }
}

/** A campaign's audience by install referrer; an empty include set admits every referrer. */
data class ReferrerLimits(val includeReferrerIds: Set<String>, val excludeReferrerIds: Set<String>) {
    fun isCorresponds(referrer: String): Boolean {
        if (referrer in excludeReferrerIds) return false
        return includeReferrerIds.isEmpty() || referrer in includeReferrerIds
    }
}

fun isCorresponds(limits: PurchaseLimits, purchased: Set<String>): Boolean = limits.isCorresponds(purchased)

fun isCorresponds(limits: ReferrerLimits, referrer: String): Boolean = limits.isCorresponds(referrer)

/**
 * Whether the event's params satisfy this condition: the param named [EventParam.name], read as
 * [EventParam.type] ("string", "int", "float", "bool"), compared to [EventParam.value] by
 * [EventParam.operation] ("eq", "neq", "gt", "gte", "lt", "lte", "in"). A missing param fails.
 */
fun EventParam.match(params: Map<String, Any?>): Boolean {
    val actual = params[name] ?: return false
    if (operation == "in") {
        val choices = value as? List<*> ?: return false
        return choices.any { it.toString() == actual.toString() || (it as? Number)?.toDouble().let { n -> n != null && n == actual.toString().toDoubleOrNull() } }
    }
    val compared: Int = when (type) {
        "int", "float", "number" -> {
            val a = actual.toString().toDoubleOrNull() ?: return false
            val b = value?.toString()?.toDoubleOrNull() ?: return false
            a.compareTo(b)
        }
        "bool" -> if (actual.toString().toBoolean() == value?.toString()?.toBoolean()) 0 else 1
        else -> actual.toString().compareTo(value?.toString() ?: return false)
    }
    return when (operation) {
        "eq" -> compared == 0
        "neq" -> compared != 0
        "gt" -> compared > 0
        "gte" -> compared >= 0
        "lt" -> compared < 0
        "lte" -> compared <= 0
        else -> false
    }
}
