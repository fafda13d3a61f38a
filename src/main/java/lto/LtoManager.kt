/*
 * Manages limited-time offers. tryLaunch runs a chain of checks against the counters in
 * LtoCounters. If every check passes, it places the campaign in the first free spot, records the
 * activation and posts an expiry callback on a Handler. Active offers live in one copy-on-write
 * list, and every change to it is pushed to a BehaviorSubject and written to LtoCampaignCache on
 * an IO thread. Status setters, purchases and package events remove offers that no longer match,
 * and each removal stores a completion time that later gates a relaunch through the activation
 * delay. setSpotNames must supply spot names before any launch can succeed.
 */
package lto

import android.content.Context
import android.os.Handler
import androidx.core.os.HandlerCompat
import app.campaign.mapper.currentUnixTime
import app.campaign.mapper.getVersionName
import app.campaign.mapper.preloadImage
import app.campaign.mapper.preloadWebPage
import app.core.utils.Logger2
import app.core.utils.Version
import app.gandalf.rules.CampaignImpressionTracker
import app.gandalf.rules.isPromoAppMissing
import com.obnenor.gandalf.model.Campaign
import com.obnenor.gandalf.model.CampaignProduct
import com.obnenor.gandalf.model.DefaultContentItem
import com.obnenor.gandalf.model.LtoCampaign
import com.obnenor.gandalf.model.LtoInAppCampaign
import com.obnenor.gandalf.model.LtoInfo
import com.obnenor.gandalf.model.LtoPromoCampaign
import com.obnenor.gandalf.model.LtoRewardedVideoCampaign
import com.obnenor.gandalf.model.LtoSubscriptionCampaign
import com.obnenor.gandalf.model.PromoApp
import com.obnenor.gandalf.model.Spot
import com.obnenor.gandalf.model.VersionLimit
import com.obnenor.gandalf.model.config.AuthorizationStatus
import com.obnenor.gandalf.model.config.InAppStatus
import com.obnenor.gandalf.model.config.SubscriptionState
import com.obnenor.gandalf.model.internal.Creative
import com.obnenor.gandalf.model.internal.ImageCreative
import com.obnenor.gandalf.model.internal.PlayableCreative
import com.obnenor.gandalf.model.internal.isCorresponds
import com.obnenor.gandalf.storage.lto.LtoCampaignCache
import com.obnenor.gandalf.storage.lto.LtoCounters
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import session.SessionCounter
import session.isFirstCount
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.min

class LtoManager(
    private val context: Context,
    private val sessionCounter: SessionCounter,
    private val campaignsTracker: CampaignImpressionTracker
) {
    // Each predicate marks an active offer that no longer fits the current user state.
    private val subscriptionFilter: (LtoInfo) -> Boolean = {
        val subscriptionStatus = it.campaign?.info?.subscriptionStatus
        subscriptionStatus?.let { !subscriptionStatus.isCorresponded(subscriptionState) } ?: false
    }
    /**
     * True only when the campaign sets an in-app rule and that rule rejects the current
     * inAppStatus; a null campaign or rule keeps the offer.
     */
    private val inAppFilter: (LtoInfo) -> Boolean = {
        val inAppStatus = it.campaign?.info?.inAppStatus
        inAppStatus?.let { !inAppStatus.isCorresponded(this@LtoManager.inAppStatus) } ?: false
    }
    /**
     * Same pattern as inAppFilter, but read against the stored authorizationStatus.
     */
    private val authorizationFilter: (LtoInfo) -> Boolean = {
        val authorizationStatus = it.campaign?.info?.authorizationStatus
        authorizationStatus?.let { !authorizationStatus.isCorresponded(this@LtoManager.authorizationStatus) } ?: false
    }
    /**
     * Tests the campaign's purchase limits against every product ID the impression tracker
     * reports.
     */
    private val purchaseLimitFilter: (LtoInfo) -> Boolean = {
        val purchaseLimits = it.campaign?.info?.purchaseLimits
        purchaseLimits?.let { !purchaseLimits.isCorresponds(campaignsTracker.getAllProductIds()) } ?: false
    }
    /**
     * The one in-memory source of active offers; refreshOffers replaces its contents, and
     * startOffer or removeOffer edit it in place.
     */
    private val activeOffers = CopyOnWriteArrayList<LtoInfo>()
    /**
     * Each emission passes this same live list object, and a new subscriber first receives the
     * latest list.
     */
    private val activeOffersSubject: Subject<List<LtoInfo>> = BehaviorSubject.create()
    /**
     * Receives each offer as finishOffer completes it.
     */
    private val offerSubject: Subject<LtoInfo> = PublishSubject.create()
    private val activationStore = LtoCounters(context)
    private val offerStorage = LtoCampaignCache(context)
    /**
     * Expiry callbacks are posted here with the campaign name as token, so a later scheduleExpiry
     * can cancel the earlier one.
     */
    private val handler = Handler()
    /**
     * Used only to format the period bounds in a launch log message.
     */
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd-HH:mm:ss", Locale.getDefault())
    /**
     * Until setSpotNames is called this is empty, so findFreeSpot returns null and tryLaunch
     * always fails.
     */
    private var spotNames: List<String> = emptyList()
    private var contentItems: List<DefaultContentItem> = emptyList()
    private var subscriptionState: SubscriptionState = SubscriptionState.INACTIVE
    private var inAppStatus: InAppStatus = InAppStatus.NEVER_PURCHASED
    private var authorizationStatus: AuthorizationStatus = AuthorizationStatus.UNKNOWN

    fun isActive(campaignName: String): Boolean {
        return activeOffers.any { it.campaignName == campaignName }
    }

    /**
     * Only the first active entry with this campaign name is checked against the spot.
     */
    fun hasOfferInSpot(campaignName: String, spot: String): Boolean {
        val info = activeOffers.firstOrNull { it.campaignName == campaignName } ?: return false
        if (info.spot != spot) return false
        return true
    }

    /**
     * Checks run in a fixed order, and the first failure logs and returns false. Counters change
     * only after every check passes.
     */
    fun tryLaunch(campaign: LtoCampaign): Boolean {
        val logger = Logger2
        logger.debug("LTO launch check.")

        val freeSpot = findFreeSpot(campaign)
        if (freeSpot == null) {
            logger.debug("LTO launch canceled: no available spots.")
            return false
        }
        if (hasActiveOfferWithTag(campaign.ltoContext.tag.name)) {
            logger.debug("LTO launch canceled: has active offer same type:${campaign.ltoContext.tag.name}")
            return false
        }
        if (!hasSuitableLaunchTime(campaign)) {
            logger.debug("LTO launch canceled: invalid lto launch time.")
            return false
        }
        if (!isUnderActivationLimit(campaign)) {
            logger.debug("LTO launch canceled: on activation limit.")
            return false
        }
        if (!isAppVersionAllowed(campaign, getAppVersion())) {
            logger.debug("LTO launch canceled: on app version limits. current=${getAppVersion()}")
            return false
        }
        if (!hasActivationDelayPassed(campaign)) {
            logger.debug("LTO launch canceled: on activation interval.")
            return false
        }
        if (!isWithinActivationPeriod(campaign)) {
            // periodLimit is non-null here, because isWithinActivationPeriod returns true when it
            // is absent.
            logger.debug("LTO launch canceled: outside activation period. (${dateFormat.format(campaign.ltoContext.periodLimit!!.startTimeMillis)} - ${dateFormat.format(campaign.ltoContext.periodLimit!!.endTimeMillis)})")
            return false
        }
        if (!isUnderPeriodActivationLimit(campaign)) {
            logger.debug("LTO launch canceled: on activations limit per period.")
            return false
        }
        // Clears a period counter left over from an earlier period before startOffer records the
        // new activation.
        resetStaleActivations(campaign)
        startOffer(campaign, freeSpot)
        return true
    }

    /**
     * Only preloads content: the image portrait or the playable URL. Other creative types and
     * campaigns without a creative do nothing.
     */
    fun showCreative(campaign: LtoCampaign) {
        val creative = getCreative(campaign) ?: return

        when (creative) {
            is ImageCreative -> { context.preloadImage(creative.portrait) }
            is PlayableCreative -> { context.preloadWebPage(creative.url) }
            else -> {}
        }
    }

    fun getCampaignInSpot(spot: String): Campaign? {
        val info = activeOffers.firstOrNull { it.spot == spot }
        return info?.campaign as Campaign?
    }

    /**
     * On the session that isFirstCount accepts, this also completes offers whose app-version limit
     * excludes the running version.
     */
    fun updateOffers() {
        refreshOffers()
        if (isFirstCount(sessionCounter.sessionCount())) {
            completeMatching { info ->
                val campaign = info.campaign
                val context = campaign?.ltoContext
                val limit = context?.appVersionLimit
                limit != null && !isVersionInRange(limit, getAppVersion())
            }
        }
    }

    fun completeByPackage(packageName: String) {
        // Matches only promo campaigns whose destination is a PromoApp with this exact package
        // name.
        completeMatching { (it.campaign as? LtoPromoCampaign)?.destination?.let { it as? PromoApp }?.packageName == packageName }
    }

    /**
     * An offer completes if its purchase limits fail, or if stopOnProductPurchase (true when
     * unset) holds and its products include productId.
     */
    fun completeByProduct(productId: String) {
        val stopOn = { info: LtoInfo ->
            val stopOnPurchase = info.campaign?.ltoContext?.stopOnProductPurchase ?: true
            purchaseLimitFilter(info) ||
                (stopOnPurchase && info.campaign?.let { getProductIds(it).contains(productId) } == true)
        }

        completeMatching(stopOn)
    }

    /**
     * The field is set before filtering because authorizationFilter reads it; the same order holds
     * in the other status setters.
     */
    fun setAuthorizationStatus(status: AuthorizationStatus) {
        authorizationStatus = status
        completeMatching(authorizationFilter)
    }

    /**
     * Read only in startOffer, to pick the filename for the chosen spot, so it affects later
     * launches only.
     */
    fun setContentItems(items: List<DefaultContentItem>) {
        contentItems = items
    }

    fun setSpotNames(names: List<String>) {
        spotNames = names
    }

    fun setInAppStatus(status: InAppStatus) {
        inAppStatus = status
        completeMatching(inAppFilter)
    }

    fun setSubscriptionState(status: SubscriptionState) {
        subscriptionState = status
        completeMatching(subscriptionFilter)
    }

    fun refresh() {
        refreshOffers()
    }

    fun getAuthorizationStatus(): AuthorizationStatus = authorizationStatus

    fun getInAppStatus(): InAppStatus = inAppStatus

    fun getSpotNames(): List<String> = spotNames

    fun getSubscriptionState(): SubscriptionState = subscriptionState

    fun initialize() {}

    /**
     * The comparison is strict. For example, completed at 1000 with a delay of 500: at 1500 the
     * elapsed 500 is not greater, so the launch is refused.
     */
    private fun hasActivationDelayPassed(campaign: LtoCampaign): Boolean {
        val now = System.currentTimeMillis()
        val elapsedTime = now - activationStore.getCompleteTime(campaign.offerName)
        return elapsedTime > campaign.ltoContext.activationDelay
    }

    /**
     * A missing bound counts as satisfied, so a limit with neither bound accepts every version.
     */
    private fun isVersionInRange(limit: VersionLimit, currentVersion: Version): Boolean {
        val minOk = limit.versionFrom?.let { currentVersion.isAtLeast(it) } ?: true
        val maxOk = limit.versionTo?.let { currentVersion.isAtMost(it) } ?: true
        return minOk && maxOk
    }

    /**
     * Both ends are exclusive; with no period limit, every time qualifies.
     */
    private fun isWithinActivationPeriod(campaign: LtoCampaign): Boolean {
        val limits = campaign.ltoContext.periodLimit ?: return true
        val now = System.currentTimeMillis()
        return now > limits.startTimeMillis && now < limits.endTimeMillis
    }

    /**
     * If the last activation came before the period started, earlier activations belong to an
     * older period, so the stored period counter is ignored.
     */
    private fun isUnderPeriodActivationLimit(campaign: LtoCampaign): Boolean {
        val maxActivations = campaign.ltoContext.periodLimit?.activationLimit ?: return true
        val lastTime = activationStore.getActivateTime(campaign.offerName)
        if (lastTime < campaign.ltoContext.periodLimit!!.startTimeMillis) return true

        val count = activationStore.getPeriodCounter(campaign.offerName)
        return count < maxActivations
    }

    private fun isAppVersionAllowed(campaign: LtoCampaign, currentVersion: Version): Boolean {
        val versionLimit = campaign.ltoContext.appVersionLimit ?: return true
        return isVersionInRange(versionLimit, currentVersion)
    }

    /**
     * Compares the lifetime activation counter for the offer name with the campaign's limit.
     */
    private fun isUnderActivationLimit(campaign: LtoCampaign): Boolean {
        val maxActivations = campaign.ltoContext.activationLimit ?: return true
        return activationStore.getCounter(campaign.offerName) < maxActivations
    }

    /**
     * Clamping to endTimeMillis records when the offer actually ended. An offer that ended at
     * 10_000 but is cleaned up at 50_000 stores 10_000, so the activation delay counts from its
     * real end.
     */
    private fun finishOffer(offer: LtoInfo) {
        val finishTime = Math.min(System.currentTimeMillis(), offer.endTimeMillis)
        activationStore.setCompleteTime(offer.campaignName, finishTime)
        offerSubject.onNext(offer)
    }

    /**
     * Rebuilds the active list from storage, dropping entries that are expired or fail any status,
     * purchase or promo-app predicate.
     */
    private fun refreshOffers() {
        val saved = offerStorage.getActiveOffers()
        val expired: (LtoInfo) -> Boolean = { it.endTimeMillis < System.currentTimeMillis() }
        val noPromoApp: (LtoInfo) -> Boolean = {val campaign = it.campaign as? Campaign
            if (campaign == null) { false }else { !campaign.isPromoAppMissing(context) }
        }

        val needCancel = listOf(
            expired,
            subscriptionFilter,
            inAppFilter,
            authorizationFilter,
            purchaseLimitFilter,
            noPromoApp
        )
        val toRemove = saved.filter { info -> needCancel.any { it(info) } }
        // Subtraction relies on LtoInfo equality, with the entries taken from the same saved list.
        val toKeep = saved - toRemove

        activeOffers.clear()
        activeOffers.addAll(toKeep)

        activeOffersSubject.onNext(activeOffers)
        // Pending Handler messages exist only in memory, so every kept offer gets its expiry
        // posted again.
        activeOffers.forEach { scheduleExpiry(it) }
        // Removed entries are finished directly rather than through removeOffer, and storage is
        // rewritten only when something was dropped.
        if (toRemove.isNotEmpty()) {
            toRemove.forEach { finishOffer(it) }
            saveOffers(activeOffers)
        }
    }

    /**
     * Clearing by token first keeps repeated refreshes from stacking callbacks. A negative delay,
     * for an offer already past its end, makes the removal run as soon as the Handler gets to it.
     */
    private fun scheduleExpiry(info: LtoInfo) {
        handler.removeCallbacksAndMessages(info.campaignName)

        val delay = info.endTimeMillis - System.currentTimeMillis()
        HandlerCompat.postDelayed(handler, { removeOffer(info) }, info.campaignName, delay)
    }
    /**
     * Counters are updated first, then the offer is built. Its filename comes from the content
     * item named like the spot and may be null.
     */
    private fun startOffer(campaign: LtoCampaign, spot: Spot) {
        val now = System.currentTimeMillis()
        activationStore.incrementCounter(campaign.offerName)
        activationStore.setActivateTime(campaign.offerName, now)

        val filename = contentItems.firstOrNull { it.name == spot.name }?.filename
        val info = LtoInfo(
            campaign.offerName,
            spot.name,
            filename,
            now,
            campaign,
            calculateEndTime(campaign, now)
        )

        activeOffers.add(info)
        scheduleExpiry(info)

        activeOffersSubject.onNext(activeOffers)
        saveOffers(activeOffers)
    }

    /**
     * Fire-and-forget write on the IO scheduler; it receives the live list, so it stores whatever
     * the list holds when the write runs.
     */
    private fun saveOffers(state: List<LtoInfo>) {
        Single.fromCallable { offerStorage.setActiveOffers(state) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    /**
     * Duration is added straight to the millisecond start, while forcedFinishTimeSec is seconds
     * scaled by 1000. For example, start 1_000_000 plus duration 600_000 gives 1_600_000, and a
     * forced finish of 1_300 s caps it at 1_300_000.
     */
    private fun calculateEndTime(campaign: LtoCampaign, start: Long): Long {
        var end = start + campaign.ltoContext.duration

        campaign.ltoContext.forcedFinishTimeSec?.let {
            end = min(end, it.toLong() * 1000L)
        }
        campaign.ltoContext.periodLimit?.takeIf { it.forceStop }?.let {
            end = min(end, it.endTimeMillis)
        }
        return end
    }

    /**
     * Resets only when there was an earlier activation (time above zero) and it predates the
     * current period's start.
     */
    private fun resetStaleActivations(campaign: LtoCampaign) {
        val limits = campaign.ltoContext.periodLimit ?: return
        val lastTime = activationStore.getActivateTime(campaign.offerName)

        if (lastTime > 0 && lastTime < limits.startTimeMillis) {
            activationStore.resetPeriodCounter(campaign.offerName)
        }
    }

    /**
     * filter copies the matches first, so removeOffer can change activeOffers during the loop.
     */
    private fun completeMatching(predicate: (LtoInfo) -> Boolean) {
        activeOffers.filter(predicate).forEach { removeOffer(it) }
    }

    /**
     * Removes every entry with this name. It notifies, saves and finishes only if something was
     * removed, so an expiry firing after a manual completion does nothing.
     */
    private fun removeOffer(offer: LtoInfo) {
        if (activeOffers.removeAll { it.campaignName == offer.campaignName }) {
            Logger2.debug("LTO completed: ${offer.campaignName}")

            activeOffersSubject.onNext(activeOffers)
            saveOffers(activeOffers)
            finishOffer(offer)
        }
    }

    /**
     * The result follows the campaign's spot order. With spotNames [a, b, c], a occupied and
     * campaign spots [a, c, b], it returns c.
     */
    private fun findFreeSpot(campaign: LtoCampaign): Spot? {
        val occupied = activeOffers.map { it.spot }
        val available = spotNames - occupied
        return campaign.ltoContext.spots.firstOrNull { it.name in available }
    }

    private fun getAppVersion(): Version = Version(context.getVersionName())

    private fun getCreative(campaign: LtoCampaign): Creative? {
        return when (campaign) {
            is LtoInAppCampaign -> campaign.creative
            is LtoSubscriptionCampaign -> campaign.creative
            is LtoPromoCampaign -> campaign.creative
            is LtoRewardedVideoCampaign -> campaign.creative
            else -> null
        }
    }

    /**
     * Compared with currentUnixTime against the second-based limits. Every bound is strict, and an
     * unset bound passes.
     */
    private fun hasSuitableLaunchTime(campaign: LtoCampaign): Boolean {
        val now = currentUnixTime()
        val lto = campaign.ltoContext
        return (lto.startTimeLimitSec?.let { now > it } ?: true) &&
            (lto.endTimeLimitSec?.let { now < it } ?: true) &&
            (lto.forcedFinishTimeSec?.let { now < it } ?: true)
    }

    /**
     * Only in-app and subscription campaigns carry products, so completeByProduct never matches
     * other types by product ID.
     */
    private fun getProductIds(campaign: LtoCampaign): List<String> {
        val products: List<CampaignProduct> = when (campaign) {
            is LtoInAppCampaign -> campaign.products
            is LtoSubscriptionCampaign -> campaign.products
            else -> emptyList()
        }
        return products.map { it.productId }
    }

    /**
     * Compares tag names; offers with a null campaign or context never match.
     */
    private fun hasActiveOfferWithTag(tag: String): Boolean =
        activeOffers.any { it.campaign?.ltoContext?.tag?.name == tag }
}
