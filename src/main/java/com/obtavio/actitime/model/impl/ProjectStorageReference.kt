/*
 * Exposes SyncStorageStrategies.project as a one-argument function over ProjectBean and forwards
 * each bean to the bound strategies instance.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.ProjectBean
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("ClassName", "INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class ProjectStorageReference(strategies: SyncStorageStrategies) : FunctionReference(1, strategies), Function1<ProjectBean, Unit> {
    /**
     * Works only while the receiver is the SyncStorageStrategies passed to the constructor, since
     * any other receiver would fail the cast, and the Unit result matches the trailing V in the
     * descriptor.
     */
    override fun invoke(p1: ProjectBean) = (receiver as SyncStorageStrategies).project(p1)
    override val name: String get() = "project"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SyncStorageStrategies::class.java)
    override fun getSignature() = "project(Lcom/obtavio/actitime/network/ProjectBean;)V"
}
