/*
 * Keeps the SDK's general settings in one private SharedPreferences file. Each value is a Kotlin
 * property whose getter reads with a fixed default and whose setter writes that one key. The file
 * is opened on the first property access rather than at construction, so building the object does
 * no disk work. The plain functions near the end forward to the same properties, so both forms
 * read and write the same keys. Only the per-version session count folds the constructor's version
 * into its key.
 */
package com.obnenor.gandalf.storage

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

import app.network2.Environment2 as Environment
import com.obnenor.gandalf.model.config.AuthorizationStatus
import com.obnenor.gandalf.model.config.InAppStatus
import com.obnenor.gandalf.model.config.SubscriptionState

/**
 * version is used only to build the per-version session key and is returned as-is by
 * getAppVersionCode.
 */
class GeneralPrefs(private val context: Context, private val version: String) {
    companion object {
        private const val KEY_IN_APP_STATUS = "in_app_status"
        private const val SESSION_COUNTER = "session_counter"
        private const val USE_GEO_IP = "geo_ip"
        private const val KEY_LANGUAGE = "language_config"
        private const val KEY_PURCHASED_INAPPS = "purch_products"
        private const val KEY_PURCHASED_SUBS = "purch_subs_products"
        private const val UPDATE_EVENT_COUNTERS = "update_event_counters"
        private const val KEY_USED_DEFAULT_CAMPAIGNS = "used_default_campaigns"
        private const val KEY_AUTH_TOKEN = "auth_token"
        private const val KEY_AUTHORIZATION_STATUS = "authorization_status"
        private const val KEY_CLIENT_ID = "client_id"
        private const val KEY_ENVIRONMENT = "environment"
        private const val KEY_SUBSCRIPTION_STATE = "subscription_state"
        private const val KEY_FIRST_INSTALLED_VERSION = "first_version"
        private const val FIRST_LAUNCH = "first_launch"
        private const val REFERRER = "referrer"
        private const val KEY_CONFIG_KEY = "config_key"
    }

    /**
     * Wrapped in lazy so getSharedPreferences runs once, on the first read or write through prefs;
     * the context is held until then.
     */
    private val lazyPrefs = lazy {
        context.getSharedPreferences("gandalf.general.prefs", Context.MODE_PRIVATE)
    }
    private val prefs: SharedPreferences
        get() = lazyPrefs.value

    var sessionCounter: Int
        get() = prefs.getInt(SESSION_COUNTER, 0)
        set(value) {
            // The core-ktx edit block applies by default, so later reads see the new value at once
            // while the disk write happens asynchronously.
            prefs.edit {
                putInt(SESSION_COUNTER, value)
            }
        }

    /**
     * Falls back to the NEVER_PURCHASED string until a status has been written; the !! relies on
     * getString returning that non-null default when the key is missing.
     */
    var inAppStatus: String
        get() = prefs.getString(KEY_IN_APP_STATUS, InAppStatus.NEVER_PURCHASED.stringValue)!!
        set(value) {
            prefs.edit {
                putString(KEY_IN_APP_STATUS, value)
            }
        }

    /**
     * This class never writes this key, so it reads false unless the key is already present in the
     * file.
     */
    val isGeoIp: Boolean
        get() = prefs.getBoolean(USE_GEO_IP, false)

    var languageConfig: String
        get() = prefs.getString(KEY_LANGUAGE, "")!!
        set(value) {
            prefs.edit {
                putString(KEY_LANGUAGE, value)
            }
        }

    /**
     * Returns the stored set, or an empty set when the key is missing; the setter replaces the
     * whole set, so adding one id means reading, copying and writing back.
     */
    var purchProducts: Set<String>
        get() = prefs.getStringSet(KEY_PURCHASED_INAPPS, emptySet())!!
        set(value) {
            prefs.edit {
                putStringSet(KEY_PURCHASED_INAPPS, value)
            }
        }

    var purchSubsProducts: Set<String>
        get() = prefs.getStringSet(KEY_PURCHASED_SUBS, emptySet())!!
        set(value) {
            prefs.edit {
                putStringSet(KEY_PURCHASED_SUBS, value)
            }
        }

    // Session counter kept separately for the current app version
    var sessionCounterForVersion: Int
        get() = prefs.getInt("${SESSION_COUNTER}_$version", 0)
        set(value) {
            // The key is session_counter, an underscore and the version; e.g. version 2.3 gives
            // session_counter_2.3, so each new version starts at 0 while the total under
            // session_counter keeps counting.
            prefs.edit {
                putInt("${SESSION_COUNTER}_$version", value)
            }
        }

    /**
     * Defaults to true, so a fresh install reports that counters need migrating until false is
     * written.
     */
    var updateEventCounters: Boolean
        get() = prefs.getBoolean(UPDATE_EVENT_COUNTERS, true)
        set(value) {
            prefs.edit {
                putBoolean(UPDATE_EVENT_COUNTERS, value)
            }
        }

    /**
     * Reads the INACTIVE string value until some state has been stored.
     */
    var subscriptionState: String
        get() = prefs.getString(KEY_SUBSCRIPTION_STATE, SubscriptionState.INACTIVE.stringValue)!!
        set(value) {
            prefs.edit {
                putString(KEY_SUBSCRIPTION_STATE, value)
            }
        }

    var usedDefaultCampaigns: Set<String>
        get() = prefs.getStringSet(KEY_USED_DEFAULT_CAMPAIGNS, emptySet())!!
        set(value) {
            prefs.edit {
                putStringSet(KEY_USED_DEFAULT_CAMPAIGNS, value)
            }
        }

    var authToken: String
        get() = prefs.getString(KEY_AUTH_TOKEN, "")!!
        set(value) {
            prefs.edit {
                putString(KEY_AUTH_TOKEN, value)
            }
        }

    /**
     * Removes the key rather than writing a value, so authToken falls back to its default
     * afterwards.
     */
    fun clearAuthToken() {
        prefs.edit {
            remove(KEY_AUTH_TOKEN)
        }
    }

    /**
     * Reads the UNKNOWN status string until another status is written.
     */
    var authorizationStatus: String
        get() = prefs.getString(KEY_AUTHORIZATION_STATUS, AuthorizationStatus.UNKNOWN.stringValue)!!
        set(value) {
            prefs.edit {
                putString(KEY_AUTHORIZATION_STATUS, value)
            }
        }

    var clientId: String
        get() = prefs.getString(KEY_CLIENT_ID, "")!!
        set(value) {
            prefs.edit {
                putString(KEY_CLIENT_ID, value)
            }
        }

    /**
     * Stored as the enum constant's name and parsed back with fromString; PROD's name is the
     * fallback when nothing is stored.
     */
    var environment: Environment
        get() = Environment.fromString(prefs.getString(KEY_ENVIRONMENT, Environment.PROD.name)!!)
        set(value) {
            prefs.edit {
                putString(KEY_ENVIRONMENT, value.name)
            }
        }

    var firstVersion: String
        get() = prefs.getString(KEY_FIRST_INSTALLED_VERSION, "")!!
        set(value) {
            prefs.edit {
                putString(KEY_FIRST_INSTALLED_VERSION, value)
            }
        }

    /**
     * Reads 0 until a launch time has been written; the unit is whatever the caller stores.
     */
    var firstLaunch: Long
        get() = prefs.getLong(FIRST_LAUNCH, 0)
        set(value) {
            prefs.edit {
                putLong(FIRST_LAUNCH, value)
            }
        }

    /**
     * Read-only and nullable: this class never writes the referrer key, and a missing key yields
     * null.
     */
    val referrer: String?
        get() = prefs.getString(REFERRER, null)

    // The accessors below are the forms in which the app.* classes read and write these values.
    fun sessionCount(): Int = sessionCounterForVersion
    /**
     * These wrappers add no logic: the session count is per version, while the total session count
     * and the current session both read the same overall counter.
     */
    fun setSessionCount(value: Int) { sessionCounterForVersion = value }
    fun totalSessionCount(): Int = sessionCounter
    fun setTotalSessionCount(value: Int) { sessionCounter = value }
    fun currentSession(): Int = sessionCounter
    /**
     * True while the overall counter is 0 or 1; e.g. 1 gives true and 2 gives false.
     */
    fun isNewUser(): Boolean = sessionCounter <= 1
    fun getAppVersionCode(): String = version
    fun needsCounterMigration(): Boolean = updateEventCounters
    fun setNeedsCounterMigration(value: Boolean) { updateEventCounters = value }
    fun getSubscriptionProductIds(): Set<String> = purchSubsProducts
    fun setSubscriptionProductIds(value: Set<String>) { purchSubsProducts = value }
    fun getInAppProductIds(): Set<String> = purchProducts
    fun setInAppProductIds(value: Set<String>) { purchProducts = value }
    fun getUserId(): String = clientId
    fun setUserId(value: String) { clientId = value }
    fun loadToken(): String = authToken
    fun saveToken(token: String) { authToken = token }
    /**
     * Only the token is removed; the user id, config key and all other settings stay.
     */
    fun clear() = clearAuthToken()
    /**
     * Maps a missing referrer to an empty string so callers never see null.
     */
    fun readReferrer(): String = referrer ?: ""

    /** The config key the stored token was issued for. */
    fun storedConfigKey(): String = prefs.getString(KEY_CONFIG_KEY, "")!!
    /**
     * Overwrites the stored config key; clear() leaves this key in place, so it can outlive the
     * token it was saved with.
     */
    fun saveConfigKey(value: String) {
        prefs.edit {
            putString(KEY_CONFIG_KEY, value)
        }
    }
}

