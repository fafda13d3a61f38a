package app.coloring

import app.view.BaseView

/**
 * For views that need only the base lifecycle and no behaviour of their own.
 */
class EmptyPresenter : BasePresenter<BaseView>()
