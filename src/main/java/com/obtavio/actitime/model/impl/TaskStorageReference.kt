/*
 * Exposes SyncStorageStrategies.task as a Function1 over TaskBean, bound to the strategies
 * instance passed in, and TaskDownloadAction passes it to Synchronizer.download.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.TaskBean
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("ClassName", "INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class TaskStorageReference(strategies: SyncStorageStrategies) : FunctionReference(1, strategies), Function1<TaskBean, Unit> {
    /**
     * Behaves the same as AssignedTaskStorageReference, since both forward the bean to task.
     */
    override fun invoke(p1: TaskBean) = (receiver as SyncStorageStrategies).task(p1)
    override val name: String get() = "task"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SyncStorageStrategies::class.java)
    override fun getSignature() = "task(Lcom/obtavio/actitime/network/TaskBean;)V"
}
