/*
 * Each invoke runs one approvals download through Synchronizer.download. It passes a new
 * ApproveUpdatesFetcher over the held server, a new ApprovalStorer over SyncStorageStrategies, and
 * Revision.Type.APPROVES.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.Revision
import com.obtavio.actitime.network.Server

internal class ApprovesDownload(private val server: Server): () -> Unit {
   override operator fun invoke() {
      Synchronizer.download(ApproveUpdatesFetcher(server),
            ApprovalStorer(SyncStorageStrategies),
            Revision.Type.APPROVES)
   }
}
