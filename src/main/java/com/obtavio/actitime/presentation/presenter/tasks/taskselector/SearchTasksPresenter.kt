/*
 * Drives the task-picking search screen: each trimmed query is split into words, tasks are
 * searched for the configured date and completion cutoff, and the results are combined with
 * general settings into view items with matched name parts colored. updateSearch disposes the
 * previous subscription before starting a new one, so only the latest query feeds setTasks and the
 * no-tasks label. The selection color arrives through onViewCreated, which also starts the first
 * empty search, and it must be set before any result is mapped. Task clicks go to TaskClickHandler
 * with the shared configurator, and comment clicks open the comments screen.
 */
package com.obtavio.actitime.presentation.presenter.tasks.taskselector

import android.support.annotation.ColorInt
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.obtavio.actitime.R
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.tuples.TaskSearchItem
import com.obtavio.actitime.model.GeneralSettingsModel
import com.obtavio.actitime.model.ServerInfoModel
import com.obtavio.actitime.model.SettingsStore
import com.obtavio.actitime.model.TasksModel
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.common.ColorUtils
import com.obtavio.actitime.presentation.common.CompletionPeriodUtil
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.common.StatusUtils
import com.obtavio.actitime.presentation.presenter.common.GeneralSettingsPresenter
import com.obtavio.actitime.presentation.presenter.tasks.TaskCommentsPresenter
import com.obtavio.actitime.presentation.view.tasks.taskselector.SearchTasksView
import com.obtavio.actitime.presentation.view.tasks.taskselector.SearchTasksView.TaskSearchViewItem
import com.arellomobile.mvp.InjectViewState
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

@InjectViewState
class SearchTasksPresenter(
    private val mTaskSelectorConfigurator: TaskSelectorConfigurator
) : GeneralSettingsPresenter<SearchTasksView>() {

    /**
     * Holds the subscription of the current search; it is replaced on each new query and disposed
     * in onDestroy.
     */
    private var mSearchDisposable: Disposable? = null
    /**
     * Holds the highlight color from the view and stays null until onViewCreated; the result
     * mapping dereferences it with !!, so a result mapped earlier would throw.
     */
    @ColorInt
    private var mSelectionColor: Int? = null
    private var mQuery = ""

    /**
     * These view commands run at construction, before any search, so the preselected task and
     * focus behavior are set up first.
     */
    init {
        viewState.configure(mTaskSelectorConfigurator.selectedTaskId)
        viewState.setNoTasksLabelVisibility(false)
        // The search field gets focus only for the EDIT_TASK action; every other action suppresses
        // auto focus.
        if (mTaskSelectorConfigurator.selectAction != TaskSelectorConfigurator.SelectAction.EDIT_TASK) {
            viewState.preventAutoFocus()
        } else {
            viewState.setFocus()
        }
    }

    override fun onGeneralSettingsChanged(generalSettings: GeneralSettings) {
        super.onGeneralSettingsChanged(generalSettings)
        viewState.updateGeneralSettings(generalSettings)
    }

    fun onSearchQueryChanged(query: String) {
        // Trimming means leading and trailing spaces produce no extra words, and mQuery keeps the
        // trimmed form.
        mQuery = query.trim()
        updateSearch(mQuery)
    }

    fun onTaskClick(task: TaskSearchViewItem) {
        // The third argument is true only for an item flagged alreadyExists that is not the
        // current selection, so re-picking the selected task is not treated as existing.
        TaskClickHandler().handle(
            task.id,
            mTaskSelectorConfigurator,
            task.alreadyExists && (mTaskSelectorConfigurator.selectedTaskId == null || task.id != mTaskSelectorConfigurator.selectedTaskId),
            { viewState },
            generalSettings
        )
    }

    fun onTaskCommentsClick(taskSearchViewItem: TaskSearchViewItem) {
        Navigation.router.navigateTo(
            "TASK_COMMENTS_ACTIVITY",
            TaskCommentsPresenter.Configurator(taskSearchViewItem.id, false)
        )
    }

    fun onViewCreated(@ColorInt selectionColor: Int?) {
        mSelectionColor = selectionColor
        // Starts with no words, so the first emission lists tasks unfiltered by name.
        updateSearch("")
    }

    override fun onDestroy() {
        mSearchDisposable?.dispose()
        super.onDestroy()
    }

    private fun updateSearch(query: String) {
        // Dropping the old subscription stops results of an earlier query from overwriting those
        // of the newest one.
        mSearchDisposable?.dispose()
        val words = SearchQuerySplitter().splitToWords(query)
        // combineLatest re-emits whenever either the task list or the general settings change, so
        // the status icon colors refresh without a new query.
        val tasks = Flowable.combineLatest(
            ServerInfoModel.serverInfo
                .flatMap { serverInfo ->
                    val tasksCompletionPeriod = SettingsStore.tasksCompletionPeriod
                    // The cutoff is recomputed on every server info emission from the stored
                    // period, the server's workflow status support and whether completed tasks are
                    // hidden.
                    val minCompletionDate =
                        CompletionPeriodUtil.getMinCompletionDate(
                            tasksCompletionPeriod,
                            serverInfo.supportsModifyWorkflowStatus,
                            !mTaskSelectorConfigurator.showCompletedTasks
                        )
                    TasksModel.searchTasks(words, mTaskSelectorConfigurator.date, minCompletionDate)
                },
            GeneralSettingsModel.generalSettings,
            BiFunction<List<TaskSearchItem>, GeneralSettings, List<TaskSearchViewItem>> { taskSearchItems, generalSettings ->
                taskSearchItems.map { item ->
                    TaskSearchViewItem(
                        item.id,
                        highlightQuery(
                            item.name,
                            words,
                            mSelectionColor!!
                        ),
                        item.projectName,
                        item.customerName,
                        item.alreadyExists,
                        if (item.hasConflict) R.drawable.ic_error else if (item.isSyncing) R.drawable.ic_sync else null,
                        when (mTaskSelectorConfigurator.selectedTaskId != null && item.id == mTaskSelectorConfigurator.selectedTaskId) {
                            // Only when selectedTaskId is non-null and equals the item id does the
                            // item get the selected background, a check icon instead of its status
                            // icon, and icon color 0.
                            true -> R.drawable.background_selected_level_item
                            false -> R.drawable.background_level_item

                        },
                        when (mTaskSelectorConfigurator.selectedTaskId != null && item.id == mTaskSelectorConfigurator.selectedTaskId) {
                            true -> R.drawable.ic_check
                            false -> StatusUtils.getStatusIcon(item.workflowStatusIconTuple)
                        },
                        when (mTaskSelectorConfigurator.selectedTaskId != null && item.id == mTaskSelectorConfigurator.selectedTaskId) {
                            true -> 0
                            false -> StatusUtils.getStatusIconColor(
                                item.workflowStatusIconTuple,
                                generalSettings
                            )
                        },
                        ColorUtils.getColor(if (item.alreadyExists) R.color.colorDisable else R.color.colorSimpleBlackText),
                        ColorUtils.getColor(if (item.alreadyExists) R.color.colorDisable else R.color.colorMainGrey),
                        item.commentsCount
                    )
                }
            }
        )
            .subscribeOnIO()
            .observeOnMainThread()
        // Items arrive on the main thread, and an empty list shows the no-tasks label.
        mSearchDisposable = tasks.subscribe { items ->
            viewState.setNoTasksLabelVisibility(items.isEmpty())
            viewState.setTasks(items, query)
        }
    }

    companion object {

        // Colors every occurrence of each word that begins at a word boundary in the name
        fun highlightQuery(
            name: String,
            words: List<String>,
            selectionColor: Int
        ): Spannable {
            val spannable = SpannableStringBuilder(name)
            // With no words, the name is returned uncolored.
            if (words.isEmpty()) {
                return spannable
            }
            words.forEach { word ->
                if (word.length <= 1 && !Character.isLetterOrDigit(word.first())) {
                    // A single character that is not a letter or digit is skipped, so lone
                    // punctuation is never colored.
                    return@forEach
                }
                var startIndex = 0
                // Matching ignores case, so "rev" finds "Rev" in "Design Review".
                var wordStart = spannable.indexOf(word, startIndex, true)
                while (wordStart >= 0) {
                    // This is the word-boundary test: in "Design review", "rev" at index 7 follows
                    // a space and is colored, while "sign" at index 2 follows 'e' and is not.
                    if (wordStart == 0 || !Character.isLetterOrDigit(name[wordStart - 1])) {
                        spannable.setSpan(
                            ForegroundColorSpan(selectionColor),
                            wordStart,
                            wordStart + word.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    // The search resumes after the match, so overlapping occurrences are not found
                    // twice.
                    startIndex = wordStart + word.length
                    wordStart = spannable.indexOf(word, startIndex, true)
                }
            }
            return spannable
        }
    }
}
