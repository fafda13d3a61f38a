/*
 * Builds an EventReporter from the given collaborators and returns it typed as EventReporting, so
 * callers depend only on the interface.
 */
package com.draratix.android.parameters

import com.draratix.android.internal.network.HttpClient
import com.draratix.android.internal.permission.JsonProvider
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.core.js.JsEngine

internal fun create(
    jsEngine: JsEngine,
    distributorId: String,
    userId: String,
    baseParameters: JsonProvider,
    clientErrorController: ClientErrorController2,
    networkController: HttpClient,
    assert: ThreadAssert
): EventReporting {
    // Arguments are passed by position in the constructor's order, so a change to either parameter
    // list must keep the two aligned.
    return EventReporter(
        jsEngine,
        distributorId,
        userId,
        baseParameters,
        clientErrorController,
        networkController,
        assert,
    )
}
