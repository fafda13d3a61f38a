/*
 * Closed set of ad presentation states, each carrying its status string.
 */
package app.userinfo

sealed class AdState(val status: String) {
    object Started: AdState("started")
    object Finished: AdState("finished")
    object Proscenium: AdState("proscenium")
    object NotPresenting: AdState("not_presenting")
}
