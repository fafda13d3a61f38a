/*
 * Builds the Realm configuration for the app database (schema version 13) and supplies the two
 * callbacks Realm runs on open: an initial-data transaction that seeds hidden Book rows when the
 * file is first created, and a migration that moves an older file up to the current schema.
 * migrate walks a counter from the stored version upward and runs exactly one step per version in
 * fixed order, so each step can rely on the classes and fields the earlier steps created. Every
 * step edits the DynamicRealm schema through string class and field names, and most check
 * hasField, hasIndex or get(...) first.
 */
package com.obnenor.unicorn.model2

import com.obnenor.unicorn.App
import timber.log.Timber
import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmMigration
import java.io.IOException

object RealmConfig {

    /**
     * UI-thread reads and writes are allowed. Realm calls the migration only when the stored
     * schema version is below 13, and the initial data only when the file is newly created.
     */
    fun buildConfiguration(): RealmConfiguration =
        RealmConfiguration.Builder()
            .allowWritesOnUiThread(true)
            .allowQueriesOnUiThread(true)
            .name("uc_app.realm")
            .schemaVersion(13)
            .migration(createMigration())
            .initialData(createInitialData())
            .build()

    /**
     * Runs inside the initial-data transaction. It always inserts a hidden Book titled "new", then
     * one hidden Book per entry in the "pictures" asset folder.
     */
    private fun seedCategories(realm: Realm) {
        try {
            val pictureHolder = Book().apply {
                title = "new"
                visible = false
            }

            realm.copyToRealm(pictureHolder)
            // If the App instance or its context is null, the safe calls end the chain, so only
            // the "new" row is written.
            val context = App.getInstance()?.applicationContext
            val cashedList =
                context?.assets?.list("pictures")?.filterNot {
                    it.contains(".")
                }
            cashedList?.forEach { key ->
                val cat = Book()
                cat.title = key
                cat.visible = false
                realm.copyToRealm(cat)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Each branch runs its step and bumps the counter, so a branch's result feeds the next check.
     * For example, oldVersion 10 and newVersion 13 run migrateFinishedBy, then
     * migrateHiddenAndRemoteId, then migrateOpened.
     */
    private fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        Timber.d("MIGRATION OLD: %d, NEW: %d", oldVersion, newVersion)
        // DynamicRealm exposes an editable schema
        var version = oldVersion

        if (newVersion > version) {
            // Going from version 1 to 2 needs no schema change, so the counter only advances.
            if (version == 1L) {
                version++
            }

            if (version == 2L) {
                migrateAvailability(realm)
                version++
            }

            if (version == 3L) {
                migrateOrderIndex(realm)
                version++
            }

            if (version == 4L) {
                migrateTitleResIdAndUnlock(realm)
                version++
            }

            if (version == 5L) {
                migrateJsonFileName(realm)
                version++
            }

            if (version == 6L) {
                migrateCategoryHolders(realm)
                version++
            }

            if (version == 7L) {
                migrateAnimSequence(realm)
                version++
            }

            if (version == 8L) {
                migratePictureHolderCategory(realm)
                version++
            }

            if (version == 9L) {
                migrateLastOpened(realm)
                version++
            }

            if (version == 10L) {
                migrateFinishedBy(realm)
                version++
            }

            if (version == 11L) {
                migrateHiddenAndRemoteId(realm)
                version++
            }

            // This is the last step before version 13, so the counter is not incremented here.
            if (version == 12L) {
                migrateOpened(realm)
            }
        }
    }

    private fun migrateLastOpened(realm: DynamicRealm) {
        val schema = realm.schema
        // Adding a primitive long type makes the column non-nullable.
        if (!schema.get("Picture")!!.hasField("lastOpened")) {
            schema.get("Picture")!!
                .addField("lastOpened", java.lang.Long.TYPE)
        }
    }

    private fun migrateFinishedBy(realm: DynamicRealm) {
        val schema = realm.schema
        if (!schema.get("Picture")!!.hasField("finishedBy")) {
            schema.get("Picture")!!
                .addField("finishedBy", String::class.java)
        }
    }

    /**
     * The two fields are checked separately, so a schema that already has one of them still gets
     * the other.
     */
    private fun migrateHiddenAndRemoteId(realm: DynamicRealm) {
        val schema = realm.schema
        if (!schema.get("Picture")!!.hasField("isHidden")) {
            schema.get("Picture")!!
                .addField("isHidden", java.lang.Boolean.TYPE)
        }
        if (!schema.get("Picture")!!.hasField("remoteId")) {
            schema.get("Picture")!!.addField("remoteId", String::class.java)
        }
    }

    private fun migrateOpened(realm: DynamicRealm) {
        val schema = realm.schema
        if (!schema.get("Picture")!!.hasField("opened")) {
            schema.get("Picture")!!
                .addField("opened", java.lang.Long.TYPE)
        }
    }

    /**
     * Order matters here. SeasonGame must exist before GameStatus links to it, and GameStatus
     * before Picture.gameStatus, because each schema.get(...)!! throws if the class is absent.
     */
    private fun migrateAvailability(realm: DynamicRealm) {
        val schema = realm.schema
        if (schema.get("Picture")!!.hasField("availableFrom")) {
            schema.get("Picture")!!.removeField("availableFrom")
        }
        if (schema.get("Picture")!!.hasField("isLocked")) {
            schema.get("Picture")!!.removeField("isLocked")
        }
        if (!schema.get("Picture")!!.hasField("added")) {
            schema.get("Picture")!!
                .addField("added", java.lang.Long.TYPE)
        }
        if (!schema.get("Category")!!.hasField("isLocked")) {
            schema.get("Category")!!
                .addField("isLocked", java.lang.Boolean.TYPE)
        }

        // The index on Category.titleString is added only if the field exists and is not yet
        // indexed.
        if (schema.get("Category")!!.hasField("titleString")) {
            if (!schema.get("Category")!!.hasIndex("titleString"))
                schema.get("Category")!!.addIndex("titleString")
        }

        // SeasonGame is keyed by id, and code is indexed. The fields match the SeasonGame model
        // class.
        if (schema.get("SeasonGame") == null)
            schema.create("SeasonGame")
                .addField("id", java.lang.Long.TYPE)
                .addPrimaryKey("id")
                .addField("code", String::class.java)
                .addIndex("code")
                .addField("activated", java.lang.Long.TYPE)
                .addField("finished", java.lang.Long.TYPE)

        if (schema.get("GameStatus") == null)
            schema.create("GameStatus")
                .addRealmObjectField("seasonGame", schema.get("SeasonGame")!!)
                .addField("availableDay", Integer.TYPE)
                .addField("isAvailable", java.lang.Boolean.TYPE)
                .addField("isLocked", java.lang.Boolean.TYPE)

        if (!schema.get("Picture")!!.hasField("gameStatus")) {
            schema.get("Picture")!!
                .addRealmObjectField("gameStatus", schema.get("GameStatus")!!)
        }
    }

    /**
     * This step relies on SeasonGame created in the version 2 step.
     */
    private fun migrateOrderIndex(realm: DynamicRealm) {
        val schema = realm.schema
        if (!schema.get("SeasonGame")!!.hasField("orderIndex")) {
            schema.get("SeasonGame")!!
                .addField("orderIndex", Integer.TYPE)
        }
        if (!schema.get("SeasonGame")!!.hasIndex("orderIndex")) {
            schema.get("SeasonGame")!!.addIndex("orderIndex")
        }
    }

    /**
     * This step relies on GameStatus and SeasonGame from the version 2 step. The orderWeight added
     * here is removed again by migrateCategoryHolders.
     */
    private fun migrateTitleResIdAndUnlock(realm: DynamicRealm) {
        val schema = realm.schema
        if (schema.get("Picture")!!.hasField("titleResId")) {
            schema.get("Picture")!!.removeField("titleResId")
        }
        if (schema.get("Category")!!.hasField("titleResId")) {
            schema.get("Category")!!.removeField("titleResId")
        }
        if (!schema.get("GameStatus")!!.hasField("unlockTime")) {
            schema.get("GameStatus")!!
                .addField("unlockTime", java.lang.Long.TYPE)
        }
        if (!schema.get("SeasonGame")!!.hasField("wasPremiumUnlock")) {
            schema.get("SeasonGame")!!
                .addField("wasPremiumUnlock", java.lang.Boolean.TYPE)
        }
        if (!schema.get("Picture")!!.hasField("orderWeight")) {
            schema.get("Picture")!!
                .addField("orderWeight", Integer.TYPE)
        }
    }

    private fun migrateJsonFileName(realm: DynamicRealm) {
        val schema = realm.schema
        // The field is marked required only if it is present.
        if (schema.get("Picture")!!.hasField("jsonFileName")) {
            schema.get("Picture")!!.setRequired("jsonFileName", true)
        }
    }

    /**
     * Adds Category.weight with an index, drops Category.isNew, and creates PictureHolder rows
     * that pair a picture with a category and an order. It also drops Picture.categoryId and
     * Picture.orderWeight without copying their values.
     */
    private fun migrateCategoryHolders(realm: DynamicRealm) {
        val schema = realm.schema
        if (!schema.get("Category")!!.hasField("weight")) {
            schema.get("Category")!!.addField("weight", Integer.TYPE)
        }
        if (!schema.get("Category")!!.hasIndex("weight")) {
            schema.get("Category")!!.addIndex("weight")
        }
        if (schema.get("Category")!!.hasField("isNew")) {
            schema.get("Category")!!.removeField("isNew")
        }

        // PictureHolder is created without a prior existence check, so this step assumes the class
        // is not there yet. It must precede the Category.pictures list field, which references it.
        schema.create("PictureHolder")
            .addField("id", String::class.java, FieldAttribute.PRIMARY_KEY)
            .setRequired("id", true)
            .addField("categoryId", java.lang.Long.TYPE, FieldAttribute.REQUIRED)
            .addField("order", Integer.TYPE, FieldAttribute.REQUIRED)
            .addRealmObjectField("picture", schema.get("Picture")!!)

        // PictureHolder list on Category
        if (!schema.get("Category")!!.hasField("pictures")) {
            schema.get("Category")!!.addRealmListField("pictures", schema.get("PictureHolder")!!)
        }

        if (!schema.get("Picture")!!.hasField("isSecret")) {
            schema.get("Picture")!!.addField("isSecret", java.lang.Boolean.TYPE)
        }

        if (!schema.get("Picture")!!.hasField("isAssets")) {
            schema.get("Picture")!!.addField("isAssets", java.lang.Boolean.TYPE)
        }

        if (!schema.get("Picture")!!.hasField("serverHash")) {
            schema.get("Picture")!!.addField("serverHash", String::class.java)
        }

        if (schema.get("Picture")!!.hasField("categoryId")) {
            schema.get("Picture")!!.removeField("categoryId")
        }

        if (schema.get("Picture")!!.hasField("orderWeight")) {
            schema.get("Picture")!!.removeField("orderWeight")
        }

        // findFirst renames only the first Category whose titleString is "new.key".
        val new = realm.where("Category").equalTo("titleString", "new.key").findFirst()
        new?.setString("titleString", "new")
    }

    private fun migrateAnimSequence(realm: DynamicRealm) {
        val schema = realm.schema
        if (!schema.get("Picture")!!.hasField("animSequence")) {
            schema.get("Picture")!!.addRealmListField("animSequence", String::class.java)
        }
    }

    /**
     * Changes PictureHolder.categoryId from long to String by removing and re-adding it, so
     * existing values are lost and the new column starts null. It then moves Category's primary
     * key from id to titleString.
     */
    private fun migratePictureHolderCategory(realm: DynamicRealm) {
        val schema = realm.schema
        if (schema.get("PictureHolder")!!.hasField("categoryId")) {
            schema.get("PictureHolder")!!.removeField("categoryId")
        }

        // The removal just above guarantees the field is absent here, so it is always re-added.
        if (!schema.get("PictureHolder")!!.hasField("categoryId")) {
            schema.get("PictureHolder")!!.addField("categoryId", String::class.java)
        }

        if (schema.get("Category")!!.hasPrimaryKey()) {
            schema.get("Category")!!.removePrimaryKey()
        }

        if (schema.get("Category")!!.hasField("id")) {
            schema.get("Category")!!.removeField("id")
        }

        // addPrimaryKey indexes the field itself, so the separate titleString index is dropped
        // first.
        if (schema.get("Category")!!.hasIndex("titleString")) {
            schema.get("Category")!!.removeIndex("titleString")
        }

        // Turning titleString into the primary key requires existing Category titles to be unique.
        // Otherwise this call fails.
        if (!schema.get("Category")!!.hasPrimaryKey()) {
            schema.get("Category")!!.addPrimaryKey("titleString")
            schema.get("Category")!!.setRequired("titleString", true)
        }

        if (!schema.get("Category")!!.hasField("readOnly")) {
            schema.get("Category")!!.addField("readOnly", java.lang.Boolean.TYPE)
        }
    }

    /**
     * Adapts migrate to Realm's RealmMigration callback.
     */
    private fun createMigration(): RealmMigration {
        return RealmMigration { realm, oldVersion, newVersion -> migrate(realm, oldVersion, newVersion) }
    }

    /**
     * Wraps seedCategories as the initial-data transaction.
     */
    private fun createInitialData(): Realm.Transaction {
        return Realm.Transaction { seedCategories(it) }
    }

}
