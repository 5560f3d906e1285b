package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.Server

/**
 * A parameterless function object whose invoke hands its server to
 * Synchronizer.downloadAssignments.
 */
internal class AssignmentsDownload(private val server: Server): () -> Unit {
   override operator fun invoke() {
      Synchronizer.downloadAssignments(server)
   }
}
