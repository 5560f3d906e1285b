/*
 * Checks Json against RPC wire text in three ways. Decoding turns a result list into TaskBean
 * objects, parsing dates and millisecond timestamps and leaving absent fields null. Encoding an
 * RpcRequest leaves out null fields. A truncated answer is wrapped in MalformedException.
 */
package com.obtavio.actitime.network

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate

class JsonTest {

    @Test
    fun decodesAnswerIntoBeansAndEncodesRequestWithoutNulls() {
        val answer = """{"result":[{"id":7,"projectId":3,"billingTypeId":1,"name":"Design",
            "creationTimestamp":1500,"deleted":false,"unavailable":false,"deadlineDate":"2026-12-31"}],
            "error":null}"""
        @Suppress("UNCHECKED_CAST")
        val tasks = Json.decode(answer, List::class.java, TaskBean::class.java).result as List<TaskBean>
        val task = tasks.single()
        assertEquals(LocalDate.of(2026, 12, 31), task.deadlineDate)
        // A creationTimestamp of 1500 is read as epoch milliseconds, not seconds.
        assertEquals(Instant.ofEpochMilli(1500), task.creationTimestamp)
        assertNull(task.description)
        assertNull(task.completionDate)

        val json = Json.encode(RpcRequest("SyncService.submitTTRecords",
                listOf(listOf(TTRecordBean(LocalDate.of(2026, 1, 2), 7, 90, null)), 5L)))
        assertEquals("""{"method":"SyncService.submitTTRecords","params":[[{"date":"2026-01-02",""" +
                """"taskId":7,"spent":90}],5]}""", json)
        // The null comment is dropped from the output rather than written as null.
        assertFalse(json.contains("comment"))
    }

    @Test(expected = Json.MalformedException::class)
    fun malformedAnswerIsWrapped() {
        Json.decode("{\"result\":", Revisions::class.java, null)
    }
}
