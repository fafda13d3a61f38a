/*
 * Single callback for reacting to a back press, answering with a Boolean.
 */
package com.obnenor.unicorn.activity

interface BackPressListener {
    fun onBackPressed(): Boolean
}
