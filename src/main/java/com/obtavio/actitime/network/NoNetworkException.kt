package com.obtavio.actitime.network

/**
 * No network is available for this request
 */
class NoNetworkException(url: String) : CommunicationException(url, null)
