/*
 * Turns a raw CreativeModel into a typed Creative subclass chosen by the model's type string.
 * Every subclass passes an attribute map to this base class.
 */
package com.obnenor.gandalf.model.internal

import com.obnenor.gandalf.model.CreativeModel

/**
 * Because the class is sealed, a when over Creative can cover every kind.
 */
sealed class Creative(val attributes: Map<String, Any>) {
    companion object {
        /**
         * Returns null for an unknown type or a missing pageUrl or id. A missing message or button
         * on an alert type throws instead. A null showButtonTimeout becomes 0. Both "screen" and
         * "hardcoded" give CustomCreative, but "hardcoded" reads model.info.attributes instead of
         * customAttributes.
         */
        fun createFromModel(model: CreativeModel): Creative? { return when (model.type) {
            "image" -> ImageCreative(
                model.info.showButtonTimeout ?: 0,
                model.info.portrait,
                model.info.landscape,
                model.background,
                model.info.customAttributes ?: emptyMap()
            )
            "playable" -> PlayableCreative(
                model.info.showButtonTimeout ?: 0,
                model.info.pageUrl ?: return null,
                model.background,
                model.info.customAttributes ?: emptyMap()
            )
            "system_alert" -> SystemAlertCreative(
                model.info.title,
                model.info.message!!,
                model.info.closeBtn!!,
                model.info.actionBtn!!,
                model.info.customAttributes ?: emptyMap()
            )
            "notification_alert" -> NotificationAlertCreative(
                model.info.title,
                model.info.message!!,
                model.info.closeBtn!!,
                model.info.customAttributes ?: emptyMap()
            )
            "screen" -> CustomCreative(
                model.info.id ?: return null,
                model.info.customAttributes ?: emptyMap()
            )
            "no_ui" -> NoUiCreative(
                model.info.customAttributes ?: emptyMap()
            )
            "hardcoded" -> CustomCreative(
                model.info.id ?: return null,
                model.info.attributes ?: emptyMap()
            )
            else -> null
        }
        }
    }
}
