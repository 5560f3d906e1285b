package com.obtavio.actitime.presentation.presenter.tasks

import io.reactivex.functions.BiFunction

/**
 * Scroll down visible when last comment is not completely visible
 */

object ScrollDownVisibleCombiner : BiFunction<Int, Int, Boolean> {
    override fun apply(commentsCount: Int, lastCompletelyVisibleItemPosition: Int): Boolean {

        // Example: with 5 comments and position 3 fully visible, 3 < 4 gives true. With 0 comments
        // any position of -1 or more gives false.
        return lastCompletelyVisibleItemPosition < commentsCount - 1
    }

}
