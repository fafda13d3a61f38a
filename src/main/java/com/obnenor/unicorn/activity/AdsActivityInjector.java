/*
 * Hands an ad service and a subscription manager to an AdsActivity: each static method does one
 * plain field write on the given instance and returns nothing.
 */
package com.obnenor.unicorn.activity;

import com.obnenor.advertizer.Advertizer;
import com.obnenor.unicorn.utils.SubscriptionManager;

public final class AdsActivityInjector {
    public static void setAdvertizer(AdsActivity instance, Advertizer advertizer) {
        instance.advertizer = advertizer;
    }

    public static void setPurchaseController(
            AdsActivity instance,
            SubscriptionManager purchaseController) {
        instance.purchaseController = purchaseController;
    }
}
