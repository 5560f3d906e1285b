/*
 * Wraps Server.getProjectsByIds as a function that passes the id list through unchanged and
 * returns the server's project list.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.ProjectBean
import com.obtavio.actitime.network.Server

internal class ProjectsByIdsLoader(private val server: Server) : (List<Long>) -> List<ProjectBean> {
    override fun invoke(ids: List<Long>) = server.getProjectsByIds(ids)
}
