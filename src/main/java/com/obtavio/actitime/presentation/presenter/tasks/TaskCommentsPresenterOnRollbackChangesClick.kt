/*
 * On a rollback click, starts a sync without checking the upload queue.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.model.Sync

import io.reactivex.functions.Action

internal object TaskCommentsPresenterOnRollbackChangesClick: Action {
    override fun run() {
        Sync.start()
    }
}
