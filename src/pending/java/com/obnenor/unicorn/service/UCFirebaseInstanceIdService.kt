package com.obnenor.unicorn.service

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import j.a.a_2

class UCFirebaseInstanceIdService : FirebaseInstanceIdService() {

	companion object {

	}

	override fun onTokenRefresh() {
		// Called when the instance ID token changes; the new token is logged and then passed on.
		val refreshedToken = FirebaseInstanceId.getInstance().token
		a_2.b("UCFirebaseInstanceIdServiceRefreshed token: $refreshedToken")
		sendRegistrationToServer(refreshedToken)
	}

	private fun sendRegistrationToServer(refreshedToken: String) {
	}
}
