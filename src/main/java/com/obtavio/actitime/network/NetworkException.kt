package com.obtavio.actitime.network

/**
 * An error running the given request
 */
class NetworkException(
  url: String,
  cause: Exception
) : CommunicationException(url, cause)
