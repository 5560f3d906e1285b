/*
 * Calls Synchronizer.downloadWorkflowStatuses with the given server and exposes that call as a
 * no-argument function.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.Server

internal class WorkflowStatusesDownloader(private val server: Server) : () -> Unit {

    override fun invoke() {
        Synchronizer.downloadWorkflowStatuses(server)
    }
}
