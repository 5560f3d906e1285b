/*
 * Shared view of conflict and backup state for time-record rows.
 */
package com.obtavio.actitime.entities.tuples.datasync

import com.obtavio.actitime.entities.Conflict

interface TimeRecordDataSyncItem {
    val conflict: Conflict?
    val hasBackup: Boolean
}
