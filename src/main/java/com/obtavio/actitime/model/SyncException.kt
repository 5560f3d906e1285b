/*
 * Base class that lets callers catch sync failures as one type.
 */
package com.obtavio.actitime.model

abstract class SyncException(message: String? = null)
    : Exception(message)
