/*
 * Negation lambda that turns the purchased flag into ads-enabled.
 */
package com.obnenor.unicorn.activity

internal object Inverter {
  val NEGATE : (Boolean) -> Boolean = { b ->
    b.not()
  }
}
