/*
 * Turns header state changes into calls on a SeltaNexHeaderView, using colors, texts and sizes
 * from a SeltaNexHeader. Construction registers this presenter with the view first, then applies
 * the background, the minimum height and, if asked, the close button. The countdown, next button,
 * finish button and spinner are shown one at a time. Each show method hides the other three before
 * showing its own, so later calls replace earlier ones.
 */
package app.seltanex

import app.video.parseHexColor
import com.draratix.android.sdk.utility.DraraTixLog
import java.util.UnknownFormatConversionException

/**
 * Drives the header view from a SeltaNexHeader and forwards button clicks to
 * navigationPresenter.
 */
class SeltaNexHeaderPresenter(
    val headerUIModel: SeltaNexHeader,
    val seltaNexHeaderView: SeltaNexHeaderView,
    showCloseButton: Boolean,
    val navigationPresenter: SeltaNexNavigationPresenter
) : SeltaNexHeaderActions {

    init {
        seltaNexHeaderView.setPresenter(this)

        if (showCloseButton) {
            seltaNexHeaderView.showCloseButton(headerUIModel.closeButtonColor.parseHexColor())
        }

        seltaNexHeaderView.setBackgroundColor(headerUIModel.bgColor.parseHexColor())
        seltaNexHeaderView.setMinHeight(headerUIModel.minimumHeaderHeight)
    }

    override fun updateCountDown(time: String) {
        seltaNexHeaderView.hideFinishButton()
        seltaNexHeaderView.hideNextButton()
        seltaNexHeaderView.hideProgressSpinner()

        // countDownText is a pattern with one %s. With the default pattern, the time 0:05 becomes
        // <font color='#5D5D5D'><b>0:05</b></font>. Only UnknownFormatConversionException falls
        // back to the raw time; other format exceptions propagate.
        val countdownText = try {
            String.format(headerUIModel.countDownText, time)
        } catch (e: UnknownFormatConversionException) {
            DraraTixLog.e("UnknownFormatConversionException formatting time.  Using default time format.")
            time
        }
        seltaNexHeaderView.setCountDown(countdownText)
    }

    /**
     * The page-count state uses the selected-indicator color, while setPage uses the unselected
     * pageIndicatorColor and also restores the title.
     */
    override fun updatePageCount(count: Int) {
        seltaNexHeaderView.setPageCountState(count, headerUIModel.pageIndicatorSelectedColor.parseHexColor())
    }

    /**
     * Clears the title, the page count and all four controls, then shows the close button whatever
     * showCloseButton was at construction.
     */
    override fun showCloseOnly() {
        seltaNexHeaderView.hideCountDown()
        seltaNexHeaderView.hideFinishButton()
        seltaNexHeaderView.hideNextButton()
        seltaNexHeaderView.setTitleText("")
        seltaNexHeaderView.hidePageCount()
        seltaNexHeaderView.hideProgressSpinner()
        seltaNexHeaderView.showCloseButton(headerUIModel.closeButtonColor.parseHexColor())
    }

    override fun showNextButton() {
        seltaNexHeaderView.hideCountDown()
        seltaNexHeaderView.hideFinishButton()
        seltaNexHeaderView.hideProgressSpinner()
        seltaNexHeaderView.showNextButton(headerUIModel.nextButtonText,
            headerUIModel.nextButtonColor.parseHexColor(),
            headerUIModel.chevronColor.parseHexColor(),
            headerUIModel.nextButtonMinHeight,
            headerUIModel.nextButtonMinWidth)
    }

    override fun showProgressSpinner() {
        seltaNexHeaderView.hideCountDown()
        seltaNexHeaderView.hideFinishButton()
        seltaNexHeaderView.hideNextButton()

        // A null spinnerColor calls the view's no-argument showProgressSpinner, so no color is
        // parsed.
        headerUIModel.spinnerColor?.let {
            seltaNexHeaderView.showProgressSpinner(it.parseHexColor())
        } ?: seltaNexHeaderView.showProgressSpinner()
    }

    override fun setPage(page: Int) {
        seltaNexHeaderView.setPageCount(page, headerUIModel.pageIndicatorColor.parseHexColor())
        seltaNexHeaderView.setTitleText(headerUIModel.titleText)
    }

    /**
     * Unlike the other show methods, this also hides the close button. Of the methods here, only
     * showCloseOnly shows it again.
     */
    override fun showFinishButton() {
        seltaNexHeaderView.hideCloseButton()
        seltaNexHeaderView.hideCountDown()
        seltaNexHeaderView.hideNextButton()
        seltaNexHeaderView.hideProgressSpinner()
        seltaNexHeaderView.showFinishButton(headerUIModel.finishButtonText,
            headerUIModel.finishButtonColor.parseHexColor(),
            headerUIModel.chevronColor.parseHexColor(),
            headerUIModel.finishButtonMinHeight,
            headerUIModel.finishButtonMinWidth)
    }

    /**
     * The click handlers only forward to navigationPresenter and change no header state
     * themselves.
     */
    override fun onNextClicked() {
        navigationPresenter.goToNextPage()
    }

    override fun onFinishClicked() {
        navigationPresenter.finishNavigation()
    }

    override fun onCloseClicked() {
        navigationPresenter.closeNavigation()
    }

    /**
     * Besides the finish button, this also hides the countdown, next button and spinner, leaving
     * the close button, title and page indicators as they were.
     */
    override fun hideFinishButton() {
        seltaNexHeaderView.hideCountDown()
        seltaNexHeaderView.hideNextButton()
        seltaNexHeaderView.hideProgressSpinner()
        seltaNexHeaderView.hideFinishButton()
    }
}
