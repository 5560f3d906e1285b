/*
 * Maps the current conflict to a pair of string resources, a message followed by an action label,
 * and passes the general settings through unchanged. Only three conflicts have texts. Any other
 * conflict, or none, gives an Optional holding null.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.Optional

import io.reactivex.functions.BiFunction

internal object TaskCommentsPresenterMainConflictTextObservable:BiFunction<Optional<Conflict>, GeneralSettings, Pair<Optional<Pair<Int,Int?>>,GeneralSettings>> {
    override fun apply(conflictOptional: Optional<Conflict>, generalSettings: GeneralSettings): Pair<Optional<Pair<Int,Int?>>,GeneralSettings>  {
        return Pair(Optional(
            when(conflictOptional.value) {
                // A deleted task is the only case whose action label hides the message instead of
                // rolling back changes.
                Conflict.TASK_DOES_NOT_EXIST -> Pair(R.string.you_cannot_view_post_edit_or_delete_comments_for_this_task_as_it_has_been_deleted, R.string.ok_hide_message)
                Conflict.ACCESS_DENIED -> Pair(R.string.you_cannot_post_edit_or_delete_comments_for_this_task_as_it_is_no_longer_assigned_to_you, R.string.roll_back_my_changes)
                Conflict.TASK_COMMENT_DOES_NOT_EXIST -> Pair(R.string.you_cannot_edit_some_comments_as_they_have_been_deleted, R.string.roll_back_my_changes)
                else -> null
            }
        ), generalSettings)
    }
}
