/*
 * Treats a line count of zero or less as expanded; counts of 1 and above map to false.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import io.reactivex.functions.Function

object TaskNameExpandedMapper : Function<Int, Boolean> {

    override fun apply(lines: Int): Boolean {
        return lines <= 0
    }

}
