package app.view

/**
 * Loading states: shown, failed and hidden, plus useFrame.
 */
interface LoadingView : BaseView {
    fun showLoading()
    fun showLoadingError()
    fun hideLoading()
    fun useFrame()
}
