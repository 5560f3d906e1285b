/*
 * Binds a Server and exposes getTTRecordUpdates as a two-argument function, passing the long and
 * the int through in order and returning one DataPortion of TTRecordBean; TaskRecordDownloadAction
 * builds one on each call.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.Server
import com.obtavio.actitime.network.TTRecordBean
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("ClassName", "INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class TaskRecordUpdatesReference(server: Server) :
    FunctionReference(2, server), Function2<Long, Int, DataPortion<TTRecordBean>> {
    override fun invoke(p1: Long, p2: Int): DataPortion<TTRecordBean> =
        (receiver as Server).getTTRecordUpdates(p1, p2)
    override val name: String get() = "getTTRecordUpdates"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Server::class.java)
    /**
     * The descriptor (JI) is a long then an int, as in invoke.
     */
    override fun getSignature() = "getTTRecordUpdates(JI)Lcom/obtavio/actitime/network/DataPortion;"
}
