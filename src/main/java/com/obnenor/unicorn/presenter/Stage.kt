/*
 * Two stages, each carrying an integer value, one or two.
 */
package com.obnenor.unicorn.presenter

enum class Stage(val value: Int) {

    FIRST(1),
    SECOND(2)

}
