/*
 * Immutable holder that pairs an optional LockTill with lists of Lock entries to add and to
 * delete.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.Lock
import com.obtavio.actitime.entities.LockTill

data class LocksWithLockTill(
        val lockTill: LockTill?,
        val locksToAdd: List<Lock>,
        val locksToDelete: List<Lock>
)
