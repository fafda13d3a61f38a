/*
 * Marker contract for the chooser dialog, adding nothing to BaseView.
 */
package com.obnenor.unicorn.create_chooser

import com.obnenor.unicorn.contract.BaseView

interface CreateChooserView : BaseView {
}
