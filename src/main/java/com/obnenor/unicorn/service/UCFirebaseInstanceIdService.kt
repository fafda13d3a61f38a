/*
 * Handles Firebase instance ID token refreshes by reading the current token, logging it with
 * Timber and handing it to sendRegistrationToServer.
 */
package com.obnenor.unicorn.service

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import timber.log.Timber

class UCFirebaseInstanceIdService : FirebaseInstanceIdService() {

	companion object {

	}

	/**
	 * Firebase calls this with no arguments when the token changes, so the new token is fetched
	 * from the singleton.
	 */
	override fun onTokenRefresh() {
		val refreshedToken = FirebaseInstanceId.getInstance().token
		Timber.d("UCFirebaseInstanceIdServiceRefreshed token: $refreshedToken")
		sendRegistrationToServer(refreshedToken)
	}

	private fun sendRegistrationToServer(refreshedToken: String) {
	}
}
