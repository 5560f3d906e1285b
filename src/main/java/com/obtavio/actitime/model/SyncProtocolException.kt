/*
 * Sync failure that carries a message saying what went wrong.
 */
package com.obtavio.actitime.model

class SyncProtocolException(message: String)
    : SyncException(message)
