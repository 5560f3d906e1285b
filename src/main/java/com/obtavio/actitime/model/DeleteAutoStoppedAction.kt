/*
 * Rx Action that calls deleteAutoStopped on the record timer DAO of DB.instance.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.database.DB

import io.reactivex.functions.Action

private object DeleteAutoStoppedAction : Action {
        override fun run() {
            DB.instance.recordTimerDao.deleteAutoStopped()
        }
    }
