/*
 * Abstract base exception that carries a url string and an optional cause.
 */
package com.obtavio.actitime.network

abstract class CommunicationException(
    val url: String,
    cause: Exception?
) : Exception(cause)
