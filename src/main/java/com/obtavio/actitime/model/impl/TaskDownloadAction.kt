/*
 * Starts a task sync: each call hands Synchronizer.download a fresh TaskUpdatesReference on the
 * stored server, a TaskStorageReference on SyncStorageStrategies, and Revision.Type.TASKS.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.Revision
import com.obtavio.actitime.network.Server
import kotlin.jvm.internal.Lambda

@Suppress("ClassName")
internal class TaskDownloadAction(private val server: Server) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() = Synchronizer.download(::TaskUpdatesReference.invoke(server), ::TaskStorageReference.invoke(SyncStorageStrategies), Revision.Type.TASKS)
}
