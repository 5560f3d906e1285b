/*
 * Starts sync unconditionally when invoked, unlike the variants that first check the upload queue.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.model.Sync

/** lambda in {EditTaskPresenter.onHideConflictButtonClick}: starts sync */
internal class MissingTaskRollbackSyncStarter : () -> Unit {
    override fun invoke() { Sync.start() }
}
