/*
 * Rebuilds project and task availability in the database from a list of project ids, which is read
 * when run is called.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB

@Suppress("ClassName")
internal class RevokedProjectsApplier(private val assignedProjectIds: MutableList<Long>) : Runnable {
    override fun run() {
        with(DB.instance) {
            projectDao.markAllNormalProjectsUnavailable()
            // Runs after the blanket reset, so only the listed projects come back as normal.
            projectDao.markProjectsNormal(assignedProjectIds)
            taskDao.markTasksOfUnavailableProjectsAsUnavailable()
            taskDao.setTasksCommentsOfUnavailableProjectsLoaded(false)
        }
    }
}
