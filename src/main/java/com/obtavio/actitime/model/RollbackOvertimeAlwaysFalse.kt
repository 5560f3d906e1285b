/*
 * Predicate over dates that returns false for every date.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

internal object RollbackOvertimeAlwaysFalse : (LocalDate) -> Boolean {
    override fun invoke(date: LocalDate): Boolean {
        return false
    }
}
