/*
 * View contract that opens a picture by id, with loading display and integer-coded error messages.
 */
package app.view

import com.obnenor.unicorn.contract.BaseView

interface PictureOpenView : BaseView {

    val source: String
    val gameCode: String

    fun displayLoading()
    fun hideLoading()
    fun openPicture(pictureId: Long)
    fun displayError(message: Int)
}
