/*
 * Turns server info, comment tuples and highlighted comment ids into one CommentViewEntity per
 * tuple, in input order. Each entity gets a state code, a caption that is either a status word or
 * the formatted date, text with links, author initials with a colour, and flags for the options
 * button and highlighting. The formatter, edited label, view state, configurator and colour lookup
 * all come from the presenter passed in.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import android.net.Uri
import android.text.Spannable

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.ServerInfo
import com.obtavio.actitime.entities.tuples.TaskCommentTuple
import com.obtavio.actitime.presentation.view.tasks.TaskCommentsView.CommentViewEntity
import com.obtavio.actitime.ui.common.LinkHelper
import com.obtavio.actitime.utils.StringUtils

import io.reactivex.functions.Function3

import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

internal class TaskCommentsPresenterCommentsBehaviorSubject(private val presenter:TaskCommentsPresenter): Function3<ServerInfo, List<TaskCommentTuple>, List<Long>, List<CommentViewEntity>> {
    override fun apply(serverInfo: ServerInfo, taskCommentList: List<TaskCommentTuple>, highlightedCommentIds: List<Long>): List<CommentViewEntity> {
        return taskCommentList.map {
            // A conflict takes priority over syncing: the code is 2 if a conflict is set, else 1
            // while syncing, else 0. A syncing tuple that also has a conflict therefore gets 2.
            val commentState = when {
                it.conflict != null -> 2
                it.isSyncing -> 1
                else -> 0
            }
            // The options button shows only outside update mode, when the server accepts task
            // comments, the viewer wrote the comment and it has no conflict. Tapping a link in the
            // text opens a dialog that offers to open or copy it.
            CommentViewEntity(
                id = it.id,
                oldId = it.oldId,
                creationDate = when (commentState) {
                    // While syncing, the caption is a lowercase action word. Deleting wins over
                    // editing, and editing needs an update timestamp.
                    1 -> StringUtils.getString(when {
                        it.isDeleted -> R.string.deleting
                        it.updatedTimestamp != null -> R.string.editing
                        else -> R.string.posting
                    }).toLowerCase()
                    // A missing comment always reads could-not-edit, and a missing task picks edit
                    // or post by the update timestamp. Other conflicts check delete, then edit,
                    // then post.
                    2 -> StringUtils.getString(when {
                        it.conflict == Conflict.TASK_COMMENT_DOES_NOT_EXIST -> R.string.could_not_edit
                        it.conflict == Conflict.TASK_DOES_NOT_EXIST -> {
                            if (it.updatedTimestamp != null) {
                                R.string.could_not_edit
                            } else {
                                R.string.could_not_post
                            }
                        }
                        it.isDeleted -> R.string.could_not_delete
                        it.updatedTimestamp != null -> R.string.could_not_edit
                        else -> R.string.could_not_post
                    }).toLowerCase()
                    else -> buildString {
                        // The creation instant is converted to the device's default zone before
                        // formatting. An edited comment gets the edited label appended in
                        // parentheses.
                        append(
                            presenter.dateTimeFormatter.format(
                                LocalDateTime.ofInstant(it.creationTimestamp, ZoneId.systemDefault())
                            )
                        )
                        if (it.updatedTimestamp != null) append(" (${presenter.editedString})")
                    }
                },
                text = LinkHelper.getSpannable(it.text) { text: String, uri: Uri ->
                    presenter.viewState.setUrlDialogVisible(true, { presenter.viewState.openUri(uri) }, { presenter.viewState.copyToClipboard(text) })
                },
                initials = it.authorFirstName[0].toString() + it.authorLastName[0].toString(),
                initialsColor = if (serverInfo.userId == it.authorId) {
                    // The viewer's own comments use one shared colour instead of a per-author
                    // lookup.
                    TaskCommentsPresenter.userInitialsColor
                } else {
                    presenter.getUserInitialsColor(it.authorId)
                },
                authorName = "${it.authorFirstName} ${it.authorLastName}",
                isOptionsButtonVisible = !presenter.configurator.isShowingUpdates && serverInfo.supportsEnterTaskComments && serverInfo.userId == it.authorId && it.conflict == null,
                isHighlighted = highlightedCommentIds.contains(it.id),
                state = commentState
            )
        }
    }
}
