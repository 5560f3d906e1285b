/*
 * Builds a new array of fourteen colours, resolved through ColorUtils.getColor each time invoke
 * runs.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.common.ColorUtils.getColor

internal object TaskCommentsPresenterInitialsColorsArray:() -> Array<Int> {
    override fun invoke(): Array<Int> {
        // The resource numbering starts at 2: index 0 holds taskCommentsUsersColor2 and index 13
        // holds taskCommentsUsersColor15, so the array has 14 entries.
        return arrayOf(
            getColor(R.color.taskCommentsUsersColor2),
            getColor(R.color.taskCommentsUsersColor3),
            getColor(R.color.taskCommentsUsersColor4),
            getColor(R.color.taskCommentsUsersColor5),
            getColor(R.color.taskCommentsUsersColor6),
            getColor(R.color.taskCommentsUsersColor7),
            getColor(R.color.taskCommentsUsersColor8),
            getColor(R.color.taskCommentsUsersColor9),
            getColor(R.color.taskCommentsUsersColor10),
            getColor(R.color.taskCommentsUsersColor11),
            getColor(R.color.taskCommentsUsersColor12),
            getColor(R.color.taskCommentsUsersColor13),
            getColor(R.color.taskCommentsUsersColor14),
            getColor(R.color.taskCommentsUsersColor15)
        )
    }
}
