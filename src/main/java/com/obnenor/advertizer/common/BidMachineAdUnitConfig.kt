/*
 * Per-unit BidMachine settings, disabled with a zero price by default.
 */
package com.obnenor.advertizer.common

data class BidMachineAdUnitConfig(
        val isEnabled: Boolean = false,
        val unitPrice: Double = 0.0,
)
