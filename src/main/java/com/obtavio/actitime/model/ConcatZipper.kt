/*
 * Zips a date with a list of task ids, dropping the date and returning the list.
 */
package com.obtavio.actitime.model

import io.reactivex.functions.BiFunction

import org.threeten.bp.LocalDate

private object ConcatZipper : BiFunction<LocalDate, List<Long>, List<Long>> {
        override fun apply(t: LocalDate, u: List<Long>): List<Long> {
            return u
        }
    }
