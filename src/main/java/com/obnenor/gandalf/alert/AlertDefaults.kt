/*
 * Declares an open class with no members, available for subclassing.
 */
package com.obnenor.gandalf.alert

open class AlertDefaults
