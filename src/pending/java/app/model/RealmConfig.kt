package app.model

import app.logging.Logger
import com.obnenor.unicorn.App
import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmMigration
import java.io.IOException

object RealmConfig {

    /**
     * SCHEMA_VERSION and createMigration go in together: migrate holds one step for each version
     * below SCHEMA_VERSION.
     */
    fun buildConfiguration(): RealmConfiguration {
        return RealmConfiguration.Builder()
                .b(true)
                .a(true)
                .g(REALM_FILE_NAME)
                .h(SCHEMA_VERSION.toLong())
                .f(createMigration())
                .d(createInitialDataCallback())
                .build()
    }

    private fun createMigration(): RealmMigration {
        return RealmMigration({ realm, oldVersion, newVersion -> migrate(realm, oldVersion, newVersion) })
    }

    private fun createInitialDataCallback(): Realm.Transaction {
        return Realm.Transaction({ realm -> populateAssetPictures(realm) })
    }

    // Inserts the default album and one album per folder in assets/pictures
    private fun populateAssetPictures(realm: Realm) {
        // The default album is written before the context and asset checks, so it exists even when
        // either is missing and no folder albums are added.
        try {
            var title: String
            val other = Album()
            // This is the same title that migratePictureHolder writes over the old new.key title.
            other.updateTitle(Category.ALBUM_OTHER)
            other.updateVisible(false)
            realm.y0(other)

            val context = App.getContext()
            context ?: return
            val assets = context.applicationContext?.assets
            assets ?: return

            // Only entries without a dot count as album folders, so any file with an extension is
            // skipped. A null listing adds no albums.
            var list = assets.list("pictures")
            list?.filter { !it.contains(".") }
                    ?.forEach {
                        title = it
                        val album = Album()
                        album.updateTitle(title)
                        album.updateVisible(false)
                        realm.y0(album)
                    }

        } catch (e: IOException) {
            // An IOException from the asset listing is logged and swallowed. Albums already passed
            // to y0 before the failure stay in the transaction.
            e.printStackTrace()
        }
    }

    /**
     * Steps run as a chain. Each block bumps version so the next block matches, so a file at any
     * older version runs every later step in order. Example: oldVersion 10 runs addFinishedBy,
     * then addHiddenAndRemoteId, then addOpened. Nothing runs when newVersion is not above
     * oldVersion, or when oldVersion is 0 or above 12.
     */
    private fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        Logger.d("MIGRATION OLD: %d, NEW: %d", oldVersion, newVersion)
        var version = oldVersion

        if (newVersion > oldVersion) {
            // Version 1 to 2 has no schema change. The bump only lets the chain reach the next
            // step.
            if (version == 1L) {
                version++
            }

            if (version == 2L) {
                migrateSeasonGames(realm)
                version++
            }

            if (version == 3L) {
                addOrderIndex(realm)
                version++
            }

            if (version == 4L) {
                addUnlockTime(realm)
                version++
            }

            if (version == 5L) {
                migrateJsonFileName(realm)
                version++
            }

            if (version == 6L) {
                migratePictureHolder(realm)
                version++
            }

            if (version == 7L) {
                addAnimSequence(realm)
                version++
            }

            if (version == 8L) {
                migrateCategoryId(realm)
                version++
            }

            if (version == 9L) {
                addLastOpened(realm)
                version++
            }

            if (version == 10L) {
                addFinishedBy(realm)
                version++
            }

            if (version == 11L) {
                addHiddenAndRemoteId(realm)
                version++
            }

            // This is the last step and it does not bump version. A further schema version needs a
            // bump here, a new block after it and a higher SCHEMA_VERSION.
            if (version == 12L) {
                addOpened(realm)
            }
        }
    }

    private fun addLastOpened(realm: DynamicRealm) {
        val schema = realm.Q()

        var clazz = schema.d("Picture")!!
        val lastOpened = "lastOpened"
        if (!clazz.q(lastOpened)) {
            clazz = schema.d("Picture")!!
            clazz.a(lastOpened, Long::class.java)
        }
    }

    private fun addFinishedBy(realm: DynamicRealm) {
        val schema = realm.Q()

        var clazz = schema.d("Picture")!!
        val finishedBy = "finishedBy"
        if (!clazz.q(finishedBy)) {
            clazz = schema.d("Picture")!!
            clazz.a(finishedBy, String::class.java)
        }
    }

    private fun addHiddenAndRemoteId(realm: DynamicRealm) {
        val schema = realm.Q()

        var clazz = schema.d("Picture")!!
        val isHidden = "isHidden"
        if (!clazz.q(isHidden)) {
            clazz = schema.d("Picture")!!
            clazz.a(isHidden, Boolean::class.java)
        }

        clazz = schema.d("Picture")!!
        val remoteId = "remoteId"
        if (!clazz.q(remoteId)) {
            clazz = schema.d("Picture")!!
            clazz.a(remoteId, String::class.java)
        }
    }

    private fun addOpened(realm: DynamicRealm) {
        val schema = realm.Q()

        var clazz = schema.d("Picture")!!
        val fieldName = "opened"
        if (!clazz.q(fieldName)) {
            clazz = schema.d("Picture")!!
            clazz.a(fieldName, Long::class.java)
        }
    }

    private fun migrateSeasonGames(realm: DynamicRealm) {
        val schema = realm.Q()

        val pictureAvailable = "availableFrom"
        var clazz = schema.d("Picture")!!
        if (clazz.q(pictureAvailable)) {
            clazz.v(pictureAvailable)
        }

        val pictureIsLocked = "isLocked"
        clazz = schema.d("Picture")!!
        if (clazz.q(pictureIsLocked)) {
            clazz.v(pictureIsLocked)
        }

        val pictureAdded = "added"
        clazz = schema.d("Picture")!!
        if (!clazz.q(pictureAdded)) {
            clazz = schema.d("Picture")!!
            clazz.a(pictureAdded, Long::class.java)
        }

        val categoryLocked = "isLocked"
        clazz = schema.d("Category")!!
        if (!clazz.q(categoryLocked)) {
            clazz = schema.d("Category")!!
            clazz.a(categoryLocked, Boolean::class.java)
        }

        val categoryTitle = "titleString"
        clazz = schema.d("Category")!!
        if (clazz.q(categoryTitle)) {
            clazz = schema.d("Category")!!
            if (!clazz.r(categoryTitle)) {
                clazz = schema.d("Category")!!
                clazz.b(categoryTitle)
            }
        }

        val seasonGame = "SeasonGame"

        // SeasonGame is created before GameStatus, and GameStatus before Picture.gameStatus,
        // because each link looks up its target class with !!, which throws if that class does not
        // exist yet.
        if (schema.d(seasonGame) == null) {
            schema.c(seasonGame)
                    .a("id", Long::class.java).c("id")
                    .a("code", String::class.java).b("code")
                    .a("activated", Long::class.java)
                    .a("finished", Long::class.java)
        }

        val gameStatus = "GameStatus"
        if (schema.d(gameStatus) == null) {
            schema.c(gameStatus)
                    .f("seasonGame", schema.d(seasonGame)!!)
                    .a("availableDay", Int::class.java)
                    .a("isAvailable", Boolean::class.java)
                    .a("isLocked", Boolean::class.java)
        }

        clazz = schema.d("Picture")!!
        val pictureGameStatus = "gameStatus"
        if (!clazz.q(pictureGameStatus)) {
            clazz = schema.d("Picture")!!
            clazz.f(pictureGameStatus, schema.d(gameStatus)!!)
        }
    }

    private fun addOrderIndex(realm: DynamicRealm) {
        val schema = realm.Q()

        val seasonGame = "SeasonGame"
        // This step relies on SeasonGame from migrateSeasonGames. The !! throws on a schema
        // without it.
        val seasonGameClass = schema.d(seasonGame)!!
        val seasonGameOrderIndex = "orderIndex"
        if (!seasonGameClass.q(seasonGameOrderIndex)) {
            seasonGameClass.a(seasonGameOrderIndex, Int::class.java)
        }

        if (!seasonGameClass.r(seasonGameOrderIndex)) {
            seasonGameClass.b(seasonGameOrderIndex)
        }
    }

    private fun addUnlockTime(realm: DynamicRealm) {
        val schema = realm.Q()

        var clazz = schema.d("Picture")!!

        val titleResId = "titleResId"
        if (clazz.q(titleResId)) {
            clazz.v(titleResId)
        }

        clazz = schema.d("Category")!!
        if (clazz.q(titleResId)) {
            clazz.v(titleResId)
        }

        val gameStatus = "GameStatus"
        // GameStatus and SeasonGame come from migrateSeasonGames, and this step throws without
        // them.
        clazz = schema.d(gameStatus)!!
        val unlockTime = "unlockTime"
        if (!clazz.q(unlockTime)) {
            clazz.a(unlockTime, Long::class.java)
        }

        clazz = schema.d("SeasonGame")!!
        val wasPremiumUnlock = "wasPremiumUnlock"
        if (!clazz.q(wasPremiumUnlock)) {
            clazz.a(wasPremiumUnlock, Boolean::class.java)
        }

        clazz = schema.d("Picture")!!
        // The orderWeight added here is dropped again two steps later, in migratePictureHolder.
        val orderWeight = "orderWeight"
        if (!clazz.q(orderWeight)) {
            clazz.a(orderWeight, Int::class.java)
        }
    }

    private fun migrateJsonFileName(realm: DynamicRealm) {
        val schema = realm.Q()

        val picture = "Picture"
        val jsonFileName = "jsonFileName"
        val clazz = schema.d(picture)!!

        if (clazz.q(jsonFileName)) {
            clazz.y(jsonFileName, true)
        }
    }

    private fun migratePictureHolder(realm: DynamicRealm) {
        val schema = realm.Q()

        var clazz = schema.d("Category")!!
        val weight = "weight"
        if (!clazz.q(weight)) {
            clazz.a(weight, Int::class.java)
        }
        if (!clazz.r(weight)) {
            clazz.b(weight)
        }

        val isNew = "isNew"
        clazz = schema.d("Category")!!
        if (clazz.q(isNew)) {
            clazz.v(isNew)
        }

        val pictureHolder = "PictureHolder"
        // PictureHolder must exist before Category.pictures is added below, because that field is
        // built from schema.d(pictureHolder)!!.
        clazz = schema.c(pictureHolder)
                .a("id", String::class.java, FieldAttribute.PRIMARY_KEY)
                .y("id", true)
                .a("categoryId", Long::class.java, FieldAttribute.REQUIRED)
                .a("order", Int::class.java, FieldAttribute.REQUIRED)

        clazz.f("picture", schema.d("Picture")!!)

        clazz = schema.d("Category")!!
        val pictures = "pictures"
        if (!clazz.q(pictures)) {
            clazz = schema.d("Category")!!
            clazz.d(pictures, schema.d(pictureHolder)!!)
        }

        clazz = schema.d("Picture")!!
        val isSecret = "isSecret"
        if (!clazz.q(isSecret)) {
            clazz = schema.d("Picture")!!
            clazz.a(isSecret, Boolean::class.java)
        }

        clazz = schema.d("Picture")!!
        val isAssets = "isAssets"
        if (!clazz.q(isAssets)) {
            clazz = schema.d("Picture")!!
            clazz.a(isAssets, Boolean::class.java)
        }

        clazz = schema.d("Picture")!!
        val serverHash = "serverHash"
        if (!clazz.q(serverHash)) {
            clazz = schema.d("Picture")!!
            clazz.a(serverHash, String::class.java)
        }

        clazz = schema.d("Picture")!!
        val pictureCategoryId = "categoryId"
        if (clazz.q(pictureCategoryId)) {
            clazz = schema.d("Picture")!!
            clazz.v(pictureCategoryId)
        }

        clazz = schema.d("Picture")!!

        // Removes the orderWeight that addUnlockTime added.
        val orderWeight = "orderWeight"
        if (clazz.q(orderWeight)) {
            clazz = schema.d("Picture")!!
            clazz.v(orderWeight)
        }

        val category = "Category"
        // Renames the Category row titled new.key to new, the value of Category.ALBUM_OTHER. When
        // the lookup yields null, the ?. call skips the write.
        val oldTitle = "new.key"
        val categoryTitle = "titleString"
        val realNew = "new"
        realm.c0(category)
                .k(categoryTitle, oldTitle)
                .r()
                ?.L0(categoryTitle, realNew)
    }

    private fun addAnimSequence(realm: DynamicRealm) {
        val scheme = realm.Q()
        val pictureSchema = scheme.d("Picture")!!
        if (!pictureSchema.q("animSequence")) {
            pictureSchema.e("animSequence", String::class.java)
        }
    }

    private fun migrateCategoryId(realm: DynamicRealm) {
        val scheme = realm.Q()
        val populatedPictures = scheme.d("PictureHolder")!!

        // categoryId is dropped before it is re-added as String, so the second check finds it
        // absent. Values stored under the old field are not carried over.
        if (populatedPictures.q("categoryId")) {
            populatedPictures.v("categoryId")
        }

        if (!populatedPictures.q("categoryId")) {
            populatedPictures.a("categoryId", String::class.java)
        }

        // The variable category is reused below to hold each field name in turn.
        var category = "Category"
        var clazz = scheme.d(category)!!

        if (clazz.s()) {
            clazz.x()
        }

        category = "id"
        clazz = scheme.d("Category")!!
        if (clazz.q(category)) {
            clazz.v(category)
        }

        category = "titleString"
        clazz = scheme.d("Category")!!
        if (clazz.r(category)) {
            clazz.w(category)
        }

        clazz = scheme.d("Category")!!
        if (!clazz.s()) {
            clazz.c(category)
            clazz = scheme.d("Category")!!
            clazz.y(category, true)
        }

        clazz = scheme.d("Category")!!
        category = "readOnly"
        if (!clazz.q(category)) {
            clazz.a(category, Boolean::class.java)
        }
    }

    /**
     * This must equal the version migrate ends on. Step 12 finishes at 13, so a file already at 13
     * runs no step.
     */
    const val SCHEMA_VERSION = 13
    const val REALM_FILE_NAME = "uc_app.realm"
}
