/*
 * Stores GDPR consent as a boolean in a private "gdpr" preferences file, false until grant()
 * writes true. The nested class does the storage, and the outer one offers a direct read and a
 * stream of changes.
 */
package app.gdpr

import android.content.Context

import io.reactivex.Observable

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences

class GdprManager(context: Context) {
    private val prefs = GdprPreferences(context)
    /**
     * Repeated values are dropped, and every observeGranted caller gets this same Observable.
     */
    private val grantedStatus: Observable<Boolean> = prefs.grantedPreference().asObservable().distinctUntilChanged()

    class GdprPreferences(context: Context) {
        private val rxPrefs = RxSharedPreferences.create(context.getSharedPreferences("gdpr", Context.MODE_PRIVATE))

        fun grantedPreference(): Preference<Boolean> = rxPrefs.getBoolean("granted", false)

        fun isGranted(): Boolean = grantedPreference().get()

        fun grant() = grantedPreference().set(true)
    }

    fun observeGranted(): Observable<Boolean> = grantedStatus

    fun isGranted() = prefs.isGranted()

    fun grant() = prefs.grant()
}
