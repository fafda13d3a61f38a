/*
 * Defines a callback interface whose one method receives an integer index on change.
 */
package com.obnenor.unicorn.adapter

interface IndexChangeListener {
    fun onChanged(index: Int);
}
