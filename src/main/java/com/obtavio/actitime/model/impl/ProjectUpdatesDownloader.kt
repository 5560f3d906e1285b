/*
 * Calls Synchronizer.downloadProjectUpdates with the server and the inverted access flag, so
 * canAccessAllProjects true sends false and false sends true.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.Server

internal class ProjectUpdatesDownloader(
        private val server: Server,
        private val canAccessAllProjects: Boolean) : () -> Unit {

    override fun invoke() {
        Synchronizer.downloadProjectUpdates(server, !canAccessAllProjects)
    }
}
