/*
 * Declares a single callback that receives an integer size whenever it changes.
 */
package com.obnenor.unicorn.adapter

interface ItemCountListener {

    fun onChanged(size: Int)

}
