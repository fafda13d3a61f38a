package app.view

import io.reactivex.Observable

interface CategoryView: BaseView {
    /**
     * Category codes to open and banner counts arrive as observable streams.
     */
    val categoryOpenRequest: Observable<String>
    val bannersCount: Observable<Int>
    fun showCategory(code: String)
    fun setBannerFlowVisible(visible: Boolean)
}
