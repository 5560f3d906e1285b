/*
 * Binds a Server and calls its getActiveProjects with a long and an int, returning a DataPortion
 * of ProjectBean; its invoke, name and signature are the same as those of ActiveProjectsReference.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.ProjectBean
import com.obtavio.actitime.network.Server
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("ClassName", "INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class RevokedActiveProjectsReference(server: Server) : FunctionReference(2, server), Function2<Long, Int, DataPortion<ProjectBean>> {
    /**
     * Passes p1 and p2 through in order, unchanged.
     */
    override fun invoke(p1: Long, p2: Int): DataPortion<ProjectBean> = (receiver as Server).getActiveProjects(p1, p2)
    override val name: String get() = "getActiveProjects"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Server::class.java)
    override fun getSignature() = "getActiveProjects(JI)Lcom/obtavio/actitime/network/DataPortion;"
}
