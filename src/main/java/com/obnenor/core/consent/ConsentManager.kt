/*
 * Keeps one consent flag in the "gdpr" shared preferences file, offered as a current value, a
 * change stream and a setter. The flag defaults to false, and nothing here sets it back.
 */
package com.obnenor.core.consent

import android.content.Context
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.Observable

class ConsentManager(context: Context) {

    private val prefs = ConsentPrefs(context)

    /**
     * distinctUntilChanged drops repeated emissions of the same value.
     */
    val granted: Observable<Boolean> = prefs.getGrantedPreference().asObservable().distinctUntilChanged()

    fun grant() = prefs.grant()

    fun isGranted(): Boolean = prefs.isGrantedValue()

    inner class ConsentPrefs(context: Context) {

        private val rxPrefs = RxSharedPreferences.create(context.getSharedPreferences("gdpr", Context.MODE_PRIVATE))

        fun getGrantedPreference(): Preference<Boolean> = rxPrefs.getBoolean("granted", false)

        fun grant() {
            getGrantedPreference().set(true)
        }

        fun isGrantedValue(): Boolean = getGrantedPreference().get()
    }
}
