/*
 * Two sort orders, each carrying a fixed integer code.
 */
package app.coloring

enum class SortOrder(val code: Int){
    FIRST(1),
    SECOND(2)
}
