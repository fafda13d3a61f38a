/*
 * Function object that handles any Throwable by printing its stack trace.
 */
package com.obnenor.unicorn.activity.fragment

object ErrorLogger : (Throwable) -> Unit {

    override fun invoke(it: Throwable) = it.printStackTrace()
}
