/*
 * Lists the three states a conflict button can be in.
 */
package com.obtavio.actitime.presentation.common

enum class ConflictButtonState {
    ROLLBACK_CHANGES,
    HIDE_CONFLICT,
    SET_STATUS_TO_DEFAULT
}
