package com.obnenor.unicorn.model2

import io.realm.RealmList
import io.realm.RealmObject

/**
 * Open with default values so Realm can subclass it and create instances without constructor
 * arguments.
 */
open class Book : RealmObject() {

    var title: String = ""
    var rank: Int = 0
    var visible: Boolean = false
    var pages: RealmList<Page> = RealmList()

    var done: Boolean = false

}
