/*
 * A SyncException subclass with no message or fields of its own, so callers can tell this case
 * apart by type.
 */
package com.obtavio.actitime.model

class UserIdChangedException : SyncException()
