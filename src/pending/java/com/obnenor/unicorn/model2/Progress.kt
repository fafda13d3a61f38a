package com.obnenor.unicorn.model2

import app.model.Category
import io.realm.RealmObject

open class Progress : RealmObject() {

    /**
     * Nullable because a Realm link to another object may be unset.
     */
    var item: Category? = null
    var count: Int = 0
    var enabled: Boolean = false
    var finished: Boolean = false
    var duration: Long = 0

}
