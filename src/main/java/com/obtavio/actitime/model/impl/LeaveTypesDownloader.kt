/*
 * Calls Synchronizer.download with three things: a loader that takes leave type update portions
 * from the server, a saver that writes into SyncStorageStrategies, and the LEAVE_TYPES revision
 * type.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.Revision
import com.obtavio.actitime.network.Server

internal class LeaveTypesDownloader(private val server: Server) : () -> Unit {
    override fun invoke() {
        Synchronizer.download(LeaveTypeUpdatesLoader(server),
                LeaveTypeUpdateSaver(SyncStorageStrategies), Revision.Type.LEAVE_TYPES)
    }

}
