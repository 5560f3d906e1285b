/*
 * Calls Synchronizer.downloadTaskCommentsUpdates with the server and the task comments revision
 * taken from the shared revisions holder.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.Revisions
import com.obtavio.actitime.network.Server
import kotlin.jvm.internal.Ref

internal class TaskCommentsDownloader(private val server: Server,
                                      private val serverRevisions: Ref.ObjectRef<Revisions>) : () -> Unit {

    override fun invoke() {
        // The revision is read at call time, and if taskCommentsRevision is null, the !! operator
        // throws NullPointerException.
        Synchronizer.downloadTaskCommentsUpdates(server, serverRevisions.element.taskCommentsRevision!!)
    }
}
