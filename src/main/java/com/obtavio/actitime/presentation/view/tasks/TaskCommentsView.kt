/*
 * Declares what a task-comments screen must do for its presenter. That covers the task name and
 * title, the comment list, the draft text and send button, editing and conflict panels, scroll
 * buttons, a URL dialog, focus and keyboard control, and the alerts from AlertView. Each call is
 * kept under AddToEndSingleStrategy, where only the latest one is replayed, unless it is marked
 * OneExecutionStateStrategy, where it is delivered once.
 */
package com.obtavio.actitime.presentation.view.tasks

import android.net.Uri
import android.support.annotation.ColorInt
import android.support.annotation.StringRes
import android.text.Spannable

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.presentation.view.AlertView
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * Holds for every method below without its own annotation; the OneExecutionStateStrategy
 * annotations override it for scrolling, focus, opening a URI, copying and closing the keyboard.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface TaskCommentsView : AlertView, MvpView {
    fun setTaskName(name: String)
    fun setTitle(title: String)
    fun setComments(taskCommentList: List<CommentViewEntity>)
    fun setUserInitials(initials: String)
    fun setEditingComment(comment: String)
    fun setSendCommentButtonEnabled(isEnabled: Boolean)
    fun finish()
    fun setEditingLabelVisible(isVisible: Boolean, isAnimated: Boolean)
    fun setTaskNameTextViewExpanded(isExpanded: Boolean, isAnimated: Boolean)
    fun setScrollDownImageButtonVisible(isVisible: Boolean)
    fun setScrollUpImageButtonVisible(isVisible: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun scrollToPosition(position: Int, isAnimated: Boolean)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun requestFocusToCommentEditText()
    /**
     * Unlike its neighbours this call carries callbacks; if onDismiss is omitted, dismissing calls
     * the view's own showAlert with a null first argument.
     */
    fun setUrlDialogVisible(isVisible: Boolean, onOpenClick: () -> Unit, onCopyClick: () -> Unit, onDismiss: () -> Unit = { showAlert(null) })
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openUri(uri: Uri)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun copyToClipboard(text: String)
    fun setConflictText(@StringRes messageTextRes: Int?, @StringRes buttonTextRes: Int?, generalSettings: GeneralSettings)
    fun setEditingPanelVisible(isVisible: Boolean)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun closeKeyboard()

    /**
     * One comment row as the screen shows it; state holds one of the STATE_ constants and text is
     * already a Spannable, so styling arrives with it.
     */
    data class CommentViewEntity(
        val id: Long,
        val oldId: Long?,
        val creationDate: String,
        val text: Spannable,
        val initials: String,
        @ColorInt val initialsColor: Int,
        val authorName: String,
        val isOptionsButtonVisible: Boolean,
        val isHighlighted: Boolean,
        val state: Int
    ) {
        companion object {
            const val STATE_NORMAL = 0
            const val STATE_POSTING = 1
            const val STATE_ERROR = 2

            /**
             * Each payload id is distinct and names one field from creationDate through state; id
             * and oldId have no payload.
             */
            const val DATE_PAYLOAD = 1
            const val TEXT_PAYLOAD = 2
            const val INITIALS_PAYLOAD = 3
            const val INITIALS_COLOR_PAYLOAD = 4
            const val AUTHOR_PAYLOAD = 5
            const val IS_OPTIONS_BUTTON_VISIBLE_PAYLOAD = 6
            const val IS_HIGHLIGHTED_PAYLOAD = 7
            const val STATE_PAYLOAD = 8
        }
    }
}
