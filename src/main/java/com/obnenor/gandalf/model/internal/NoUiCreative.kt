/*
 * Creative with only its attribute map, built for the "no_ui" type.
 */
package com.obnenor.gandalf.model.internal

class NoUiCreative(attributes: Map<String, Any>) : Creative(attributes)
