/*
 * View contract for showing and hiding a loading state and reporting a loading error.
 */
package app.view

import com.obnenor.unicorn.contract.BaseView

interface LoadingView : BaseView {
    fun showLoading()
    fun showLoadingError()
    fun hideLoading()
    fun useFrame()
}
