/*
 * Tracks bucket and bomb credits in preferences and lets purchased users use tools without limit.
 * Credit preferences are seeded lazily from remote config. consume lowers them and addCredits
 * raises them, while toolEmptied and toolAdded publish those changes to observers. consume also
 * records when a bomb was used, vibrates for bombs and reports every use to analytics.
 */
package com.obnenor.unicorn.boosters

import timber.log.Timber

import com.f2prateek.rx.preferences2.Preference
import analytics.AnalyticsTracker
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.ConfigHolder
import com.obnenor.unicorn.utils.increment
import com.obnenor.unicorn.vibration.VibrationManager
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable

class ToolManager(
    private val rxPreferences: AppPreferences,
    private val gandalfRemoteConfig: ConfigHolder,
    private val analyticsCombiner: AnalyticsTracker,
    private val vibrationManager: VibrationManager,
) {

    val toolAdded: PublishSubject<Tool> = PublishSubject.create()
    val toolEmptied: PublishSubject<Tool> = PublishSubject.create()

    private fun getCreditPref(type: Tool): Preference<Int> {
        val pref = when (type) {
            Tool.BUCKET -> rxPreferences.bucketCount
            Tool.BOMB -> rxPreferences.bombsCredit
        }

        // -1 marks a count that was never set, so it is replaced by the remote starting amount;
        // for example, a stored -1 with bombsOnStat 3 becomes 3 before being returned.
        if (pref.get() == -1) {
            pref.set(if (type == Tool.BUCKET)
                gandalfRemoteConfig.bucketsOnStat
            else
                gandalfRemoteConfig.bombsOnStat)
        }

        return pref
    }

    fun consume(type: Tool): Boolean {
        return if (!hasCredit(type)) {
            false
        } else {
            Timber.d("consume TOOL ${type.name}")

            val wasCredits = getCreditPref(type).get()

            // Purchased users keep their count unchanged.
            if (!rxPreferences.isPurchased().get()) {
                getCreditPref(type).apply {
                    set(maxOf(get() - 1, 0))
                }

                val nowCredits = getCreditPref(type).get()

                // Emits only when this call moved the count to zero, for example 1 becoming 0; a
                // count already at 0 stays silent.
                when {
                    nowCredits == 0 && wasCredits != nowCredits ->
                        toolEmptied.onNext(type)
                }
            }

            if (type == Tool.BOMB) {
                rxPreferences.bombLastUsed.set(System.currentTimeMillis())
                vibrationManager.vibrateMedium()
            }

            // Reported for every successful use, whether purchased or not.
            analyticsCombiner.trackToolUsed(type)

            true
        }
    }

    fun hasCredit(type: Tool): Boolean {
        return when {
            // A purchase always grants credit, whatever the stored count.
            rxPreferences.isPurchased().get() -> true
            getCreditPref(type).get() > 0 -> true
            else -> false
        }
    }

    fun creditObservable(type: Tool): Observable<Int> {
        return getCreditPref(type).asObservable()
    }

    fun purchasedObservable(): Observable<Boolean> {
        return rxPreferences.isPurchased().asObservable()
    }

    fun addCredits(type: Tool, count: Int, shouldShowAnimation: Boolean = true) {
        getCreditPref(type).increment(count)
        if (shouldShowAnimation) {
            toolAdded.onNext(type)
        }
    }

    enum class Tool(val value: Int) {
        BUCKET(-1),
        BOMB(-2)
    }
}
