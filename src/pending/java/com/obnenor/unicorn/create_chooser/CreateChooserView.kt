package com.obnenor.unicorn.create_chooser

import app.view.BaseView

/**
 * Adds nothing to BaseView and serves as the type the presenter binds to.
 */
interface CreateChooserView : BaseView {
}
