/*
 * A SyncException that carries a conflict count for callers to report.
 */
package com.obtavio.actitime.model

class ConflictsException(val conflictsCount: Int) : SyncException()
