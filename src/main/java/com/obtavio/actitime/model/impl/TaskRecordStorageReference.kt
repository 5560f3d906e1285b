/*
 * Exposes SyncStorageStrategies.taskRecord as a Function1 over TTRecordBean, bound to the
 * strategies given at construction, so each record bean that reaches invoke is forwarded to
 * taskRecord.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.TTRecordBean
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("ClassName", "INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class TaskRecordStorageReference(strategies: SyncStorageStrategies) : FunctionReference(1, strategies), Function1<TTRecordBean, Unit> {
    /**
     * Returns Unit, which matches the V at the end of the descriptor.
     */
    override fun invoke(p1: TTRecordBean) = (receiver as SyncStorageStrategies).taskRecord(p1)
    override val name: String get() = "taskRecord"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SyncStorageStrategies::class.java)
    override fun getSignature() = "taskRecord(Lcom/obtavio/actitime/network/TTRecordBean;)V"
}
