/*
 * Alert creative whose message and close button are required; the title may be null.
 */
package com.obnenor.gandalf.model.internal

class NotificationAlertCreative(
    val title: String? = null,
    val message: String,
    val closeBtn: String,
    attributes: Map<String, Any>
) : Creative(attributes)
