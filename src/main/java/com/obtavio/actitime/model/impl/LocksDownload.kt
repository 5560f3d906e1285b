/*
 * Each invoke calls Synchronizer.download with a new LockUpdatesFetcher over the held server, a
 * new LocksStorer, and Revision.Type.LOCKS.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.Revision
import com.obtavio.actitime.network.Server

internal class LocksDownload(private val server: Server) : () -> Unit {
   override operator fun invoke() {
      Synchronizer.download(LockUpdatesFetcher(server),
            LocksStorer(SyncStorageStrategies),
            Revision.Type.LOCKS)
   }
}
