/*
 * Holds content groups keyed by string in a mutable property that stays null until something
 * assigns it.
 */
package com.obnenor.gandalf.storage

import com.obnenor.gandalf.model.ContentGroup

internal class ContentGroupHolder {

    companion object

    var contentGroups: Map<String, ContentGroup>? = null
}
