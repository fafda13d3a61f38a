// Stand-in for RevenueCat's Store: which store the purchases come from.
package com.revenuecat.purchases

enum class Store { PLAY_STORE, AMAZON }
