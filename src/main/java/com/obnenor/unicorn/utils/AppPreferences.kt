/*
 * Wraps SharedPreferences in RxSharedPreferences so each stored setting is exposed as a typed
 * Preference that can be read, written or observed. Each getter builds a new Preference for a
 * fixed key on every access, so callers share state only through the underlying storage. Purchase
 * status combines the stored flag with the tweak store's fakePurchase flag, both as a one-off read
 * and as a stream. A random client id is written at construction whenever the stored one is empty.
 */
package com.obnenor.unicorn.utils

import android.content.SharedPreferences
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import java.util.UUID
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class AppPreferences(
    preferences: SharedPreferences,
    val tweaks: PreferencesStore
) {
    /**
     * Must stay declared above the init block: Kotlin runs initializers in source order, and init
     * reads clientId, which needs this field already set.
     */
    private val rxSharedPreferences = RxSharedPreferences.create(preferences)

    /**
     * Running this on every construction is harmless: a non-empty id is left untouched, so the
     * UUID is generated once per install.
     */
    init {
        // Generate a client id on first launch
        if (clientId.get().isEmpty()) clientId.set(UUID.randomUUID().toString())
    }

    fun isPurchased(): Preference<Boolean> = rxSharedPreferences.getBoolean("is_purchased", false)

    /**
     * combineLatest emits only after both sources have emitted, then again whenever either
     * changes. For example, a stored false with fakePurchase true emits true, and clearing
     * fakePurchase then emits false.
     */
    fun observePurchased(): Observable<Boolean> {
        return Observable.combineLatest(
            isPurchased().asObservable(),
            tweaks.fakePurchase.asObservable(),
            BiFunction<Boolean, Boolean, Boolean> { a, b -> a || b }
        )
    }

    /**
     * Synchronous counterpart of observePurchased, reading both flags at the moment of the call.
     */
    val isPremiumUnlocked: Boolean
        get() = isPurchased().get() || tweaks.fakePurchase.get()

    val bombLastUsed: Preference<Long> get() = rxSharedPreferences.getLong("bomb_last_used", 0L)

    /**
     * Returns -1 until a value is stored, so an unset credit can be told apart from a stored 0;
     * bucketCount below uses the same default.
     */
    val bombsCredit: Preference<Int> get() = rxSharedPreferences.getInteger("bombs_credit", -1)

    val bucketCount: Preference<Int> get() = rxSharedPreferences.getInteger("bucket_count", -1)

    val clientId: Preference<String>
        get() = rxSharedPreferences.getString("client_id")

    val etagApi: Preference<String> get() = rxSharedPreferences.getString("etag_api", "")

    val etagApiCompleted: Preference<Long> get() = rxSharedPreferences.getLong("etag_api_completed", 0L)

    val gdprStatus: Preference<Boolean> get() = rxSharedPreferences.getBoolean("gdpr_status", false)

    val hasFailedRemoteBitmaps: Preference<Boolean> get() =
        rxSharedPreferences.getBoolean("has_failed_remote_bitmaps", false)

    fun importedImagesCount(): Preference<Long> = rxSharedPreferences.getLong("imports_count", 0)

    val lastCategoryPosition: Preference<Int> get() = rxSharedPreferences.getInteger("last_category_pos", 0)

    val lastDailyPicUnlockTime: Preference<Long> get() =
        rxSharedPreferences.getLong("last_daily_pic_unlock_time", 0)

    val lastMainFragmentPosition: Preference<Int> get() = rxSharedPreferences.getInteger("last_main_fragment_pos", 0)

    val lastNotifiedFreeDailyPicId: Preference<Long> get() =
        rxSharedPreferences.getLong("last_notified_free_daily_pic_id", 0L)

    val launchesCount: Preference<Long> get() = rxSharedPreferences.getLong("launches_count", 0)

    val nextRandomPremiumPicture: Preference<Long> get() = rxSharedPreferences.getLong("random_premium_picture", 0)

    val noAds: Preference<Boolean> get() = rxSharedPreferences.getBoolean("no_ads", false)

    val onBoardingComplete: Preference<Boolean> get() = rxSharedPreferences.getBoolean("on_boarding_complete", false)

    val qteBombAdded: Preference<Int> get() = rxSharedPreferences.getInteger("qte_bomb_added", 0)

    val qteBucketAdded: Preference<Int> get() = rxSharedPreferences.getInteger("qte_bucket_added", 0)

    val rrOkClickedTime: Preference<Long> get() = rxSharedPreferences.getLong("rr_ok_clicked_time", 0L)

    val isHalloweenRestored: Preference<Boolean>
        get() = rxSharedPreferences.getBoolean("is_halloween_restored", false)

    /**
     * Backed by a single string preference, so each read builds a new GamesWithPrize and each
     * write replaces the whole stored value.
     */
    var finishedGames: GamesWithPrize by FinishedGamesDelegate()

    // Stores the finished games as a single string preference
    class FinishedGamesDelegate : ReadWriteProperty<AppPreferences, GamesWithPrize> {
        // Nothing is cached, so a value set and then read again comes back from storage.
        override fun getValue(thisRef: AppPreferences, property: KProperty<*>): GamesWithPrize {
            return GamesWithPrize(thisRef.rxSharedPreferences.getString("finished_games").get())
        }

        // Changing a GamesWithPrize obtained from the getter is persisted only after it is
        // assigned back to finishedGames.
        override fun setValue(thisRef: AppPreferences, property: KProperty<*>, value: GamesWithPrize) {
            thisRef.rxSharedPreferences.getString("finished_games").set(value.joinedCodes())
        }
    }

    /**
     * 0 until the asset catalogue (content.json) is in Realm, 1 after, 1773 once forced_content.json is too.
     */
    fun presetWasLoad(): Preference<Long> = rxSharedPreferences.getLong("preset_was_load", 0L)

    val whenNewStructureWasApply: Preference<Long> get() = rxSharedPreferences.getLong("when_new_structure_was_apply", 0)
}
