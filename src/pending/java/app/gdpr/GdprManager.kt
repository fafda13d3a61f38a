package app.gdpr

import android.content.Context

import io.reactivex.Observable

import l3.f_2
import l3.h_2

class GdprManager(context: Context) {
    private val prefs = GdprPreferences(context)
    /**
     * Subscribers see each change of the flag once; writing the same value again emits nothing.
     */
    private val grantedStatus: Observable<Boolean> = prefs.grantedPreference().a().distinctUntilChanged()

    class GdprPreferences(context: Context) {
        private val rxPrefs = h_2.a(context.getSharedPreferences("gdpr", Context.MODE_PRIVATE))

        // False until a value is stored.
        fun grantedPreference(): f_2<Boolean> = rxPrefs.c("granted", false)

        fun isGranted(): Boolean = grantedPreference().get()

        fun grant() = grantedPreference().set(true)
    }

    fun observeGranted(): Observable<Boolean> = grantedStatus

    fun isGranted() = prefs.isGranted()

    fun grant() = prefs.grant()
}
