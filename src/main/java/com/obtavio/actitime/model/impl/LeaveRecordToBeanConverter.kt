/*
 * Adapts SyncConverters.leaveRecordToBean into a Function1 bound to the converters instance given
 * at construction, so a LeaveRecord entity can be mapped to its network bean wherever a plain
 * function is expected.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.LeaveRecord
import com.obtavio.actitime.network.LeaveRecordBean
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("ClassName", "INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class LeaveRecordToBeanConverter(converters: SyncConverters) : FunctionReference(1, converters), Function1<LeaveRecord, LeaveRecordBean> {
    override fun invoke(p1: LeaveRecord): LeaveRecordBean = (receiver as SyncConverters).leaveRecordToBean(p1)
    override val name: String get() = "leaveRecordToBean"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SyncConverters::class.java)
    /**
     * The descriptor reads as: takes one LeaveRecord and returns one LeaveRecordBean.
     */
    override fun getSignature() = "leaveRecordToBean(Lcom/obtavio/actitime/entities/LeaveRecord;)Lcom/obtavio/actitime/network/LeaveRecordBean;"
}
