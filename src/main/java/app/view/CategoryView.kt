/*
 * View contract exposing nullable streams of category codes and banner counts, plus category and
 * banner-visibility commands.
 */
package app.view

import com.obnenor.unicorn.contract.BaseView

import io.reactivex.Observable

interface CategoryView: BaseView {
    val categoryOpenRequest: Observable<String>?
    val bannersCount: Observable<Int>?
    fun showCategory(code: String)
    fun setBannerFlowVisible(visible: Boolean)
}
