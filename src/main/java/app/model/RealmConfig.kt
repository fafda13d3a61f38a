/*
 * Builds the Realm configuration: the file name, schema version, migration and initial data. When
 * Realm creates a new file, it inserts a hidden default album plus one album per asset folder.
 * When it opens an older file, migrate walks the stored version up one step at a time and calls
 * one schema step per version. Most steps check hasField or hasIndex before changing anything, so
 * a field that is already in the wanted state is left alone. Each step looks up classes by name
 * through the dynamic schema, and a missing class makes the !! throw and stops the migration.
 */
package app.model

import timber.log.Timber
import com.obnenor.unicorn.App
import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmMigration
import java.io.IOException

object RealmConfig {

    /**
     * RealmManager installs the result as Realm's default configuration. The two allow flags let
     * writes and queries run on the main thread without Realm rejecting them.
     */
    fun buildConfiguration(): RealmConfiguration {
        return RealmConfiguration.Builder()
                .allowWritesOnUiThread(true)
                .allowQueriesOnUiThread(true)
                .name(REALM_FILE_NAME)
                .schemaVersion(SCHEMA_VERSION.toLong())
                .migration(createMigration())
                .initialData(createInitialDataCallback())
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
        // The default album is written before the context check, so it is inserted even when
        // App.getInstance() returns null.
        try {
            var title: String
            val other = Album()
            other.updateTitle(Category.ALBUM_OTHER)
            other.updateVisible(false)
            realm.copyToRealmOrUpdate(other)

            val context = App.getInstance()
            context ?: return
            val assets = context.applicationContext?.assets
            assets ?: return

            // Names containing a dot are treated as files and skipped. For example, "animals"
            // becomes an album and "cover.png" does not.
            var list = assets.list("pictures")
            list?.filter { !it.contains(".") }
                    ?.forEach {
                        title = it
                        val album = Album()
                        album.updateTitle(title)
                        album.updateVisible(false)
                        // copyToRealmOrUpdate replaces a stored album that has the same primary
                        // key instead of adding a second one.
                        realm.copyToRealmOrUpdate(album)
                    }

        } catch (e: IOException) {
            // An IOException from the asset listing is logged and swallowed. Albums already passed
            // to copyToRealmOrUpdate before the failure stay in the transaction.
            e.printStackTrace()
        }
    }

    /**
     * Each matching step raises version, so the next check also matches and the steps run in order
     * from oldVersion onward. For example, oldVersion 9 runs addLastOpened, addFinishedBy,
     * addHiddenAndRemoteId and addOpened, in that order.
     */
    private fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        Timber.d("MIGRATION OLD: %d, NEW: %d", oldVersion, newVersion)
        var version = oldVersion

        // When the file is not older than the configuration, no step runs.
        if (newVersion > oldVersion) {
            // Moving from version 1 to 2 changes nothing in the schema, but it must still raise
            // version so that step 2 runs.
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

            // This last step does not raise version because nothing follows it. A new step needs
            // the increment here, a new check below it and a higher SCHEMA_VERSION.
            if (version == 12L) {
                addOpened(realm)
            }
        }
    }

    private fun addLastOpened(realm: DynamicRealm) {
        val schema = realm.schema

        var clazz = schema.get("Picture")!!
        val lastOpened = "lastOpened"
        if (!clazz.hasField(lastOpened)) {
            clazz = schema.get("Picture")!!
            // Long::class.java is the primitive long type, so the field is required and existing
            // rows get 0.
            clazz.addField(lastOpened, Long::class.java)
        }
    }

    private fun addFinishedBy(realm: DynamicRealm) {
        val schema = realm.schema

        var clazz = schema.get("Picture")!!
        val finishedBy = "finishedBy"
        if (!clazz.hasField(finishedBy)) {
            clazz = schema.get("Picture")!!
            // A String field is nullable, so existing Picture rows get null here.
            clazz.addField(finishedBy, String::class.java)
        }
    }

    private fun addHiddenAndRemoteId(realm: DynamicRealm) {
        val schema = realm.schema

        var clazz = schema.get("Picture")!!
        val isHidden = "isHidden"
        if (!clazz.hasField(isHidden)) {
            clazz = schema.get("Picture")!!
            clazz.addField(isHidden, Boolean::class.java)
        }

        clazz = schema.get("Picture")!!
        val remoteId = "remoteId"
        if (!clazz.hasField(remoteId)) {
            clazz = schema.get("Picture")!!
            clazz.addField(remoteId, String::class.java)
        }
    }

    private fun addOpened(realm: DynamicRealm) {
        val schema = realm.schema

        var clazz = schema.get("Picture")!!
        val fieldName = "opened"
        if (!clazz.hasField(fieldName)) {
            clazz = schema.get("Picture")!!
            clazz.addField(fieldName, Long::class.java)
        }
    }

    /**
     * The order matters here. SeasonGame must exist before GameStatus links to it, and GameStatus
     * must exist before Picture.gameStatus links to it.
     */
    private fun migrateSeasonGames(realm: DynamicRealm) {
        val schema = realm.schema

        val pictureAvailable = "availableFrom"
        var clazz = schema.get("Picture")!!
        if (clazz.hasField(pictureAvailable)) {
            clazz.removeField(pictureAvailable)
        }

        val pictureIsLocked = "isLocked"
        clazz = schema.get("Picture")!!
        if (clazz.hasField(pictureIsLocked)) {
            clazz.removeField(pictureIsLocked)
        }

        val pictureAdded = "added"
        clazz = schema.get("Picture")!!
        if (!clazz.hasField(pictureAdded)) {
            clazz = schema.get("Picture")!!
            clazz.addField(pictureAdded, Long::class.java)
        }

        val categoryLocked = "isLocked"
        clazz = schema.get("Category")!!
        if (!clazz.hasField(categoryLocked)) {
            clazz = schema.get("Category")!!
            clazz.addField(categoryLocked, Boolean::class.java)
        }

        val categoryTitle = "titleString"
        clazz = schema.get("Category")!!
        // The index is added only when the class still has titleString.
        if (clazz.hasField(categoryTitle)) {
            clazz = schema.get("Category")!!
            if (!clazz.hasIndex(categoryTitle)) {
                clazz = schema.get("Category")!!
                clazz.addIndex(categoryTitle)
            }
        }

        val seasonGame = "SeasonGame"

        // The class is created only when it is missing, so running this step again does not fail
        // here.
        if (schema.get(seasonGame) == null) {
            schema.create(seasonGame)
                    .addField("id", Long::class.java).addPrimaryKey("id")
                    .addField("code", String::class.java).addIndex("code")
                    .addField("activated", Long::class.java)
                    .addField("finished", Long::class.java)
        }

        val gameStatus = "GameStatus"
        if (schema.get(gameStatus) == null) {
            schema.create(gameStatus)
                    .addRealmObjectField("seasonGame", schema.get(seasonGame)!!)
                    .addField("availableDay", Int::class.java)
                    .addField("isAvailable", Boolean::class.java)
                    .addField("isLocked", Boolean::class.java)
        }

        clazz = schema.get("Picture")!!
        val pictureGameStatus = "gameStatus"
        if (!clazz.hasField(pictureGameStatus)) {
            clazz = schema.get("Picture")!!
            clazz.addRealmObjectField(pictureGameStatus, schema.get(gameStatus)!!)
        }
    }

    private fun addOrderIndex(realm: DynamicRealm) {
        val schema = realm.schema

        val seasonGame = "SeasonGame"
        // This step relies on SeasonGame having been created by migrateSeasonGames in step 2.
        val seasonGameClass = schema.get(seasonGame)!!
        val seasonGameOrderIndex = "orderIndex"
        if (!seasonGameClass.hasField(seasonGameOrderIndex)) {
            seasonGameClass.addField(seasonGameOrderIndex, Int::class.java)
        }

        // The index is checked separately, so a field that already exists without an index still
        // gets one.
        if (!seasonGameClass.hasIndex(seasonGameOrderIndex)) {
            seasonGameClass.addIndex(seasonGameOrderIndex)
        }
    }

    private fun addUnlockTime(realm: DynamicRealm) {
        val schema = realm.schema

        var clazz = schema.get("Picture")!!

        // titleResId is removed from both Picture and Category when present.
        val titleResId = "titleResId"
        if (clazz.hasField(titleResId)) {
            clazz.removeField(titleResId)
        }

        clazz = schema.get("Category")!!
        if (clazz.hasField(titleResId)) {
            clazz.removeField(titleResId)
        }

        val gameStatus = "GameStatus"
        // GameStatus comes from step 2 and gains an unlockTime column here.
        clazz = schema.get(gameStatus)!!
        val unlockTime = "unlockTime"
        if (!clazz.hasField(unlockTime)) {
            clazz.addField(unlockTime, Long::class.java)
        }

        clazz = schema.get("SeasonGame")!!
        val wasPremiumUnlock = "wasPremiumUnlock"
        if (!clazz.hasField(wasPremiumUnlock)) {
            clazz.addField(wasPremiumUnlock, Boolean::class.java)
        }

        clazz = schema.get("Picture")!!
        // orderWeight is added here, and migratePictureHolder removes it again two steps later.
        val orderWeight = "orderWeight"
        if (!clazz.hasField(orderWeight)) {
            clazz.addField(orderWeight, Int::class.java)
        }
    }

    private fun migrateJsonFileName(realm: DynamicRealm) {
        val schema = realm.schema

        val picture = "Picture"
        val jsonFileName = "jsonFileName"
        val clazz = schema.get(picture)!!

        // Marks jsonFileName as non-null, and only when the field exists.
        if (clazz.hasField(jsonFileName)) {
            clazz.setRequired(jsonFileName, true)
        }
    }

    private fun migratePictureHolder(realm: DynamicRealm) {
        val schema = realm.schema

        var clazz = schema.get("Category")!!
        val weight = "weight"
        if (!clazz.hasField(weight)) {
            // The field and its index are checked separately, as in addOrderIndex.
            clazz.addField(weight, Int::class.java)
        }
        if (!clazz.hasIndex(weight)) {
            clazz.addIndex(weight)
        }

        val isNew = "isNew"
        clazz = schema.get("Category")!!
        if (clazz.hasField(isNew)) {
            clazz.removeField(isNew)
        }

        val pictureHolder = "PictureHolder"
        // PictureHolder must exist before Category.pictures is added below, because that field is
        // built from schema.get(pictureHolder)!!.
        clazz = schema.create(pictureHolder)
                .addField("id", String::class.java, FieldAttribute.PRIMARY_KEY)
                .setRequired("id", true)
                .addField("categoryId", Long::class.java, FieldAttribute.REQUIRED)
                .addField("order", Int::class.java, FieldAttribute.REQUIRED)

        clazz.addRealmObjectField("picture", schema.get("Picture")!!)

        clazz = schema.get("Category")!!
        val pictures = "pictures"
        if (!clazz.hasField(pictures)) {
            clazz = schema.get("Category")!!
            clazz.addRealmListField(pictures, schema.get(pictureHolder)!!)
        }

        clazz = schema.get("Picture")!!
        val isSecret = "isSecret"
        if (!clazz.hasField(isSecret)) {
            clazz = schema.get("Picture")!!
            clazz.addField(isSecret, Boolean::class.java)
        }

        clazz = schema.get("Picture")!!
        val isAssets = "isAssets"
        if (!clazz.hasField(isAssets)) {
            clazz = schema.get("Picture")!!
            clazz.addField(isAssets, Boolean::class.java)
        }

        clazz = schema.get("Picture")!!
        val serverHash = "serverHash"
        if (!clazz.hasField(serverHash)) {
            clazz = schema.get("Picture")!!
            clazz.addField(serverHash, String::class.java)
        }

        clazz = schema.get("Picture")!!
        val pictureCategoryId = "categoryId"
        if (clazz.hasField(pictureCategoryId)) {
            clazz = schema.get("Picture")!!
            clazz.removeField(pictureCategoryId)
        }

        clazz = schema.get("Picture")!!

        val orderWeight = "orderWeight"
        if (clazz.hasField(orderWeight)) {
            clazz = schema.get("Picture")!!
            clazz.removeField(orderWeight)
        }

        val category = "Category"
        // This step changes data, not only the schema. findFirst renames only the first Category
        // titled "new.key", and it does nothing when there is none.
        val oldTitle = "new.key"
        val categoryTitle = "titleString"
        val realNew = "new"
        realm.where(category)
                .equalTo(categoryTitle, oldTitle)
                .findFirst()
                ?.setString(categoryTitle, realNew)
    }

    private fun addAnimSequence(realm: DynamicRealm) {
        val scheme = realm.schema
        val pictureSchema = scheme.get("Picture")!!
        if (!pictureSchema.hasField("animSequence")) {
            // Adds a list of strings rather than a single value.
            pictureSchema.addRealmListField("animSequence", String::class.java)
        }
    }

    private fun migrateCategoryId(realm: DynamicRealm) {
        val scheme = realm.schema
        val populatedPictures = scheme.get("PictureHolder")!!

        // Removing categoryId and adding it back changes its type from Long to String. Values from
        // the old column are not carried over.
        if (populatedPictures.hasField("categoryId")) {
            populatedPictures.removeField("categoryId")
        }

        if (!populatedPictures.hasField("categoryId")) {
            populatedPictures.addField("categoryId", String::class.java)
        }

        var category = "Category"
        var clazz = scheme.get(category)!!

        // The Category primary key moves from id to titleString. The key and the id field are
        // removed first, then the titleString index is dropped, and only then does titleString
        // become the required primary key.
        if (clazz.hasPrimaryKey()) {
            clazz.removePrimaryKey()
        }

        // From here on the variable category holds field names, not the class name.
        category = "id"
        clazz = scheme.get("Category")!!
        if (clazz.hasField(category)) {
            clazz.removeField(category)
        }

        category = "titleString"
        clazz = scheme.get("Category")!!
        if (clazz.hasIndex(category)) {
            clazz.removeIndex(category)
        }

        clazz = scheme.get("Category")!!
        if (!clazz.hasPrimaryKey()) {
            clazz.addPrimaryKey(category)
            clazz = scheme.get("Category")!!
            clazz.setRequired(category, true)
        }

        clazz = scheme.get("Category")!!
        category = "readOnly"
        if (!clazz.hasField(category)) {
            clazz.addField(category, Boolean::class.java)
        }
    }

    /**
     * Must equal the version reached by the last step in migrate, which runs from 12 to 13.
     */
    const val SCHEMA_VERSION = 13
    /**
     * Name of the file that Realm opens inside the app's storage.
     */
    const val REALM_FILE_NAME = "uc_app.realm"
}
