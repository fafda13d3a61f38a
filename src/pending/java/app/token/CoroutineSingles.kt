package app.token

import app.camera.Picture
import app.focus.FocalRequest
import coroutines.CoroutineLauncher
import progress.AdProgressState

object CoroutineSingles {
    // Blocks the calling thread until the session has processed the request
    @JvmStatic
    fun toSingle(picture: Picture, request: FocalRequest): AdProgressState {
        // The request is submitted before progressState is read, so the returned state already
        // reflects it.
        return CoroutineLauncher.runBlocking {
            picture.openSession().apply {
                submit(request)
            }.progressState()
        }
    }
}
