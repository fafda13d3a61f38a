/*
 * Callable wrapper that asks the owner to show the ad, passing false.
 */
package app.userinfo

class ShowAdCoroutine(private val owner: PresentationController) {

	suspend operator fun invoke() {
		owner.showAd(false)
	}
}
