/*
 * Realm-stored book record: a primary-keyed title, a rank, visibility and done flags, and a list
 * of Page rows, each reached through a public property backed by a private persisted field.
 */
package com.obnenor.unicorn.model2

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Book : RealmObject() {

    /**
     * The title is the primary key, so it must be unique within the Realm.
     */
    @PrimaryKey
    private var titleString: String = ""
    private var weight: Int = 0
    private var isVisible: Boolean = false
    private var pictures: RealmList<Page> = RealmList()

    private var readOnly: Boolean = false

    // The fields carry the schema's names (Category); callers use these properties.
    var title: String get() = titleString; set(value) { titleString = value }
    var rank: Int get() = weight; set(value) { weight = value }
    var visible: Boolean get() = isVisible; set(value) { isVisible = value }
    var pages: RealmList<Page> get() = pictures; set(value) { pictures = value }
    var done: Boolean get() = readOnly; set(value) { readOnly = value }

}
