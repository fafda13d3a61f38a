package com.obnenor.unicorn.model2

import io.realm.RealmObject

open class Page : RealmObject() {

    private var key: String = ""

    var name: String? = ""
    var pageNumber: Int = 0
    var picture: Picture? = null

    fun updateKey() {
        // Not updated automatically, so call it after changing name or picture. Gives "cover:42";
        // a null name yields "null", and a missing picture yields 0.
        key = "${name}:${picture?.pictureId ?: 0L}"
    }

}
