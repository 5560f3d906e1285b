/*
 * Converts each ProjectBean with SyncConverters.projectBeanToEntity and appends the resulting id
 * to the caller's list, without skipping duplicates.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.ProjectBean
import kotlin.jvm.internal.Lambda

@Suppress("ClassName")
internal class RevokedProjectIdCollector(private val assignedProjectIds: MutableList<Long>) : Lambda<Unit>(1), Function1<ProjectBean, Unit> {
    override fun invoke(it: ProjectBean) {assignedProjectIds.add(SyncConverters.projectBeanToEntity(it).id)}
}
