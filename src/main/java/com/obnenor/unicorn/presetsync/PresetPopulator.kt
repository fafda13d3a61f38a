/*
 * Copies an Artwork's flags, names, hashes and creation date onto a Picture, and saves each
 * loadable frame of its sequence to pixel storage, keeping the saved paths as tags. A separate
 * helper builds a thread pool sized from the processor count.
 */
package com.obnenor.unicorn.presetsync

import android.content.Context
import app.artwork.sync.parseIsoDate
import com.obnenor.unicorn.artworks.Artwork
import com.obnenor.unicorn.helpers.md5
import com.obnenor.unicorn.model2.Picture
import v1.AssetRepository
import com.obnenor.unicorn.utils.PixelFileStorage
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

private val coreCount by lazy { Runtime.getRuntime().availableProcessors() }

fun applyPreset(picture: Picture, context: Context, assetRepository: AssetRepository, artwork: Artwork) {
    // fill all fields from the preset
    populatePreset(picture, context, assetRepository, artwork)
}

private fun populatePreset(picture: Picture, context: Context, repository: AssetRepository, artwork: Artwork) {
    picture.fromAssets = false
    picture.ready = true
    // Paid artworks become boosted and secret ones locked, while fromAssets false sets these
    // pictures apart from the bundled-asset presets.
    picture.boosted = !artwork.isFree
    picture.locked = artwork.isSecret

    picture.name = artwork.getJsonFileName()
    picture.nameHash = picture.name.md5()
    picture.serverUrlHash = artwork.url.md5()
    picture.remoteArtworkId = artwork.id

    picture.addedAt = artwork.createdAt.parseIsoDate()

    val tags = picture.tags
    // Tags are rebuilt from scratch, so applying a preset again replaces earlier frame paths
    // instead of adding to them.
    tags.clear()

    artwork.sequence.forEach { id ->
        val bitmap = repository.loadBitmap(id)
        if (bitmap != null) {
            // tags.size doubles as the frame index: with three ids whose second bitmap is null,
            // frames are saved as 0 and 1, with no gap.
            val absolutePath = PixelFileStorage.saveStaticFrame(context, bitmap, picture.name, tags.size)
            tags.add(absolutePath.path)
        }
    }
}

fun createExecutor(): ExecutorService {
    val threadPoolSize = coreCount
    val maxThreads = 20

    return ThreadPoolExecutor(
        threadPoolSize,           // Core pool size
        maxThreads,               // Max pool size
        0L,                       // Keep-alive time for extra threads
        TimeUnit.MILLISECONDS,    // Time unit for keep-alive
        LinkedBlockingQueue()     // Task queue (unbounded)
    )
}
