/*
 * Each invoke calls Synchronizer.download with a new LeaveRecordUpdatesFetcher over the held
 * server, a new LeaveRecordStorer over SyncStorageStrategies, and Revision.Type.LEAVE_RECORDS.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.Revision
import com.obtavio.actitime.network.Server

internal class LeaveRecordsDownload(private val server: Server): () -> Unit {
   override operator fun invoke() {
      Synchronizer.download(LeaveRecordUpdatesFetcher(server),
            LeaveRecordStorer(SyncStorageStrategies),
            Revision.Type.LEAVE_RECORDS)
   }
}
