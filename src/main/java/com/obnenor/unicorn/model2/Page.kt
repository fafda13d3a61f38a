package com.obnenor.unicorn.model2

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Page : RealmObject() {

    @PrimaryKey
    private var id: String = ""

    private var categoryId: String? = ""
    private var order: Int = 0
    var picture: Picture? = null

    // The fields carry the schema's names (PictureHolder); callers use these properties.
    var name: String? get() = categoryId; set(value) { categoryId = value }
    var pageNumber: Int get() = order; set(value) { order = value }

    fun updateKey() {
        // Not updated automatically, so call it after changing name or picture. Gives "cover:42";
        // a null name yields "null", and a missing picture yields 0.
        id = "${name}:${picture?.pictureId ?: 0L}"
    }

}
