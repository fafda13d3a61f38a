/*
 * Abstract activity that adds subscription billing on top of the storage-permission activity.
 * onCreate injects userStore and analytics, then builds a BillingProcessor with this activity as
 * its handler. The purchase, error and history-restored callbacks, and b(), all end in
 * refreshSubscriptionState, which writes purchase and auto-renew flags for "unicorn_weekly" into
 * userStore. subscribe keeps the caller's product id in pendingProductId so onProductPurchased can
 * report it to analytics.
 */
package com.obnenor.unicorn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import c.a.a_2;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.obnenor.unicorn.App;
import com.obnenor.unicorn.analytics.AnalyticsTracker;
import com.obnenor.unicorn.utils.AppPreferences;

import javax.inject.Inject;

public abstract class BillingActivity extends PermissionActivity implements BillingProcessor.IBillingHandler {

    private BillingProcessor billingProcessor;

    @Inject AppPreferences userStore;
    @Inject AnalyticsTracker analytics;

    /**
     * Product id given to subscribe; it is cleared by onProductPurchased and onBillingError, and
     * it is null when nothing is pending.
     */
    private String pendingProductId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // userStore and analytics must be filled before any billing callback runs, because
        // refreshSubscriptionState and the purchase callbacks read them.
        super.onCreate(savedInstanceState);
        ((App) getApplication()).getAdsComponent().inject(this);

        // When the service is unavailable, a toast is shown but onCreate continues, and the
        // processor is still created below.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            Toast.makeText(this, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16", Toast.LENGTH_SHORT).show();
        } else {
            a_2.b("isIabServiceAvailable!");
        }

        this.billingProcessor = BillingProcessor.newBillingProcessor(this, "YOUR_LICENSE_KEY", this);
        billingProcessor.c();
    }

    @Override
    public void onDestroy() {
        // The processor is null if onDestroy runs before onCreate assigned it.
        if (billingProcessor != null) {
            billingProcessor.d();
        }

        super.onDestroy();
    }

    public void subscribe(final String productId) {

        // The purchase flow always launches "unicorn_weekly"; productId is only stored and
        // tracked. For example, subscribe("promo_a") launches "unicorn_weekly" and reports
        // "promo_a" to analytics.
        String priceId = "unicorn_weekly";
        pendingProductId = productId;
        launchPurchaseFlow(priceId);
        if(productId!=null && !productId.isEmpty())analytics.trackInitiatedCheckout(productId);
    }

    private void launchPurchaseFlow(final String productId) {
        billingProcessor.a(this, productId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        a_2.b("onActivityResult");
        // Results the processor does not handle go to the superclass; when the processor is null,
        // no result is passed on.
        if (billingProcessor != null && !billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void refreshSubscriptionState() {
        a_2.b("checkSubscription");
        if (billingProcessor != null) {

            boolean res = billingProcessor.b("unicorn_weekly");
            a_2.b("checkSubscription bp != null isSubscribed = %b", res);

            userStore.isPurchased().a(res);

            final TransactionDetails details = billingProcessor.d("unicorn_weekly");
            // With no transaction details, auto-renew is stored as false rather than keeping its
            // earlier value.
            if(details!=null) {
                userStore.isAutoRenewing().a(details.e.c.h);
                a_2.b("autoRenewing %b", userStore.isAutoRenewing().a());
            }else  {
                userStore.isAutoRenewing().a(false);
                a_2.b("autoRenewing %b (TransactionDetails is NULL)", userStore.isAutoRenewing().a());
            }
        }
    }

    @Override
    public void b() {
        a_2.b("onBillingInitialized");
        this.billingProcessor.f();
        refreshSubscriptionState();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        a_2.b("onProductPurchased");

        AnalyticsTracker.trackStartTrial();
        // This reads the auto-renew flag before refreshSubscriptionState below overwrites it, so
        // it reflects the state stored before this purchase.
        if(!userStore.isAutoRenewing().a())AnalyticsTracker.trackFirstSubscriptionActivation();

        if(this.pendingProductId!=null && !pendingProductId.isEmpty())analytics.trackPurchases(pendingProductId);
        // Clearing after reporting means each pending id is tracked at most once.
        this.pendingProductId = null;
        refreshSubscriptionState();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        a_2.b("onBillingError (%d) %s", errorCode, error != null ? error.getMessage() : "Empty Error Object");
        refreshSubscriptionState();

        // Clearing here prevents a later purchase callback from reporting an id whose flow failed.
        this.pendingProductId = null;
    }

    @Override
    public void o_() {
        a_2.b("onPurchaseHistoryRestored");
        refreshSubscriptionState();
    }
}
