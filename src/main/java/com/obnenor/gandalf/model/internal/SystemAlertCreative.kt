/*
 * Creative subtype for a system alert with an optional title, a message, and close and action
 * button texts, plus attributes for Creative.
 */
package com.obnenor.gandalf.model.internal

class SystemAlertCreative(
        val title:      String? = null,
        val message:    String,
        val closeBtn:   String,
        val actionBtn:  String,
        attributes: Map<String, Any>
) : Creative(attributes)
