/*
 * Category screen contract: toggles the banner flow, shows a category by key, and streams category
 * open requests and banner counts.
 */
package com.obnenor.unicorn.contract

import io.reactivex.Observable

interface CategoriesView: BaseView {
    fun setBannerFlowVisible(isVisible: Boolean)
    fun showCategory(categoryKey: String)
    fun getCategoryOpenRequest(): Observable<String>
    fun getBannersCount(): Observable<Int>
}
