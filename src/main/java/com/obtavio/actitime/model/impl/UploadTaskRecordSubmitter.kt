/*
 * Wraps Server.submitTTRecords as a function of the beans and user id, returning the server's
 * submit results as they come back.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.Server
import com.obtavio.actitime.network.TTRecordBean
import com.obtavio.actitime.network.TTSubmitResult

internal class UploadTaskRecordSubmitter(private val server: Server): (List<TTRecordBean>, Long) -> List<TTSubmitResult> {
    override fun invoke(records: List<TTRecordBean>, userId: Long) = server.submitTTRecords(records, userId)
}
