/*
 * Each invoke calls Synchronizer.download with a new OvertimeRecordUpdatesFetcher over the held
 * server, a new OvertimeRecordStorer, and Revision.Type.OVERTIME.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.Revision
import com.obtavio.actitime.network.Server

internal class OvertimeDownload(private val server: Server) : () -> Unit {
   override operator fun invoke() {
      Synchronizer.download(OvertimeRecordUpdatesFetcher(server),
            OvertimeRecordStorer(SyncStorageStrategies),
            Revision.Type.OVERTIME)
   }
}
