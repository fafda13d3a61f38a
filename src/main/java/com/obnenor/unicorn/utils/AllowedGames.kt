/*
 * Parsed list of allowed games that, for a given placement, keeps only games with a non-negative
 * order for that placement and sorts them by that order, lowest first.
 */
package com.obnenor.unicorn.utils

import com.google.gson.annotations.SerializedName

data class AllowedGames(@SerializedName("games") private val games: List<AllowedGamesDetails> = emptyList()) {

    fun sortedForPlace(place: PlaceType): List<AllowedGamesDetails> {
        return when (place) {
            // A negative orderInFlow hides the game from the flow; for example, orders 3, -1 and 0
            // give the game ordered 0, then the one ordered 3.
            PlaceType.FLOW -> games.filter { it.orderInFlow >= 0 }.sortedWith(FlowOrderComparator())
            PlaceType.LIST -> games.filter { it.orderInList >= 0 }.sortedWith(ListOrderComparator())
        }
    }

    class ListOrderComparator : Comparator<AllowedGamesDetails> {
        override fun compare(o1: AllowedGamesDetails, o2: AllowedGamesDetails): Int = compareValues(o1.orderInList, o2.orderInList)
    }

    class FlowOrderComparator : Comparator<AllowedGamesDetails> {
        override fun compare(o1: AllowedGamesDetails, o2: AllowedGamesDetails): Int = compareValues(o1.orderInFlow, o2.orderInFlow)
    }

    enum class PlaceType {
        FLOW,
        LIST
    }
}
