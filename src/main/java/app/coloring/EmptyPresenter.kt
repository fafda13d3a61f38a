/*
 * A presenter with no behavior beyond BasePresenter, for views needing none.
 */
package app.coloring

import com.obnenor.unicorn.contract.BaseView

class EmptyPresenter : BasePresenter<BaseView>()
