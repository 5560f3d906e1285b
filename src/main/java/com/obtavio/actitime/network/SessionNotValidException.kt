package com.obtavio.actitime.network

/**
 * Session isn't valid any longer.
 */
class SessionNotValidException(url: String) : CommunicationException(url, null)
