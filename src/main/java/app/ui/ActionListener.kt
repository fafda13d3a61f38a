/*
 * A confirm and dismiss callback pair in which only onConfirm must be implemented.
 */
package app.ui

interface ActionListener {

    fun onDismiss() {}

    fun onConfirm()
}
