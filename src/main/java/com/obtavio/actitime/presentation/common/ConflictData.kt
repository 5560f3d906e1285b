/*
 * Groups a conflict's title text, optional description and optional button state.
 */
package com.obtavio.actitime.presentation.common

data class ConflictData(
    val titleTextData: ConflictTextData,
    val descriptionTextData: ConflictTextData?,
    val conflictButtonState: ConflictButtonState?
)
