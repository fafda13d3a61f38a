/*
 * Next key is the current maximum plus one, or 1 when the table is empty.
 */
package app.ui

import io.realm.Realm
import io.realm.RealmModel

fun Realm.nextPrimaryKey(obj: Class<out RealmModel>, idField: String = "id"): Long =
    when (val num = where(obj)?.max(idField)) {
        null -> 1
        else -> num.toLong().inc()
    }
