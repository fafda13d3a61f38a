/*
 * Base for purchase trackers that subclasses configure with consent and an Adjust id. Subclasses
 * push into `subject`, and callers see only the read-only `events`, which reaches subscribers
 * present at emission.
 */
package revenue.tracking

import android.app.Application
import app.gdpr.GdprManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

abstract class PurchaseTracker {
    protected val subject: PublishSubject<Unit> = PublishSubject.create<Unit>()
    val events: Observable<Unit> = subject

    abstract fun configure(
        app: Application,
        config: TrackingConfig,
        gdpr: GdprManager,
        adjustId: String?,
    )

    abstract fun identifyUser(userId: String)
}
