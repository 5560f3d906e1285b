/*
 * Signals a failed session start, carrying a Type that tells which failure occurred; its message
 * reports the class name and that Type.
 */
package com.obtavio.actitime.network

class SessionStartException(url: String, val type: Type) : CommunicationException(url, null) {
	enum class Type {
		UNKNOWN,
		INCOMPATIBLE_SERVER_VERSION,
		AUTHENTICATION_FAILED,
		ACCOUNT_DISABLED,
		TRIAL_EXPIRED,
		NO_ACTIVE_LICENSE,
		LICENSE_VIOLATION,
		LICENSE_VALIDATION_FAILED,
		HAS_NO_PASSWORD,
		ACCOUNT_NOT_ACTIVATED,
		TOO_MANY_LOGIN_FAILURES,
	}

	override val message: String
		get() = "${javaClass.simpleName}: $type"
}
