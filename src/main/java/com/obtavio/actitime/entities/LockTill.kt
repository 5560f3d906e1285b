/*
 * Room entity that stores a single date under a settable id.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import org.threeten.bp.LocalDate

@Entity
class LockTill(
    val date: LocalDate
) {
    /**
     * The id defaults to 0 and is not generated, so rows inserted without setting it share the
     * same key.
     */
    @PrimaryKey
    var id = 0L
}
