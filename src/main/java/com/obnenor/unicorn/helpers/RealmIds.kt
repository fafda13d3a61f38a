package com.obnenor.unicorn.helpers

import io.realm.Realm
import io.realm.RealmModel

/**
 * Returns the largest idField value plus one, or 1 when no rows exist.
 */
fun Realm.getNextId(obj: Class<out RealmModel>, idField: String = "id"): Long {
    return (where(obj)?.max(idField)?.toLong() ?: 0L).plus(1L)
}
