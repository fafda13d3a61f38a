package com.obnenor.unicorn.helpers

import io.realm.Realm
import io.realm.i0

fun Realm.getNextId(obj: Class<out i0>, idField: String = "id"): Long {
    // A null query or result counts as 0, so the first id is 1.
    return (where(obj)?.D(idField)?.toLong() ?: 0L).plus(1L)
}
