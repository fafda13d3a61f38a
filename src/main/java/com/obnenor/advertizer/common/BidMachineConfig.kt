/*
 * BidMachine setup with seller ID, test and logging flags, and per-format unit settings; test mode
 * and logging default on.
 */
package com.obnenor.advertizer.common

data class BidMachineConfig(
        val sellerID: String = "",
        val testMode: Boolean = true,
        val logging: Boolean = true,
        val bannerConfig: BidMachineAdUnitConfig = BidMachineAdUnitConfig(),
        val interstitialConfig: BidMachineAdUnitConfig = BidMachineAdUnitConfig(),
        val rewardedConfig: BidMachineAdUnitConfig = BidMachineAdUnitConfig(),
)
