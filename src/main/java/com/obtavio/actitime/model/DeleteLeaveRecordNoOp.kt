/*
 * Post-delete step that does nothing, for callers that need no follow-up.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

private object DeleteLeaveRecordNoOp : (LocalDate) -> Unit {
        override fun invoke(it: LocalDate) {
        } }
