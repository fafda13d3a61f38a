package com.obnenor.unicorn.service

import com.obnenor.unicorn.data.game.PictureRepository
import io.realm.Realm
import timber.log.Timber

/**
 * [io.realm.Realm.Transaction] that actualizes premium status for picture entries
 * @param freePictureNames file names (without folder and extension) of the pictures that are free
 */
internal class PremiumStatusTransaction(private val freePictureNames: List<String>) : Realm.Transaction
{
    override fun execute(realm: Realm)
    {
        // Only accessible entries count; each path is cut to its base name, e.g. "pics/cat.svg"
        // becomes "cat", then null names are dropped.
        val realmResults = PictureRepository.buildBuiltInQuery(realm).e()
                ?.filter { it.isAccessible }
                ?.map { Pair(it.fileName?.substringAfterLast("/")?.substringBeforeLast("."), it) }
                ?.filter { it.first != null }

        realmResults?.forEach {
            (fileName, entry) ->

            val isFree = freePictureNames.contains(fileName)
            // Writes only when the flag differs, so unchanged entries are neither rewritten nor
            // logged.
            if (entry?.isPurchased != !isFree)
            {
                entry?.setPurchased(!isFree)
                // Logs the free status as read back after the write.
                Timber.d("%s IS_FREE: %b", fileName, !entry.isPurchased)
            }
        }
    }
}
