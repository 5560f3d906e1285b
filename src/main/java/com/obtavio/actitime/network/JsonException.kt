package com.obtavio.actitime.network

/**
 * Communication exception for a JSON failure.
 *
 * @param url The URL of the RPC endpoint.
 * @param cause The root exception that caused the call to fail.
 */
class JsonException(url: String, cause: Exception) :
        CommunicationException(url, cause)
