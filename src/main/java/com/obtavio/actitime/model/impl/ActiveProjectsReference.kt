/*
 * Wraps a Server as a two-argument function, so callers can fetch active projects through a plain
 * Function2 without holding the server themselves.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.ProjectBean
import com.obtavio.actitime.network.Server
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("ClassName", "INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class ActiveProjectsReference(server: Server) : FunctionReference(2, server), Function2<Long, Int, DataPortion<ProjectBean>> {
    override fun invoke(p1: Long, p2: Int): DataPortion<ProjectBean> = (receiver as Server).getActiveProjects(p1, p2)
    override val name: String get() = "getActiveProjects"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Server::class.java)
    /**
     * The descriptor (JI) means a long then an int, in the same order as invoke's p1 and p2, and
     * the result is one DataPortion of ProjectBean.
     */
    override fun getSignature() = "getActiveProjects(JI)Lcom/obtavio/actitime/network/DataPortion;"
}
