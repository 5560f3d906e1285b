/*
 * Wraps Server.submitLeaveRecords as a Function2 bound to the server passed in: it takes a list of
 * LeaveRecordBean and a long, and returns the server's list of LeaveSubmitResult unchanged.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.LeaveRecordBean
import com.obtavio.actitime.network.LeaveSubmitResult
import com.obtavio.actitime.network.Server
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("ClassName", "INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class SubmitLeaveRecordsReference(server: Server) : FunctionReference(2, server), Function2<List<LeaveRecordBean>, Long, List<LeaveSubmitResult>> {
    override fun invoke(p1: List<LeaveRecordBean>, p2: Long): List<LeaveSubmitResult> =
        (receiver as Server).submitLeaveRecords(p1, p2)
    override val name: String get() = "submitLeaveRecords"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Server::class.java)
    /**
     * Generics are erased here, so both lists show as java.util.List, and J is the long p2.
     */
    override fun getSignature() = "submitLeaveRecords(Ljava/util/List;J)Ljava/util/List;"
}
