/*
 * Binds a Server and exposes getTaskUpdates as a two-argument function that returns one
 * DataPortion of TaskBean for the long and int given; TaskDownloadAction builds one on each call.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.Server
import com.obtavio.actitime.network.TaskBean
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("ClassName", "INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class TaskUpdatesReference(server: Server) :
    FunctionReference(2, server), Function2<Long, Int, DataPortion<TaskBean>> {
    /**
     * The cast relies on the receiver being the server from the constructor.
     */
    override fun invoke(p1: Long, p2: Int): DataPortion<TaskBean> = (receiver as Server).getTaskUpdates(p1, p2)
    override val name: String get() = "getTaskUpdates"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Server::class.java)
    override fun getSignature() = "getTaskUpdates(JI)Lcom/obtavio/actitime/network/DataPortion;"
}
