/*
 * Groups the context, error reporter, network controller and disk cache helper that ad code
 * shares, and is itself a coroutine scope by delegating to the given one.
 */
package app.video

import android.content.Context
import app.control.AdPlayerState
import app.network.NetworkController
import kotlinx.coroutines.CoroutineScope
import mraid.preload.DiskLruCacheHelper

internal class AdDependencies(
    val context: Context,
    val clientErrorController: AdPlayerState,
    val networkRequestController: NetworkController,
    val diskLruCacheHelper: DiskLruCacheHelper,
    private val scope: CoroutineScope
) : CoroutineScope by scope
