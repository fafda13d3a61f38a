package com.draratix.android.internal.session;

import com.draratix.android.sdk.consent.ConsentStatus;

import com.draratix.android.sdk.core.UserContext;

import kotlin.coroutines.Continuation;

/**
 * Repository class that is responsible for handling user consents.
 */
public interface ConsentRepository {

    /**
     * Saves consent for user.
     *
     * @param user The user to be used.
     * @param status The consent status to store.
     *
     * @return Result of the save operation.
     */
    Object saveConsent(
            UserContext user, ConsentStatus status, Continuation<? super ConsentResult> continuation);

    /**
     * Saves consent for user for limited time.
     *
     * @param placement The placement.
     * @param user The user to be used.
     * @param status The consent status to store.
     * @param ttl Time to live.
     *
     * @return ConsentResult.
     */
    Object saveConsentTimed(
            String placement, UserContext user,
            ConsentStatus status, long ttl, Continuation<? super ConsentResult> continuation
    );
}
