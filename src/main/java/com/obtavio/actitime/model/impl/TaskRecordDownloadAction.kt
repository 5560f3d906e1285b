/*
 * Starts a TASK_RECORDS sync: each call builds a TaskRecordUpdatesReference on the stored server
 * and a TaskRecordStorageReference on SyncStorageStrategies, then passes both to
 * Synchronizer.download.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.Revision
import com.obtavio.actitime.network.Server
import kotlin.jvm.internal.Lambda

@Suppress("ClassName")
internal class TaskRecordDownloadAction(private val server: Server) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() = Synchronizer.download(::TaskRecordUpdatesReference.invoke(server), ::TaskRecordStorageReference.invoke(SyncStorageStrategies), Revision.Type.TASK_RECORDS)
}
