/*
 * Joins two strings with one slash, e.g. "dir" joinPanelUrl "a.json" gives "dir/a.json".
 */
package app.core.utils

infix fun String.joinPanelUrl(path: String): String {
    return "${this}/${path}"
}
