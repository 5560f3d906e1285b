/*
 * Null-tolerant max and min of two LocalDate values: if one argument is null the other is
 * returned, and two nulls give null.
 */
package com.obtavio.actitime.model.impl

import org.threeten.bp.LocalDate

object DateUtil {

    fun max(d1: LocalDate?, d2: LocalDate?): LocalDate? =
            when {
                d1 == null -> d2
                d2 == null -> d1
                d1.isAfter(d2) -> d1
                else -> d2
            }

    fun min(d1: LocalDate?, d2: LocalDate?): LocalDate? =
            when {
                d1 == null -> d2
                d2 == null -> d1
                d1.isAfter(d2) -> d2
                else -> d1
            }
}
