/*
 * Holds game codes parsed from a comma-separated string and matches them case-insensitively after
 * trimming.
 */
package com.obnenor.unicorn.utils

data class GamesWithPrize(private val games: String) {
    private val gameCodes = mutableListOf<String>()

    init {
        // "a, B,,b" gives a, B and b; empty pieces are dropped but case variants are kept, and
        // joinedCodes later lowercases and dedupes them to "a,b".
        games.split(",")
            .map { raw -> raw.trim() }
            .filter { it.isNotEmpty() }
            .forEach { gameCode -> gameCodes.add(gameCode) }
    }

    fun addGame(gameCode: String) {
        if (containsGame(gameCode).not())
            gameCodes.add(gameCode.trim())
    }

    fun joinedCodes() =
        gameCodes
            .map { it.trim().lowercase() }
            .distinct()
            .joinToString(separator = ",")

    fun containsGame(gameCode: String?): Boolean =
        gameCode?.trim()?.lowercase()?.let { code -> gameCodes.any { it.lowercase() == code } } ?: false

}
