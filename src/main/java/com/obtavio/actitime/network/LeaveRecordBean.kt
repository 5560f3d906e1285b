package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

/** Data class that represents a leave record. */
@JsonClass(generateAdapter = true)
data class LeaveRecordBean(
        /** The date for the leave record. */
        val date: LocalDate,
        /** The ID of the leave type. */
        val typeId: Long,
        /** The duration of the leave record. */
        val time: Int
)
