/*
 * Removes local data the sync no longer keeps: backups of records that are not queued, outdated
 * tasks, comments, statuses and users, and non-normal or archived reference items left without
 * dependents.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.network.Server

internal class OutdatedDataCleanup(private val server: Server) : Runnable {
  override fun run() {
    // The cutoff comes from the server before any deletion, and tasks are removed before the
    // checks for types of work and projects without tasks run.
    val minCompletionDate = Synchronizer.getMinCompletionDate(server)
    DB.instance.taskRecordDao.deleteBackupsForNonQueuedTaskRecords()
    DB.instance.taskDao.deleteBackupsForNonQueuedTasks()
    DB.instance.taskCommentDao.deleteOutdated()
    DB.instance.taskDao.deleteOutdated(minCompletionDate)
    DB.instance.workflowStatusDao.deleteOutdated()
    DB.instance.typeOfWorkDao.deleteNonNormalOrArchivedTypesOfWorkWithoutTasks()
    // Projects are removed before customers, so a customer whose last project goes in this step
    // also qualifies for removal in the same run.
    DB.instance.projectDao.deleteNonNormalOrArchivedProjectsWithoutTasks()
    DB.instance.customerDao.deleteNonNormalOrArchivedCustomersWithoutProjects()
    DB.instance.leaveRecordDao.deleteBackupsForNonQueuedLeaveRecords()
    DB.instance.leaveTypeDao.deleteNonNormalOrArchivedLeaveTypesWithoutRecords()
    DB.instance.overtimeRecordDao.deleteBackupsForNonQueuedOvertimeRecords()
    DB.instance.userDao.deleteOutdated()
  }
}
