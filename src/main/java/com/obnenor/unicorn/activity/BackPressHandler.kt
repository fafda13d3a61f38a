package com.obnenor.unicorn.activity

/**
 * Returning false means the press was not consumed.
 */
interface BackPressHandler {
    /**
     * Return true if handled
     */
    fun onBackPressed() : Boolean
}
