package com.obnenor.gandalf.alert

/**
 * Open and empty, so other alert classes can extend it.
 */
internal open class AlertDefaults
