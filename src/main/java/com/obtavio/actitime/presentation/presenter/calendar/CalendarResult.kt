/*
 * Immutable value pairing a date with a screen string, with data-class equality and copy.
 */
package com.obtavio.actitime.presentation.presenter.calendar

import org.threeten.bp.LocalDate

data class CalendarResult(val date: LocalDate, val screen: String)
