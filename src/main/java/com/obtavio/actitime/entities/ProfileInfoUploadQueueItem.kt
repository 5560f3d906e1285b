/*
 * Room table whose rows carry only a generated id, so each insert just records one more queued
 * profile upload.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey

@Entity
data class ProfileInfoUploadQueueItem(
    @PrimaryKey(autoGenerate = true)
    val id: Long
) {

    /**
     * An id of 0 lets Room generate the key on insert.
     */
    @Ignore
    constructor() : this(0)
}
