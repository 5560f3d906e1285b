/*
 * A SyncException subtype, so callers can catch a desync apart from other sync failures.
 */
package com.obtavio.actitime.model

class DesyncException
    : SyncException()
