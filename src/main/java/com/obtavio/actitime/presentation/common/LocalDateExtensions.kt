/*
 * Compares a date with the current date in the system default time zone.
 */
package com.obtavio.actitime.presentation.common

import org.threeten.bp.LocalDate

fun LocalDate.isToday() = (this == LocalDate.now())

fun LocalDate.isFuture() = LocalDate.now().isBefore(this)
